/*
 * Turns a chosen LogicElement into text in a bound text component, in a form picked by the mode.
 * The form can be an element ID, a temporal element ID, a variable name, or a reference such as
 * $name, document(name) or index(name) spliced into a query at the caret. setTextComponent must be
 * called before updateText, because every path writes to that component. With scope mode 1 and a
 * scope node set, elements outside the scope blank the text. The variable, query, expression and
 * drag paths call the Refreshable listener's refresh after changing text.
 */
package VN.tellazo.tienthinh.Eman.Controls.Attribute;

import javax.swing.text.JTextComponent;

import VN.tellazo.tienthinh.Eman.Models.Document.BaseNode;
import VN.tellazo.tienthinh.Eman.Models.Document.LogicStructure.LinkedLogicElement;
import VN.tellazo.tienthinh.Eman.Models.Document.LogicStructure.LogicElement;

/** Writes references to a selected document element into a text component,
 * in the form chosen by the current mode.
 */
public final class NodeTextUpdater {

	/**
	 * Mode codes accepted by setMode. The mode starts as NODE_REF_ID.
	 */
	private final static int NODE_NAME_ID=0;
	private final static int NODE_REF_ID=1;
	private final static int VAR_REF_ID=2;
	private final static int X_QUERY_ID=3;
	private final static int VAR_EXPRESSION_ID=4;
	private final static int BOX_QUERY_ID=5;
	private final static int DRAG_LOCATION_ID=6;
	
	JTextComponent textComponent;
	private int mode=NODE_REF_ID;	
	int scopeMode=0;
	// scope mode: 0 for none, 1 to accept only descendants of scopeNode.
	BaseNode scopeNode;
	
	private Refreshable listener;

	/**
	 * With 0, a variable reference replaces the text with the name. With 1, set by
	 * enableInsertMode, it appends "$" plus the name.
	 */
	private int insertMode=0;
	/**
	 * Scratch buffer reused for splicing references into text. It is cleared before each use.
	 */
	private StringBuffer buffer;
	
	public NodeTextUpdater( Refreshable listener ){
		this.listener = listener;		
		buffer = new StringBuffer();
	}

