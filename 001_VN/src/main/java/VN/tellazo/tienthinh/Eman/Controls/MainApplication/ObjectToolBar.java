/*
 * Builds a fixed-height toolbar of object buttons from the element declarations in the current
 * document's LogicStructure schema. buildButtons sorts each declared element into one of six lists
 * by the name of its type's base type and skips a fixed set of names. It then fills one
 * DraggableToolBar per group, taking each button's icon, label and menu category from the matching
 * entity entry in the AbstractObjects resource. Along the way it stores icons in
 * SystemResources.resourceCache under entity or node names.
 */
package VN.tellazo.tienthinh.Eman.Controls.MainApplication;

import VN.tellazo.tienthinh.Eman.Application.ApplicationManager;
import VN.tellazo.tienthinh.Eman.Application.ConfigSystem.SystemResources;
import VN.tellazo.tienthinh.Eman.Application.ResourceManager;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocument;

import com.sun.org.apache.xerces.internal.xs.XSConstants;
import com.sun.org.apache.xerces.internal.xs.XSElementDeclaration;
import com.sun.org.apache.xerces.internal.xs.XSModel;
import com.sun.org.apache.xerces.internal.xs.XSNamedMap;

import java.awt.Dimension;
import java.awt.Insets;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.traversal.NodeIterator;

public final class ObjectToolBar extends JToolBar
{

    /**
     * Gives access to the view's document, whose schema registry supplies the element
     * declarations.
     */
    MainApplicationPanel panel;
    /**
     * Visibility holders for the button groups: the scene, composite and basic groups start
     * visible, and the subelement and structured groups start hidden.
     */
    private PanelVisibility sceneGroup;
    private PanelVisibility compositeGroup;
    private PanelVisibility subElementGroup;
    private PanelVisibility basicGroup;
    /**
     * Created only when the schema declares at least one structured element, so it stays null
     * otherwise.
     */
    private PanelVisibility structuredGroup;

    public static final int BUTTON_HEIGHT = 40;

    static {
        new Insets(0, 0, 0, 0);
    }

    public ObjectToolBar(MainApplicationPanel mainPanel)        {
        this.panel = mainPanel;

        // Buttons are built only here, so the schema is read once, at construction.
        buildButtons();

        setFloatable(false);
    }

    /**
     * Keeps the width the layout gives but caps the height at BUTTON_HEIGHT; getPreferredSize does
     * the same.
     */
    public final Dimension getMaximumSize()
    {
        Dimension d = super.getMaximumSize();
        d.setSize(d.width, BUTTON_HEIGHT);
        return d;
    }

    public final Dimension getPreferredSize()
    {
        Dimension d = super.getPreferredSize();
        d.setSize(d.width, BUTTON_HEIGHT);
        return d;
    }

