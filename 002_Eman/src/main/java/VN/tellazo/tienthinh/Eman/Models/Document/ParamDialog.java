package VN.tellazo.tienthinh.Eman.Models.Document;

import VN.tellazo.tienthinh.Eman.Application.ApplicationManager;
import VN.tellazo.tienthinh.Eman.Application.ConfigSystem.SystemResources;
import VN.tellazo.tienthinh.Eman.Models.Document.Content.Mpeg7Interface.ContentDescription.ContentDescriptor;
import VN.tellazo.tienthinh.Eman.Models.Document.LogicStructure.LogicNodeFactory;
import VN.tellazo.tienthinh.Eman.Models.Document.Space.SpatialElement;
import VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel.TemporalElement;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.traversal.NodeIterator;

/**
 * A dialog to prompt the user to enter parameters
 */

final class ParamDialog extends JFrame implements ActionListener {
    
    
    /**
     * Sets up a parameters dialog.
     * @param rnl The object that creates the nodes and links them.
     */
    public ParamDialog(LogicNodeFactory rnl){
        
        super("Get params");
        buildLayout();
        this.structure = rnl;
        setIconImage(SystemResources.loadIcon("3TMANLogo.png").getImage());
        
        
    }
    
    
    
    /**
     * Initializes this dialog
     */
    private void buildLayout(){
        
        //position the dialog at the center of the screen
        Dimension screensize=Toolkit.getDefaultToolkit().getScreenSize();
        setSize(500,127);
        // Centers the 500 x 127 window, e.g. on a 1920 x 1080 screen at (710, 476).
        setLocation((screensize.width-500)/2,(screensize.height-127)/2);
        
        //add components
        getContentPane().setLayout(new BorderLayout());
        label = new JLabel();
        getContentPane().add(label,BorderLayout.NORTH);
        
        //install the buttons
        JPanel p = new JPanel();
        JButton b = new JButton("OK");
        b.addActionListener(this);
        p.add(b);
        b = new JButton("Cancel");
        b.addActionListener(this);
        p.add(b);
        getContentPane().add(p,BorderLayout.SOUTH);
        
        setAlwaysOnTop(true);
        
    }
    
    
    /**
     * Sets the values of this dialog from the Attr node
     * @param attributes The NamedNodeMap whose value are used to set
     *                   this dialog's values.
     */
    private void applyAttributes(NamedNodeMap attributes){
        
        Attr a;
        
        if ((a=(Attr)attributes.getNamedItem("label"))!=null)
            label.setText(a.getValue());
        
        String value="";
        if ((a=(Attr)attributes.getNamedItem("select"))!=null)
            value=a.getValue();
        
        //the attribute "type" tells whether we should use a JText Field or a JComboBox
        if ((a=(Attr)attributes.getNamedItem("type"))!=null)
            type=a.getValue();
        
        //if the attribute restriction is set, a JComboBox is used
        if ((a=(Attr)attributes.getNamedItem("restriction"))!=null && type.equals("string")){
            StringTokenizer st = new StringTokenizer(a.getValue(),"|");
            
            // The existing combo box is reused and emptied; a different control is swapped out so
            // the center area holds exactly one input.
            if (inputComponent!=null && (inputComponent == null || inputComponent instanceof JComboBox))
                ((JComboBox)inputComponent).removeAllItems();
            else{
                //remove the previous control and add the new one
                if (inputComponent!=null)
                    getContentPane().remove(inputComponent);
                inputComponent = new JComboBox();
                ((JComboBox)inputComponent).setMaximumSize(fieldSize);
                getContentPane().add(inputComponent,BorderLayout.CENTER);
            }
            
            while (st.hasMoreTokens()){
                String s = st.nextToken();
                ((JComboBox)inputComponent).addItem(s.trim());
            }
            ((JComboBox)inputComponent).setSelectedItem(value);
            
            if (browseButton!=null)
                getContentPane().remove(browseButton);
        }
        //use a JTextField
        else{
            //set or reset the value of the input control 
            if (inputComponent!=null && (inputComponent == null || inputComponent instanceof JTextField))
                ((JTextField)inputComponent).setText(value);
            else{
                //remove the previous control and add the new one
                if (inputComponent!=null)
                    getContentPane().remove(inputComponent);
                
                inputComponent = new JTextField();
                getContentPane().add(inputComponent,BorderLayout.CENTER);
                ((JTextField)inputComponent).setText(value);
                ((JTextField)inputComponent).setMaximumSize(fieldSize);
            }
            
            //when the type is ID, the input field is not editable, because the ID should be set by
            //the application
            ((JTextField)inputComponent).setEditable(type.equals("ID")?false:true);
            
            //when the type is file, we need to display another button that allows the user to browse the
            //file system to locate the wanted file.
            if (type.equals("file")){
                if (browseButton==null){
                    browseButton = new JButton("...");
                    browseButton.addActionListener(new ActionListener(){
                        public final void actionPerformed(ActionEvent e){
                            //retrieve it and set its value in the input control 
                            //start in the last used directory 
                            JFileChooser fc = new JFileChooser(ApplicationManager.currentDirectory);
                            int returnval = fc.showOpenDialog(null);
                            if (returnval==JFileChooser.APPROVE_OPTION){
                                File file = fc.getSelectedFile();
                                if (file != null){
                                    ((JTextField)inputComponent).setText(file.getAbsolutePath());
                                    ApplicationManager.currentDirectory = file.getParentFile();
                                }
                            }
                            
                            // Reasserts the on-top state after the file chooser closes.
                            setAlwaysOnTop(true);						
                        }
                    });
                }
                // The single browse button is created once and added again for each file
                // parameter, then removed for any other type.
                getContentPane().add(browseButton,BorderLayout.EAST);
            }
            //remove the browse button if exists
            else
                if (browseButton!=null)
                    getContentPane().remove(browseButton);
            
        }
        setVisible(true);
    }
    
    
    /**
     * Enqueues the specified queued state.
     * @param state The state to be enqueued.
     */
    protected synchronized final void enqueueItem(TraversalState state){
        queue.add(state);
    }
    
    
    /**
     * Enqueues the specified element.
     * @param l The element to be enqueued.
     */
    protected synchronized final void enqueueElement(LogicContext l){
        queue.add(l);
    }
    
    
    /**
     * Are there queued states or elements?
     * @return <tt>true</tt> if the queue is not empty; <tt>false</tt> otherwise.
     */
    protected synchronized final boolean hasQueued(){
        return (!queue.isEmpty())?true:false;
    }
    