	protected final void updateText(LogicElement element) {
		// Only scope mode 1 with a non-null scope node filters. An element outside the scope then
		// clears the text and returns without refresh.
		if( scopeMode!=0x00 && scopeNode!=null && scopeMode==0x01 )
		{
			if(element.isChildOf(this.scopeNode)==false)
			{
				this.textComponent.setText("");
				return;
			}
		}
		
		String name = element.getName();
		switch(mode)
		{
			case NODE_NAME_ID:
				this.textComponent.setText(  element.getID() );
				return;				
			case NODE_REF_ID:
				this.textComponent.setText(  element.getTemporalElement().getID() );
				return;
			// Var elements take the name from the scene reference and TextInputIcon elements from
			// the element reference. Any other element leaves varName null, so the text is
			// unchanged and no refresh happens. Example: insertMode 1, text "a", name "b" gives
			// "a$b".
			case VAR_REF_ID:
				String varName=null;
				System.out.println(" handle VAR_REF_ID node name=" + element.getName());
				
				if(  element.getName().equals("Var") )
					varName = ( (LinkedLogicElement) element ).getSceneRef().getAttribute("name");
				else if( element.getName().equals("TextInputIcon") )
				{
					varName = ( (LinkedLogicElement) element ).getElementRef().getAttribute("name");
				}
									
				if(  varName!= null )
				{
					if(this.insertMode==0)
					this.textComponent.setText(  varName );
					else if(this.insertMode==1)
					{
						this.textComponent.setText( this.textComponent.getText()+"$"+varName);
					}
					this.listener.refresh();
				}
				
				return;
			case X_QUERY_ID:
				// XInstance replaces the whole text with document(name)//. The other listed types
				// are spliced in only when the trimmed text is longer than 11 characters. Shorter
				// text returns with no change and no refresh.
				String queryStr = this.textComponent.getText();
				if( name.equals("XInstance" ) ){
					
					varName= ( (LinkedLogicElement) element ).getSceneRef().getAttribute("name");
					String instanceStatement = "document(" + varName +")"+ "//";
                    this.textComponent.setText( instanceStatement );
				}				
				else if(queryStr.trim().length() > 11 
								&& ( name.equals("Var")
								|| name.equals("XMenuTemplate")
								|| name.equals("DMenuTemplate")
								|| name.equals("TextInputIcon") ) )
				{
						varName="";
						if( name.equals("Var") )
						{
							varName = ( (LinkedLogicElement) element ).getSceneRef().getAttribute("name");
							varName="$"+varName;							
						}
						else if( name.equals("XInstance" ) )
						{
							varName= ( (LinkedLogicElement) element ).getSceneRef().getAttribute("name");
							varName="document(" + varName +")";
						}
						else if( name.equals("XMenuTemplate" ) )
						{
							varName= (
								(LinkedLogicElement) element ).getElementRef().getAttribute("name");
							varName="index(" + varName +")";
						}
						else if( name.equals("TextInputIcon" ) )
						{
							varName= (
								(LinkedLogicElement) element ).getElementRef().getAttribute("name");
							varName="$" + varName ;
						}
						else if( name.equals("DMenuTemplate" ) )
						{
							varName= element.getAttribute("name");
							varName="index(" + varName +")";
						}
						
						// insert the reference at the caret, padded with spaces
						int insertIndex=this.textComponent.getCaretPosition();												
						this.buffer.delete(0,this.buffer.length());
						this.buffer.append(queryStr);
						// Example: text "abc", caret 1, varName "$v". Inserting a space at 1 gives
						// "a bc", the name at 2 gives "a $vbc", and the index moves to 4, where
						// the second space gives "a $v bc". The caret must lie within the text.
						this.buffer.insert(insertIndex++," ");
						this.buffer.insert(insertIndex,varName);
						insertIndex+=varName.length();
						this.buffer.insert(insertIndex," ");
						
						this.textComponent.setText( this.buffer.toString() );
						
				}
				else				
				return;				
				// Break instead of return so the listener refresh at the end of the method runs.
				break;
			case VAR_EXPRESSION_ID:
				name = element.getName();				
				if( name.equals("Var")
								|| name.equals("XInstance" )
								|| name.equals("XMenuTemplate" ) 
								|| name.equals("DMenuTemplate" ) 
								|| name.equals("TextInputIcon") )
				{
						varName="";
						if( name.equals("Var") )
						{
							varName = ( (LinkedLogicElement) element ).getSceneRef().getAttribute("name");
							varName="$"+varName;							
						}
						else if( name.equals("XInstance" ) )
						{
							varName= ( (LinkedLogicElement) element ).getSceneRef().getAttribute("name");
							varName="document(" + varName +")";
						}
						else if( name.equals("XMenuTemplate" ) )
						{
							varName= (
								(LinkedLogicElement) element ).getElementRef().getAttribute("name");
							varName="index(" + varName +")";
						}
						
						else if( name.equals("TextInputIcon" ) )
						{
							varName= (
								(LinkedLogicElement) element ).getElementRef().getAttribute("name");
							varName="$" + varName ;
						}
						else if( name.equals("DMenuTemplate" ) )
						{
							varName= element.getAttribute("name");
							varName="index(" + varName +")";
						}						
						queryStr = this.textComponent.getText();
						// Blank text is replaced by the reference alone. Otherwise the reference
						// is spliced at the caret with spaces on both sides, as in query mode.
						if( queryStr.trim().length() == 0 ) 
							this.textComponent.setText( varName );
						else{
							int insertIndex=this.textComponent.getCaretPosition();												
							this.buffer.delete(0,this.buffer.length());
							this.buffer.append(queryStr);
							this.buffer.insert(insertIndex++," ");
							this.buffer.insert(insertIndex,varName);
							insertIndex+=varName.length();
							this.buffer.insert(insertIndex," ");							
							this.textComponent.setText( this.buffer.toString() );							
						}
				}
				else				
				return;				
				break;
			case BOX_QUERY_ID:
				// Only FlowLayoutMenu and AbsLayoutMenu elements write their temporal element ID,
				// and no refresh follows.
				if( name.equals("FlowLayoutMenu" )
				|| name.equals("AbsLayoutMenu" ) )
				this.textComponent.setText(  element.getTemporalElement().getID() );
				return;
			case DRAG_LOCATION_ID:
				// Menu templates set the text to the bare name, without an index(...) wrapper, and
				// then refresh.
				name = element.getName();
				if( name.equals("XMenuTemplate" )
				|| name.equals("DMenuTemplate" ) )
				{
						varName="";
						if( name.equals("XMenuTemplate" ) )
						{
							varName= (
								(LinkedLogicElement) element ).getElementRef().getAttribute("name");
						}
						else if( name.equals("DMenuTemplate" ) )
						{
							varName= element.getAttribute("name");
						}						
						this.textComponent.getText();
						this.textComponent.setText( varName );
						this.listener.refresh();
				}
				return;
			default:
			return;		
		}
		// Reached only through break from the query and expression modes.
		this.listener.refresh();
	}

	///////////////////////////////////////////
	//Method to configure properties and states
	
	public final void setMode( int mode )
	{
		this.mode = mode;
	}	
	
	public final void setTextComponent(  JTextComponent textComponent )
	{
		this.textComponent = textComponent;
	}
		
	/**
	 * Makes variable references get appended to the existing text instead of replacing it.
	 */
	public final void enableInsertMode( int flag ) {
		// Sets insert mode to 1 whatever flag is passed, and nothing here sets it back to 0.
		this.insertMode = 1;
		
	}
}