    private void buildButtons()     {
        ArrayList widgetLists[];
        XSModel xMap;
        XSNamedMap elemDefs;
        int len;

        // Clears any buttons left from an earlier build.
        if (getComponents().length > 0)
            removeAll();

        // Lists by index: 0 scene, 1 composite, 2 basic element, 3 subelement, 4 structured, 5
        // dependent composite; each list comes from the shared pool and is released at the end.
        widgetLists = new ArrayList[6];

        for (int j = 0; j < 6; j++)
            widgetLists[j] = ApplicationManager.defaultSize.obtain();

        // With no LogicStructure model or no element declarations, every list stays empty; the
        // toolbars are still built, with no buttons, and the icon cache entries below are still
        // set.
        if ((xMap = ((EmanDocument)panel.getView().getViewManager().getDocument().getDocument()).getSchemaRegistry().getModel("LogicStructure")) != null &&
            (len = (elemDefs = xMap.getComponents(XSConstants.ELEMENT_DECLARATION)).getLength()) != 0)
        {
            for (int i = 0; i < len; i++)
            {
                XSElementDeclaration elem = (XSElementDeclaration)elemDefs.item(i);
                String baseTypeName = ((XSElementDeclaration)elem).getTypeDefinition().getBaseType().getName();
                String entityName = elem.getName();

                // A name is skipped when it occurs anywhere in this '#'-joined string, since
                // matching is by substring. Names whose base type is none of the six checked below
                // go into no list.
                if ("#RectIcon#EllipseIcon#ListLayout#AbsoluteLayout#When#Choose#Otherwise##".indexOf(entityName) != -1)
                    continue;
                else if (baseTypeName.equals("BasicLogicElementType"))
                    widgetLists[2].add(entityName);
                else if (baseTypeName.equals("BasicLogicCompositeType"))
                    widgetLists[1].add(entityName);                    
                else if (baseTypeName.equals("BasicSceneType"))
                    widgetLists[0].add(entityName);
                else if (baseTypeName.equals("BasicLogicSubElementType"))
                    widgetLists[3].add(entityName);
                else if (baseTypeName.equals("BasicLogicStructuredElementType"))
                    widgetLists[4].add(entityName);
                else if (baseTypeName.equals("DependentLogicCompositeType"))
                    widgetLists[5].add(entityName);
            }
        }

        ArrayList widgetList;

        // Fallback icon for any button whose entity has no usable icon.
        ImageIcon leafIcon = SystemResources.getIcon("JTreeView/LeafIcon.png");

        sceneGroup = new PanelVisibility(this);
        compositeGroup = new PanelVisibility(this);
        basicGroup = new PanelVisibility(this);
        subElementGroup = new PanelVisibility(this);

        widgetList = widgetLists[0];
        
        DraggableToolBar panel0 = new DraggableToolBar(this, this);
        widgetList.size();
        ImageIcon isceneIcon;
        // Fixed icons are cached under node names such as WelcomeScene or XH2ML, each only when
        // its image loads.
        if((isceneIcon = SystemResources.getIcon("JTreeView/welcomescene0.png")) != null)
            SystemResources.resourceCache.put("WelcomeScene", isceneIcon);
        if((isceneIcon = SystemResources.getIcon("JTreeView/slideshowscene0.png")) != null)
            SystemResources.resourceCache.put("SlideShowScene", isceneIcon);
        if((isceneIcon = SystemResources.getIcon("JTreeView/menuscene0.png")) != null)
            SystemResources.resourceCache.put("MenuScene", isceneIcon);
        ImageIcon iicon;
        if((iicon = SystemResources.getIcon("JTreeView/world.gif")) != null)
            SystemResources.resourceCache.put("XH2ML", iicon);
        if((iicon = SystemResources.getIcon("JTreeView/xmodel.png")) != null)
            SystemResources.resourceCache.put("XModel", iicon);
        if((iicon = SystemResources.getIcon("JTreeView/addRes.gif")) != null)
            SystemResources.resourceCache.put("AdditionalRes", iicon);
        ImageIcon gicon = SystemResources.getIcon("JTreeView/addRes.gif");
        if(iicon != null )
            SystemResources.resourceCache.put("AddResGroup", gicon);
        if((iicon = SystemResources.getIcon("JTreeView/addImage16.gif")) != null)
            SystemResources.resourceCache.put("AddImage", iicon);
        if((iicon = SystemResources.getIcon("JTreeView/addXml16.gif")) != null)
            SystemResources.resourceCache.put("AddXml", iicon);
        if((iicon = SystemResources.getIcon("JTreeView/addFile16.gif")) != null)
            SystemResources.resourceCache.put("AddFile", iicon);
        if((iicon = SystemResources.getIcon("JTreeView/xinstance.gif")) != null)
            SystemResources.resourceCache.put("XInstance", iicon);
        if((iicon = SystemResources.getIcon("JTreeView/vars.png")) != null)
            SystemResources.resourceCache.put("VARs", iicon);
        if((iicon = SystemResources.getIcon("JTreeView/var.jpg")) != null)
            SystemResources.resourceCache.put("Var", iicon);

        if((iicon = SystemResources.getIcon("JTreeView/cascade.gif")) != null)
            SystemResources.resourceCache.put("SCENEs", iicon);
        // One image serves both GenericScene and PluginScene.
        if((iicon = SystemResources.getIcon("JTreeView/blob.gif")) != null)
        {
            SystemResources.resourceCache.put("GenericScene", iicon);
            SystemResources.resourceCache.put("PluginScene", iicon);
        }
        if((iicon = SystemResources.getIcon("clock.gif")) != null)
            SystemResources.resourceCache.put("TimeInterval", iicon);
        // Scene buttons pass false, so unlike the other groups their icons are not put in the
        // cache.
        addButtons(widgetList, "//entities[@name='COMPOSITE OBJECTS' or @name='IMPORTED DOCUMENT']/entity[@name='{$entity_name}']", panel0, leafIcon, false);
        sceneGroup.showPanel(panel0, true);

        DraggableToolBar panell = new DraggableToolBar(this, this);
        widgetList = widgetLists[1];
        widgetList.size();
        widgetList = widgetLists[1];
        addButtons(widgetList, "//entities[@name='COMPOSITE OBJECTS' or @name='IMPORTED DOCUMENT']/entity[@name='{$entity_name}']", panell, leafIcon, true);
        compositeGroup.showPanel(panell, true);

        DraggableToolBar panell_1 = new DraggableToolBar(this, this);
        widgetList = widgetLists[2];
        widgetList.size();
        widgetList = widgetLists[2];
        addButtons(widgetList, "//entities[@name='BASIC OBJECTS']/entity[@name='{$entity_name}']", panell_1, leafIcon, true);
        basicGroup.showPanel(panell_1, true);

        DraggableToolBar panell_2 = new DraggableToolBar(this, this);
        widgetList = widgetLists[3];
        widgetList.size();
        // subelement
        widgetList = widgetLists[3];
        addButtons(widgetList, "//entities[@name='SUBOBJECTS' or @name='ANIMATION OBJECTS']/entity[@name='{$entity_name}']", panell_2, leafIcon, true);
        // Subelement buttons are built, but their group starts hidden.
        subElementGroup.showPanel(panell_2, false);

        // Create the JToolBar for structured elements
        DraggableToolBar panell_3 = new DraggableToolBar(this, this);
        widgetList = widgetLists[4];
        int structuredCount = widgetList.size();
        // The structured toolbar gets buttons and a visibility holder only when the schema
        // declares structured elements.
        if (structuredCount > 0) {		
		structuredGroup = new PanelVisibility(this);
	        // structured
	        widgetList = widgetLists[4];
	        
	        addButtons(widgetList, "//entities[@name='STRUCTURED OBJECTS' or @name='FINE-GRAINED INTEGRATIONS']/entity[@name='{$entity_name}']", panell_3, leafIcon, true);
	
	        structuredGroup.showPanel(panell_3, false);
        }
        // Dependent composite elements get no buttons; only the icon from their COMPOSITE OBJECTS
        // entry is cached under the element name, when that attribute exists and the image loads.
        for (int i = 0; i < (widgetLists[5]).size(); i++ ){
        	    ImageIcon isubIcon;
	    	    String isubName = (String)(widgetLists[5]).get(i);
	    	    String query = "//entities[@name='COMPOSITE OBJECTS']/entity[@name='" + isubName + "']/@icon";
	        NodeIterator iterator = ResourceManager.getInstance().selectNodes("AbstractObjects", query);
	        Node attrNode = iterator.nextNode();
	        if(attrNode != null &&
	                (isubIcon = SystemResources.getIcon(attrNode.getNodeValue())) != null)
	        {
	                SystemResources.resourceCache.put(isubName, isubIcon);
	        }
	    	    
        }
        // Every pooled list goes back to the pool here, so none may be used after this loop.
        for(int i = 0; i < widgetLists.length; i++)
        {
            ArrayList arraylistTmp = widgetLists[i];
            ApplicationManager.defaultSize.release(arraylistTmp);
        }
    }


