/*
 * Keeps an undo/redo history of document edits and turns arrow, Delete and Ctrl+Alt shortcut keys
 * into edits or commands. Each step is an EditionRecord held in saveNodes from index 0 to
 * lastIndex, and cursor marks the step the next undo reverts. recordEdit appends a step and drops
 * any redo tail; undo and redo move the cursor and swap stored values with live ones. Records come
 * from a private pool that grows on demand, and grouped steps keep their child records in lists
 * from the shared listPool; releasing a record returns both. The toolbar's undo and redo buttons
 * are enabled and disabled as the cursor moves.
 */
package VN.tellazo.tienthinh.Eman.Models.Document;

import VN.tellazo.tienthinh.Eman.Controls.Attribute.VarListDialog;
import VN.tellazo.tienthinh.Eman.Controls.View.BasicView;
import VN.tellazo.tienthinh.Eman.Controls.View.ViewManager;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.LogicStructure.LogicElement;
import VN.tellazo.tienthinh.Eman.Models.Document.Space.SpatialElement;
import VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel.TemporalElement;
import VN.tellazo.tienthinh.Eman.Utils.ArrayListPool;
import VN.tellazo.tienthinh.Eman.Environment.Interactions.Menus.ToolbarGroup;
import VN.tellazo.tienthinh.Eman.Environment.Events.EventDispatcher;
import VN.tellazo.tienthinh.Eman.Environment.Events.ContainerNodeEvent;
import VN.tellazo.tienthinh.Eman.Views.Window.WindowManager;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public final class EditionManager implements KeyListener{
    /**
     * Gives access to the selected nodes, to the document handler that flags and re-appends nodes,
     * and to the view manager used for window sizes, views and the toolbar.
     */
    private DocumentManager controller;

    /**
     * Fixed at MAX_CAPACITY slots; recordEdit halves the history before lastIndex can pass
     * MAX_CAPACITY-1.
     */
    private EditionRecord[] saveNodes = new EditionRecord[MAX_CAPACITY];
    /**
     * Index of the record the next undo reverts. Undo moves it down and redo moves it up, and -1
     * means every step has been undone. It starts at 0 with an empty history, and undo and redo
     * guard that case through lastIndex.
     */
    private int cursor = 0;
    /**
     * Index of the newest record, or -1 when the history is empty; every slot above it is null.
     */
    private int lastIndex = -1;
    /**
     * Set lazily by recordEdit. Undo and redo only reach it with a non-empty history, which means
     * recordEdit has already run.
     */
    private ToolbarGroup toolbar;
    /**
     * Components this listener is attached to, so that listenTo attaches only once and dispose can
     * detach them all.
     */
    private ArrayList keyComponents = new ArrayList( 2 );

    private static final int MAX_CAPACITY = 50;
    private static final int MAX_VOLUME = 65;
    /**
     * Static pool of ArrayLists shared by every instance. It supplies the selection scratch lists
     * and the child lists of grouped records, and releaseNode returns those child lists to it.
     */
    public static ArrayListPool listPool = new ArrayListPool( MAX_CAPACITY, MAX_VOLUME );
    
    /**
     * Builds the record pool before any key event or edit can ask for a record.
     */
    public EditionManager(DocumentManager controller) {
        this.controller = controller;

        // Initialize the pool of saveNodes.
        initPool( MAX_CAPACITY+1 );
    }

    /**
     * Arrow keys move the spatial elements of the selection. With exactly Ctrl held they move by
     * one; with no modifier or any other combination they move by a full execution-window width or
     * height, so Ctrl+Shift+Left jumps by the width. The arrow checks come first, so an arrow with
     * Ctrl+Alt never reaches the shortcuts below. Only the Delete branch consumes its event.
     */
    public final void keyPressed( KeyEvent e ) {
        // Left and Right shift the attribute named at index 0 of ATTRIBUTE_NAMES, and Up and Down
        // shift the one at index 1.
        if (  e.getKeyCode() == KeyEvent.VK_LEFT ) {
            if ( e.getModifiers() == KeyEvent.CTRL_MASK ) {
                shiftSpatialAttrs(  AttributeNames.ATTRIBUTE_NAMES[0], -1 );
            }  else {
                // Example: with a 640-pixel-wide execution window, plain Left subtracts 640 from
                // that attribute on each selected element.
                int w = this.controller.getViewManager().getExecutionView().getExecutionWindow().getWidth();
                shiftSpatialAttrs(  AttributeNames.ATTRIBUTE_NAMES[0], -w );
            }
            return;
        } else if (  e.getKeyCode() == KeyEvent.VK_RIGHT ) {
            if ( e.getModifiers() == KeyEvent.CTRL_MASK ) {
                shiftSpatialAttrs(  AttributeNames.ATTRIBUTE_NAMES[0], 1 );
            }   else {
                int w = this.controller.getViewManager().getExecutionView().getExecutionWindow().getWidth();
                shiftSpatialAttrs(  AttributeNames.ATTRIBUTE_NAMES[0], w );
            }
            return;
        } else if (  e.getKeyCode() == KeyEvent.VK_UP ) {
            if ( e.getModifiers() == KeyEvent.CTRL_MASK ) {
                shiftSpatialAttrs(  AttributeNames.ATTRIBUTE_NAMES[1], -1 );
            }  else {
                int h = this.controller.getViewManager().getExecutionView().getExecutionWindow().getHeight();
                shiftSpatialAttrs(  AttributeNames.ATTRIBUTE_NAMES[1], -h );
            }
            return;
        } else if (  e.getKeyCode() == KeyEvent.VK_DOWN ) {
            if ( e.getModifiers() == KeyEvent.CTRL_MASK  ) {
                shiftSpatialAttrs(  AttributeNames.ATTRIBUTE_NAMES[1], 1 );
            }  else {
                int h = this.controller.getViewManager().getExecutionView().getExecutionWindow().getHeight();
                shiftSpatialAttrs(  AttributeNames.ATTRIBUTE_NAMES[1], h );
            }
            return;
        } else if ( e.getKeyCode() == KeyEvent.VK_DELETE ) { // DELETE Command			
            // Only LogicElement nodes are deleted. Duplicates are dropped so each one is
            // recorded and removed once.
            List nodes = this.controller.getDocumentHandler().getNodes();
            if ( ! nodes.isEmpty() ) {
                int nbNodes = nodes.size();
                ArrayList refElems = listPool.obtain();
                for (int i = 0; i < nbNodes; i++) {
                    if (nodes.get(i) instanceof LogicElement && !refElems.contains(nodes.get(i)) ) {
                        refElems.add(nodes.get(i)); 
                    }
                }
                
               int siz = refElems.size();
               boolean exit = false;
               // Every element must share the first element's parent. The loop stops at the first
               // mismatch, shows the error once and leaves exit true.
               if (siz > 1){//need check same level for elements
                    Node parent0 = ((LogicElement)refElems.get(0)).getParentNode();
                    Node tmpnode;
                    for (int i = 1; i < siz && !exit; i++) {
                        tmpnode = (Node)refElems.get(i);                                                            
                        if ( tmpnode.getParentNode() != parent0) {
                            exit = true;
                             JOptionPane.showMessageDialog(null, "Sorry, Cannot delete a set of elements which haven't a same niveau!",
                                    "Delete" , JOptionPane.ERROR_MESSAGE);
                        }
                    }					
                }
                // cannot delete: skip the removal
                if ( ! exit ) {
                    // Each element is recorded as its own remove step before it is flagged, so
                    // each deletion is undone separately, by re-appending at the record's
                    // position.
                    for (int i = 0; i < siz; i++) {
                        recordEdit( refElems.get(i), "EditionManager_remove");
                        this.controller.getDocumentHandler().applyNodeFlags(
                                    (Node)refElems.get(i), EmanDocHandler.fullDependency );
                    }
                }
                refElems.clear();
            }
            // Consumed even when the selection is empty or the deletion was refused.
            e.consume();
            return;
        } else if((e.getModifiers() == (KeyEvent.CTRL_MASK | KeyEvent.ALT_MASK)) && (e.getKeyCode() == KeyEvent.VK_H)){
            int index = ViewManager.indexOfView( "hierarchical_view" );
            BaseNode node = (BaseNode) ViewManager.resolveRootNode( controller.getDocument(), index );
            // finally, post the view event
            EventDispatcher em = controller.getViewManager().getEventHandler();
            ContainerNodeEvent viewEvent = new ContainerNodeEvent( em, index, node, null, null);
            em.enqueue( viewEvent, (short) 0 );
            return;
        } else if (e.getKeyCode() == KeyEvent.VK_F1) {
            // F1: show help
            boolean canhelping = false;               
            // Help opens only in editing mode. If the lookup chain throws, help is shown anyway.
            try {
                if (controller != null &&
                    controller.getViewManager().getExecutionView().isEditingMode()) {
                    canhelping = true;
                }
            } catch (Exception exp) {
                canhelping = true;
            }
            if (canhelping) {
                controller.showHelp();				
            }
            return;
        } else if((e.getModifiers() == (KeyEvent.CTRL_MASK | KeyEvent.ALT_MASK)) && (e.getKeyCode() == KeyEvent.VK_V)){
            VarListDialog.showDialog( (EmanDocument)this.controller.document, WindowManager.getInstance().getFocusedWindow());
        }
    }

    /**
     * Moves each distinct spatial element reached from the selection by shift along attr, and
     * records all the moves as one grouped step. Actor definitions contribute their space, logic
     * elements their space element, and spatial elements themselves. Duplicates are skipped, so an
     * element reached twice moves once. Example: two logic elements sharing one space element at
     * 100 with shift -1 give one child record holding "100", and the attribute becomes 99.
     */
    private void shiftSpatialAttrs( final String attr, int shift ) {

        List nodes = controller.getDocumentHandler().getNodes();
        if ( ! nodes.isEmpty() ) {
            int nbNodes = nodes.size();	
            SpatialElement tmp = null;
            ArrayList listTmp = listPool.obtain();
            for( int i=0; i < nbNodes; ++i ) {						
                if ( nodes.get( i ) instanceof ActorDefElement ) {
                    tmp = ( (ActorDefElement)nodes.get( i ) ).getSpace();
                } else if ( nodes.get( i ) instanceof LogicElement ) {
                    tmp = ( (LogicElement) nodes.get( i ) ).getSpaceElement();
                } else if ( nodes.get( i ) instanceof SpatialElement ) {
                    tmp = ( (SpatialElement) nodes.get( i ) );
                }
                if ( tmp != null && ! listTmp.contains( tmp ) ) {
                    listTmp.add( tmp );
                }
                tmp = null;
            }
            if ( ! listTmp.isEmpty() ) {
                int nbSizes = listTmp.size();				
                ArrayList edRecords = listPool.obtain();
                for (int i = 0; i < nbSizes; ++i) {
                    tmp = (SpatialElement)listTmp.get(i);						
                    int pos = tmp.getIntAttribute( attr );
                    Attr attribute = tmp.getAttributeNode( attr );
                    // The old value is captured before the change; undo and redo later swap it
                    // with the live value.
                    EditionRecord r = newSaveNode( attribute, attribute.getValue() );
                    edRecords.add(r);
                    // Writes the new position with origin 1, as undo does; redo passes the
                    // attribute's stored origin instead.
                    tmp.unformatAttr( attr, (pos+shift), (short) 1 );
                    // Views are refreshed once for each element moved, not once per key press.
                    controller.getViewManager().updateExecutionViews();
                }
                // edRecords becomes the grouped record's target. It goes back to listPool when
                // that record is released, so it is not released here.
                recordEdit( edRecords, "EditionManager_spatialattrs" );	
            }
            listPool.release(listTmp);
        }
        
    }

    public final void keyReleased(KeyEvent e) {
    }


    public final void keyTyped(KeyEvent e) {
    }


    /**
     * Attaches this listener at most once per component.
     */
    public final void listenTo( Component c ) {
        if ( ! keyComponents.contains(c) ) {
            c.addKeyListener( this );
            keyComponents.add( c );
        }
    }

    /**
     * Reverts saveNodes[cursor], then moves the cursor down. An insert is undone by flagging its
     * node with full dependency, and a remove by re-appending the node at the recorded position.
     * For attribute steps the record's action holds the value to restore: it is written back and
     * replaced by the current value, so redo can swap it again. Any action that matches none of
     * the known operation names is treated as such a single-attribute value.
     */
    protected final void undo() {
        // Either nothing has been recorded or every step has already been undone.
        if ( lastIndex < 0 || cursor < 0 ) {
        	return;
        }

        EditionRecord r= saveNodes[ cursor ];
        if ( r.action.equals( "EditionManager_insert" ) ) {
            controller.getDocumentHandler().applyNodeFlags((Node)r.target, EmanDocHandler.fullDependency);           
        } else if  ( r.action.equals( "EditionManager_remove" ) ) {
        	controller.getDocumentHandler().reAppendNode( (Node)r.target, r.position );
        } else if ( r.action.equals( "EditionManager_attrs" ) ) {
            EditionRecord attrRecord;
            BaseAttr bAttr;
            String actionText;				
        	// Each child record swaps with the attribute's live value. Example: a child holding
        	// "10" while the attribute reads "20" sets the attribute to 10 and keeps "20" for
        	// redo.
        	for ( Iterator it= ((ArrayList) r.target).iterator(); it.hasNext(); ) {
                attrRecord = ( (EditionRecord) it.next() );	
                bAttr = (BaseAttr) attrRecord.target;
                actionText = bAttr.getValue();			
                bAttr.setValue( attrRecord.action );
                attrRecord.action = actionText;
            }
        } else if ( r.action.equals( "EditionManager_temporalattrs" ) ) {
            ((TemporalElement)r.target).onReset();
            ((TemporalElement)r.target).applyTiming();
        } else if ( r.action.equals( "EditionManager_spatialattrs" ) ) {
            EditionRecord attrRecord;
            BaseAttr bAttr;
            String actionText;		
        	for ( Iterator it= ((ArrayList) r.target).iterator(); it.hasNext(); ) {
                attrRecord = ( (EditionRecord) it.next() );	
                bAttr = (BaseAttr) attrRecord.target;
                // Spatial children parse their stored value as an int and write it through
                // unformatAttr with origin 1, so the element reformats the value.
                actionText = bAttr.getValue();
                ((SpatialElement)bAttr.getOwnerElement()).unformatAttr( bAttr.getName(), Integer.parseInt(attrRecord.action), (short) 1 );
                attrRecord.action = actionText;
            }

        } else {	
            BaseAttr bAttr = (BaseAttr) r.target;
            String actionText;
            actionText = bAttr.getValue();
            Element ownerElem = bAttr.getOwnerElement();
            // Set through the owner element by node name. Timing attributes then re-apply the
            // temporal element's timing.
            ownerElem.setAttribute( bAttr.getNodeName(), r.action );

        	if ( TemporalElement.isTimingAttrName( bAttr.getName() ) ) {
        		((TemporalElement)ownerElem).applyTiming();
        	}
        	r.action = actionText;
        }
        
        -- cursor;
        
        // After any undo, redo becomes possible. Once the cursor drops below 0 there is nothing
        // left to undo.
        if ( !toolbar.isComponentEnabled( "edit.redo" ) ) {
            toolbar.setComponentEnabled( "edit.redo", true );
        }
        if ( cursor < 0 ) {
            toolbar.setComponentEnabled( "edit.undo", false );
        }
    }

    /**
     * Mirrors undo. It needs a record above the cursor, advances the cursor and reapplies that
     * record. An insert is re-appended, a remove is flagged again, and attribute steps swap their
     * stored value with the live one just as in undo. Temporal steps call onChange where undo
     * calls onReset.
     */
    protected final void redo() {
        if ( lastIndex < 0  || lastIndex <= cursor) {
            return;
        }

        ++cursor;
        EditionRecord r= saveNodes[cursor]; 
        if ( r.action.equals( "EditionManager_insert" ) ) {
            controller.getDocumentHandler().reAppendNode((Node)r.target, r.position);
        } else if ( r.action.equals("EditionManager_remove" ) ) {
            controller.getDocumentHandler().applyNodeFlags((Node)r.target, EmanDocHandler.fullDependency);
        } else if ( r.action.equals( "EditionManager_attrs") ) {
            EditionRecord attrRecord;
            BaseAttr bAttr;
            String actionText;
            for ( Iterator it= ((ArrayList) r.target).iterator(); it.hasNext(); ) {
                attrRecord = ( (EditionRecord) it.next() );	
                bAttr = (BaseAttr) attrRecord.target;
                actionText = bAttr.getValue();
                bAttr.setValue( attrRecord.action );
                attrRecord.action = actionText;
            }
            
        } else if ( r.action.equals( "EditionManager_temporalattrs" ) ) {
            ((TemporalElement)r.target).onChange();
            ((TemporalElement)r.target).applyTiming();
        } else if ( r.action.equals( "EditionManager_spatialattrs" ) ) {
            EditionRecord attrRecord;
            BaseAttr bAttr;
            String actionText;
            for ( Iterator it= ((ArrayList) r.target).iterator(); it.hasNext(); ) {
                attrRecord = ( (EditionRecord) it.next() );	
                bAttr = (BaseAttr) attrRecord.target;
                // Unlike undo, this passes the attribute's own origin to unformatAttr.
                actionText = bAttr.getValue();			
                ((SpatialElement)bAttr.getOwnerElement()).unformatAttr( bAttr.getName(),
                                    Integer.parseInt(attrRecord.action), bAttr.getOrigin() );
                attrRecord.action = actionText;
            }
        } else {
            BaseAttr bAttr = (BaseAttr) r.target;
            String actionText;
            actionText = bAttr.getValue(); 
            bAttr.getOwnerElement().setAttribute( bAttr.getNodeName(), r.action );
            
            if ( TemporalElement.isTimingAttrName( bAttr.getName() ) ) {
        	((TemporalElement)bAttr.getOwnerElement()).applyTiming();
            }
            r.action = actionText;
        }
        
        if ( ! toolbar.isComponentEnabled( "edit.undo" ) ) {
            toolbar.setComponentEnabled(  "edit.undo", true );
        }

        // Redo is disabled once the newest record has been reapplied.
        if ( cursor >= lastIndex) {
            toolbar.setComponentEnabled( "edit.redo", false );
        }
        return;
    }

    /**
     * Appends a step just after the cursor. Records above the cursor are undone steps; they are
     * released first, so a new edit discards the redo tail. For single-attribute edits, operation
     * is the previous value, which undo restores. Example: with lastIndex 4 and cursor 2, slots 4
     * and 3 are released, the new record goes into slot 3 and the cursor becomes 3.
     */
    public final void recordEdit( Object target, String operation) {
        while( cursor < lastIndex) {
            releaseNode( saveNodes[ lastIndex ] );
            saveNodes[lastIndex] = null;
            --lastIndex;
        }
       
        saveNodes[ ++lastIndex ] = obtainNode().setTargetAndAction( target, operation );
        
        // Example: when lastIndex reaches 49, slots 0 to 24 are released, slots 25 to 49 move down
        // to 0 to 24 and lastIndex becomes 24, keeping the newest 25 steps.
        if ( lastIndex == (MAX_CAPACITY-1) ) {                      // The edition stack is full.			
            int middle = MAX_CAPACITY/2;
            for ( int i = 0; i < middle; ++i ) {
                releaseNode( saveNodes[ i ] );
                saveNodes[ i ] = saveNodes[ i+middle ];
                saveNodes[ i + middle ] = null;
            }
            lastIndex = middle - 1;
        }
        // The toolbar is looked up on the first view's panel the first time an edit is recorded.
        if ( toolbar == null ) {
            toolbar = (((BasicView)controller.getViewManager().getViews().get(0)).getKaomiPanel()).findMenu("tb_global");
        }
        if ( ! toolbar.isComponentEnabled( "edit.undo" ) ) {
            toolbar.setComponentEnabled(  "edit.undo", true );
        }
        // The cursor follows lastIndex, also after halving, so the new step is the next one
        // undone.
        cursor = lastIndex;
    }

    /**
     * Hands out a pooled record without putting it in the history. Callers group such records
     * under one recorded step, and releasing that step frees them.
     */
    public final EditionRecord newSaveNode(  Object target, String action )	{
        return obtainNode().setTargetAndAction( target, action );
    }

    /**
     * Empties the history and returns every stored record, with any child records and lists, to
     * the pools.
     */
    public final void clear() {
        cursor = 0;
        lastIndex = -1;
        for (int i = 0; i < MAX_CAPACITY; ++i) {
            if ( saveNodes[i] != null ) {
                releaseNode( saveNodes[i] );
                saveNodes[i] = null;
            }
        }
    }

    /**
     * Detaches the key listeners, drops the record pool and destroys the target of every stored
     * step. For grouped steps it destroys each child's target. The manager cannot be used
     * afterwards because its arrays are null.
     */
    public final void dispose() {
        if ( ! keyComponents.isEmpty() ) {
            for ( int i = 0, size = keyComponents.size(); i < size; ++i ) {
                ((Component)keyComponents.get(i)).removeKeyListener( this );
            }
            keyComponents.clear();
        }
        keyComponents = null;		

        nodePool = null;
        nodeInUse = null;
        
        EditionRecord r;
        BaseNode t;
        for ( int i = 0; i < MAX_CAPACITY; ++i ) {
            r = saveNodes[i];
            if ( r != null ) {
                if ( r.target instanceof ArrayList ) {
                    ArrayList list = (ArrayList)r.target;
                    listPool.release( list );
                    for ( int j = 0, size=list.size(); j < size; ++j) {
                        t = (BaseNode)((EditionRecord)list.get( j )).target;
                        t.destroyNode();
                    }
                } else {
                    t = (BaseNode) r.target;
                    t.destroyNode();
                }
                r.target = null;
                r.action = null;
                r.position = 0;
                saveNodes[i] = null;
            }
        }
        saveNodes = null;
    }
    //*************** pool
    private EditionRecord[] nodePool;
    /**
     * nodeInUse[i] tells whether nodePool[i] has been handed out. Both arrays are created and
     * grown together, so they keep the same length.
     */
    private boolean[] nodeInUse;

    /**
     * Fills both arrays with MAX_CAPACITY+1 (51) fresh records, all marked free.
     */
    private void initPool( int size ) {
        nodePool = new EditionRecord[MAX_CAPACITY+1];
        nodeInUse = new boolean[MAX_CAPACITY+1];

        for( int i = nodePool.length - 1; i >= 0; --i ) {
            nodePool[i] = new EditionRecord( this, null, null );
            nodeInUse[i] = false;
        }
    }

    /**
     * Returns the free record with the highest index. When all records are in use, both arrays
     * grow by 10 fresh slots and the last new slot is handed out; for example, 51 busy slots
     * become 61 and slot 60 is returned. Synchronized together with releaseNode, so two callers
     * never take the same slot.
     */
    private synchronized EditionRecord obtainNode()	{
        EditionRecord r = null;
        for (int i = nodeInUse.length - 1; i >= 0; i--) {
            if ( ! nodeInUse[ i ] ) {
                nodeInUse[ i ] = true;
                r = nodePool[i];
                return r;
            }
        }
        boolean[] lastNodeInUse = nodeInUse;
        nodeInUse = new boolean[lastNodeInUse.length + 10];
        System.arraycopy(lastNodeInUse, 0, nodeInUse, 0, lastNodeInUse.length);
        lastNodeInUse = null;

        EditionRecord[] lastNodePool = nodePool;
        nodePool = new EditionRecord[lastNodePool.length + 10];
        System.arraycopy(lastNodePool, 0,  nodePool, 0, lastNodePool.length);
        lastNodePool = null;

        for (int i = (nodePool.length - 10); i < nodePool.length; i++) {
            nodePool[i] = new EditionRecord( this, null, null );
            nodeInUse[i] = false;
        }
        nodeInUse[nodePool.length - 1] = true;
        r = nodePool[nodePool.length - 1];
        return r;
    }

    /**
    Put the SaveNode instance into the pool so that it becomes available for reuse.
    <br>This method is thread safe.
    */
    private synchronized void releaseNode( EditionRecord r ) {
        EditionRecord tmpR;			
        // Looks the record up by identity. A record that does not come from this pool makes the
        // method throw.
        for (int i = nodeInUse.length - 1; i >= 0; i--) {
            if ( nodePool[i] ==  r ) {
                nodeInUse[i] = false;
                tmpR = r;
                // Grouped steps release their child records and give their child list back to
                // listPool.
                if ( r.target instanceof ArrayList ) {
                    ArrayList children = (ArrayList)tmpR.target;
                    for ( int j = 0, size = children.size(); j < size; ++j ) {
                        releaseNode( (EditionRecord)children.get( j ) );
                    }
                    listPool.release( children );
                }			
                // The fields are cleared so a reused record carries nothing from its previous
                // step.
                tmpR.target = null;
                tmpR.action = null;
                tmpR.position = 0;
                return;
            }
        }
        throw new RuntimeException("SaveNode was not obtained from the pool: " + r );
    }	
}