    /**
     * Does this parameter dialog have pending calls?
     * @return <tt>true</tt> if there are.
     */
    protected final boolean hasPending(){
        return (pending>0)?true:false;
    }

    /**
         * The specified action occured
         * @param e The event that occured
         */
    public final void actionPerformed(ActionEvent e){
        
        
        // Every source is cast to JButton, so only buttons may register this object as their
        // listener.
        JButton b = (JButton)e.getSource();
        //the OK button has been pressed
        if (b.getText().equals("OK")){
            
            //check if there is something suitable in the edit field
            String s = "";
            if (inputComponent instanceof JTextField)
                s = ((JTextField)inputComponent).getText().trim();
            else
                if (inputComponent instanceof JComboBox)
                    s = (String)((JComboBox)inputComponent).getSelectedItem();
            // An empty or blank value keeps the dialog on the current parameter. A combo box with
            // nothing selected returns null here and throws.
            if (s.equals(""))
                return;
            
            //put the value in the HashMap
            params.put("$"+((Attr)attributes.getNamedItem("name")).getValue(),s);
            
            //try for the next param
            Node n = iterator.nextNode();
            // Each OK advances to the next parameter node; the node is only created after the
            // iterator runs out.
            if (n!=null){
                attributes = n.getAttributes();
                applyAttributes(attributes);
                //this is not the last parameter, don't do anything
                return;
            }
            
            setVisible(false);
            iterator.detach();
            dispose();
            
            //they have been added. It's time to create the nodes!
            structure.createNode(root,element,target,attribute,temporal,space,flags,flag,params);
            pending--;
            
            //process the queued items
            if (queue.size()>0){
                Object o = queue.remove(0);
                while (o!=null && o instanceof LogicContext){	
                    LogicContext l = (LogicContext)o;
                    structure.linkNodes(l.logic,l.node,l.bindings);
                    if (queue.size()>0)
                        o = queue.remove(0);
                    else
                        o = null;
                }
                //resume from a state
                if (o!=null){
                    TraversalState state = (TraversalState)o;
                    prompt(state.element,state.parentElement,state.id,state.attribute,state.temporalModel,state.spatialModel,state.index,state.flag,state.iterator,state.properties);
                }
            }
        }
        //cancel button
        else if (b.getText().equals("Cancel")){
            setVisible(false);
            dispose();
            // Cancel drops all pending calls and all queued work, not only the current prompt.
            pending=0;
            queue.removeAllElements();
            structure.dispose2();
            
        }
    }
    
    
    