    /**
     * Adds one button per entity name, in list order, to the given toolbar and then lays it out
     * once, even for an empty list.
     */
    private static void addButtons(ArrayList widgetList, String xPathQuery,
                                   DraggableToolBar panel, ImageIcon nullIcon, boolean addIconResources)    {
		int i;
		int wcount;

		wcount = widgetList.size();

		for (i = 0; i < wcount; i++)		
		{
			final String entity = (String)widgetList.get(i);
			// Replaces '{$entity_name}' (two punctuation marks, the word, then one more) with the
			// entity, so for entity Button the query ends in entity[@name='Button'].
			final String query = xPathQuery.replaceFirst("\\p{Punct}\\p{Punct}entity_name\\p{Punct}", entity);
			NodeIterator entityResource = ResourceManager.getInstance().selectNodes("AbstractObjects", query);
			ImageIcon buttonIcon;
			
			buttonIcon = null;
			
			String menuCategory = null;
			String entityLabel = entity;
			Element entityElem;		
			// Only the first matching entry is used; without one, the button keeps the raw entity
			// name, no category and the fallback icon.
			if ((entityElem = (Element)entityResource.nextNode()) != null)			
			{
				buttonIcon = SystemResources.getIcon(entityElem.getAttribute("icon"));
				if (addIconResources && buttonIcon != null)
					SystemResources.resourceCache.put(entity, buttonIcon);
					
				if (entityElem.getAttributeNode("menu_category") != null)					
					menuCategory = entityElem.getAttribute("menu_category");
					
				if (entityElem.getAttributeNode("label") != null)					
					entityLabel = entityElem.getAttribute("label");
				
			}

			// An icon whose image did not load also falls back to nullIcon.
			if (buttonIcon == null || buttonIcon.getImage() == null)				
				buttonIcon = nullIcon;

			// Label suffixes are trimmed in order. 'ImageIcon' becomes 'Image'. For 'Animation'
			// only six letters go, so 'MoveAnimation' becomes 'MoveAni'. 'EventBehaviour' becomes
			// 'Evt', so 'ClickEventBehaviour' becomes 'ClickEvt'.
			if (entityLabel.endsWith("Icon"))
				entityLabel = entityLabel.substring(0, entityLabel.length() - 4);

			if (entityLabel.endsWith("Animation"))
				entityLabel = entityLabel.substring(0, entityLabel.length() - 6);
			if (entityLabel.endsWith("EventBehaviour"))				
				entityLabel = entityLabel.substring(0, entityLabel.length() - 14) + "Evt";
				
			JButton b = new JButton(entityLabel, buttonIcon);
			// The tooltip keeps the full entity name even when the label was shortened or taken
			// from the entry.
			b.setToolTipText(entity);
			b.setVerticalTextPosition(SwingConstants.BOTTOM);
			b.setHorizontalTextPosition(SwingConstants.CENTER);
			b.setFont(SystemResources.getFont(4));
			// menuCategory is null when the entry has no menu_category attribute.
			panel.addButtonToGroup(b, menuCategory);
		}
		
		panel.layoutButtons();
    }
}