    /**
     * Updates the current parameter field with the id of the specified node.
     * This kind of update will occur when graphically selecting a node (by clicking) in the
     * tree or in the object graph.
     * @param n The node that is used to update the parameter's value.
     */
    public final void updateFromNode(Node n){
        
        String s = "";
        
        //get the id or the XPath expression
        if (type.equals("str-media") || type.equals("str-video") ||
        type.equals("str-audio") || type.equals("str-text") || type.equals("ID")){
            s = ((IdentifiedNode)n).getID();
            lastId = s;
        }
        else if (type.equals("XPath_SegmentType")){
            //fill the XPath expression
            s = "*[local-name()='"+n.getLocalName()+"']";
            while (!((IdentifiedNode)n.getParentNode()).getID().equals(lastId) && n.getParentNode() instanceof ContentDescriptor){
                n = n.getParentNode();
                s = "*[local-name()='"+n.getLocalName()+"']/"+s;
            }
            // The path is kept only when the walk reached the node with the last selected id;
            // otherwise the value is cleared.
            if (!((IdentifiedNode)n.getParentNode()).getID().equals(lastId))
                s = "";
        }
        
        //use the value of type
        if (inputComponent instanceof JTextField && (type.equals("ID") || type.equals("XPath_SegmentType") ||
        type.equals("str-media") || type.equals("str-video") || type.equals("str-audio") || type.equals("str-text")))
            ((JTextField)inputComponent).setText(s);
        else if (inputComponent instanceof JComboBox)
            ((JComboBox)inputComponent).setSelectedItem(s);
        
    }
    
    /**
     * Prompts for the parameters reached by the iterator, then creates the node.
     * @param iterator The iterator over the parameter nodes.
     * @param hashmap The map collecting the parameter values, or <tt>null</tt>.
     */
    public final void prompt(Element root,Element element,String target,Attr attribute,TemporalElement temporal,
                             VN.tellazo.tienthinh.Eman.Models.Document.Space.SpatialElement space,int flags,boolean flag,NodeIterator iterator,HashMap hashmap){
        //get the first parameter. If not exist, do nothing
        Node n = iterator.nextNode();
        
        this.element = element;
        this.target = target;
        this.root = root;
        this.flags = flags;
        this.flag = flag;
        this.temporal = temporal;
        this.space = space;
        this.attribute = attribute;
        // Counts calls that are waiting for their node to be created; it is decremented once that
        // node is built.
        pending++;
        
        if (n!=null){
            // A caller-supplied map is filled in place; otherwise values go into a new map.
            params = (hashmap!=null)?hashmap:new HashMap(2);
            attributes = n.getAttributes();
            this.iterator = iterator;
            applyAttributes(attributes);
            return;
        }
        
        //there is no parameter, build the node
        structure.createNode(root,this.element,this.target,this.attribute,this.temporal,this.space,this.flags,this.flag,hashmap);
        pending--;
        //process the queued items
        if (queue.size()>0){
            Object o = queue.remove(0);
            while (o!=null && o instanceof LogicContext){	
                LogicContext l = (LogicContext)o;
                structure.linkNodes(l.logic,l.node,l.bindings);
                if (queue.size()>0)
                    o = queue.remove(0);
                else
                    o = null;
            }
            //resume from a state
            if (o!=null){
                TraversalState s = (TraversalState)o;
                prompt(s.element,s.parentElement,s.id,s.attribute,s.temporalModel,s.spatialModel,s.index,s.flag,s.iterator,s.properties);
            }
        }
        return;
    }
    
    //flags passed to the node factory
    private int flags;	
    
    //a boolean flag passed to the node factory
    private boolean flag;
    
    private Element root;
    
    /**
     * The attribute node passed to the node factory.
     */
    private Attr attribute;
    
    /**
     * The target passed to the node factory.
     */
    private String target;
    
    /**
     * The element passed to the node factory.
     */
    private Element element;
    
    
    /**
     * The spatial element passed to the node factory.
     */
    private SpatialElement space;
    
    
    /**
     * The temporal element passed to the node factory.
     */
    private TemporalElement temporal;
    /**
     * The nodeCreator that called this prompter.
     */
    LogicNodeFactory structure;
    
    private JButton browseButton;
    
    //when type is ID, we initialize the field with the ID
    private String lastId;
    
    /**
     * A HashMap of the parameters that have been collected.
     */
    HashMap params;
    
    /**
     * The type of the current parameter.
     */
    String type;
    
    private int pending=0;
    
    /**
     * Default field size for the edit control
     */
    private static final Dimension fieldSize = new Dimension(800,25);
    
    /**
     * The currently displayed parameter name, in the notice field.
     */
    JLabel label;
    
    /**
     * The edit field, used to input the new parameter value.
     */
    JComponent inputComponent;
    
    /**
     * A queue object, used to memorize the previous states of the temporal resolution
     * process
     */
    Vector queue = new Vector(2);
    
    /**
     * Attributes defining current the parameter.
     */
    NamedNodeMap attributes;
    
    /**
     * The iterator used to traverse parameter nodes.
     */
    NodeIterator iterator;
    
}
