/*
 * Builds a fixed, non-floating Swing toolbar from the "Toolbars" resource section, where each key
 * is an item id plus a suffix. addItems expands an id's ".items" list recursively into buttons,
 * toggle buttons, labels or separators. Each of these is configured from its own suffixed keys and
 * recorded in a table under its id. Callers later set or read enabled and selected state by id,
 * and a bad id or wrong component kind is reported through ErrorDisplay instead of being thrown.
 * Keys built from the group name supply the toolbar's name and docking direction.
 */
package VN.tellazo.tienthinh.Eman.Environment.Interactions.Menus;

import VN.tellazo.tienthinh.Eman.Application.ConfigSystem.SystemResources;
import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

public final class ToolbarGroup
   extends JToolBar
{

    /**
     * The group name is stored because getDirection later builds its ".direction" key from it; the
     * name is only set when a ".title" value exists.
     */
    public ToolbarGroup(String groupName)
    {
        setFloatable(false);
        String s;
        if((s = SystemResources.getValue("Toolbars", groupName + ".title")) != null)
            setName(s);
        this.groupName = groupName;
        components = new Hashtable(5);
        setMargin(noMargin);
    }

    /**
     * Takes the width from the superclass but pins the height to 16 pixels, so layouts that
     * stretch components to their maximum size cannot make the toolbar taller.
     */
    public final Dimension getMaximumSize()
    {
        Dimension dimension;
        (dimension = super.getMaximumSize()).setSize(dimension.width, 16);
        return dimension;
    }

    /**
     * An unregistered id makes the table lookup return null, so the cast-then-call throws
     * NullPointerException, which is caught and reported; the method then returns without changing
     * anything.
     */
    public final void setComponentEnabled(String id, boolean state)
    {
        try
        {
            ((JComponent)components.get(id)).setEnabled(state);
            return;
        }
        catch(ClassCastException e)
        {
            e.printStackTrace();
            ErrorDisplay.traceMessage(this, "setEnabled", 0, "BUG : try to set the state of a none AbstractButton : " + e.toString());
        }
        catch(NullPointerException e)
        {
            ErrorDisplay.traceMessage(this, "setEnabled", 0, "BUG : the " + id + " toolbar group does not exist : " + e.toString());
        }
    }

    /**
     * Only ids created as JToggleButton pass the cast; an id that names a JButton or JLabel is
     * reported with a stack trace and left unchanged.
     */
    public final void setComponentSelected(String id, boolean state)
    {
        try
        {
            ((JToggleButton)components.get(id)).setSelected(state);
            return;
        }
        catch(ClassCastException e)
        {
            e.printStackTrace();
            ErrorDisplay.traceMessage(this, "setSelected", 0, "BUG : try to set the state of a none JToggleButton : " + e.toString());
        }
        catch(NullPointerException e)
        {
            ErrorDisplay.traceMessage(this, "setSelected", 0, "BUG : the " + id + " toolbar group does not exist : " + e.toString());
        }
    }

    /**
     * Falls back to "North" when the group has no ".direction" key.
     */
    public final String getDirection()
    {
        String s;
        if((s = SystemResources.getValue("Toolbars", groupName + ".direction")) == null)
            return "North";
        else
            return s;
    }

    private static String getIconName(String id)
    {
        return SystemResources.getValue("Toolbars", id + ".tb_icon");
    }

    private static String getTooltip(String id)
    {
        return SystemResources.getValue("Toolbars", id + ".tip");
    }

    private static String getLabelText(String id)
    {
        return SystemResources.getValue("Toolbars", id + ".tb_text");
    }

    private static String getEnabledState(String id)
    {
        return SystemResources.getValue("Toolbars", id + ".enabled");
    }

    private static String getSelectedState(String id)
    {
        return SystemResources.getValue("Toolbars", id + ".selected");
    }

    private static ImageIcon loadIcon(String id)
    {
        return SystemResources.loadIcon(id);
    }

    /**
     * Returns false both for a disabled component and for an unregistered id, so a caller cannot
     * tell these two cases apart.
     */
    public final boolean isComponentEnabled(String id)
    {
        try
        {
            return ((JComponent)components.get(id)).isEnabled();
        }
        catch(ClassCastException e)
        {
            e.printStackTrace();
            ErrorDisplay.traceMessage(this, "isEnabled", 0, "BUG : try to set the state of a none JButton : " + e.toString());
        }
        catch(NullPointerException e)
        {
            ErrorDisplay.traceMessage(this, "isEnabled", 0, "BUG : the " + id + " toolbar group does not exist : " + e.toString());
        }
        return false;
    }

    /**
     * An id with an ".items" value is a group: the value is split on whitespace and each token
     * goes back through addItems, so nested groups are flattened in order. For example,
     * "file.items" = "open save SEP" adds open, then save, then a separator.
     */
    public final void addItems(String id, ActionListener listener)
    {
        String item;
        String s;
        if((s = ToolbarGroup.getItems(id)) != null)
            for(StringTokenizer tokenizer = new StringTokenizer(s); tokenizer.hasMoreTokens(); addItems(item, listener))
                item = tokenizer.nextToken();
        else
            addComponent(id, listener);
    }

    /**
     * Without an ".action" key the action command is the id itself, so a shared listener can
     * branch on the id.
     */
    private static String getActionCommand(String id)
    {
        String s;
        if((s = SystemResources.getValue("Toolbars", id + ".action")) == null)
            return id;
        else
            return s;
    }

    private static String getComponentType(String id)
    {
        return SystemResources.getValue("Toolbars", id + ".tb_component");
    }

    private static String getItems(String id)
    {
        return SystemResources.getValue("Toolbars", id + ".items");
    }

    /**
     * The reserved id "SEP" adds a separator that is never put in the table, so it cannot be
     * looked up later.
     */
    private void addComponent(String id, ActionListener action)
    {
        if(id.equals("SEP"))
            addSeparator();
        else
        if(getComponentType(id).equals("JButton"))
        {
            JButton jbutton;
            (jbutton = new JButton(loadIcon(getIconName(id)))).setActionCommand(getActionCommand(id));
            jbutton.addActionListener(action);
            jbutton.setMargin(buttonMargin);
            setBorderPainted(true);
            jbutton.setToolTipText(getTooltip(id));
            String enabledState;
            // A button starts enabled unless its ".enabled" value is exactly "false"; any other
            // value, or no value, leaves it enabled.
            if((enabledState = getEnabledState(id)) != null && enabledState.equals("false"))
                jbutton.setEnabled(false);
            add(jbutton);
            // A duplicate id replaces the earlier table entry, while both components stay on the
            // toolbar.
            components.put(id, jbutton);
        } else
        if(getComponentType(id).equals("JToggleButton"))
        {
            JToggleButton jtogglebutton;
            (jtogglebutton = new JToggleButton(loadIcon(getIconName(id)))).setActionCommand(getActionCommand(id));
            jtogglebutton.setMargin(noMargin);
            jtogglebutton.addActionListener(action);
            jtogglebutton.setToolTipText(getTooltip(id));
            jtogglebutton.setBackground(ResourceMenuBar.background);
            String selectedState;
            // A toggle starts unselected unless its ".selected" value is exactly "true".
            if((selectedState = getSelectedState(id)) != null && selectedState.equals("true"))
                jtogglebutton.setSelected(true);
            add(jtogglebutton);
            components.put(id, jtogglebutton);
        } else
        if(getComponentType(id).equals("JLabel"))
        {
            JLabel jlabel = new JLabel(getLabelText(id));
            add(jlabel);
            components.put(id, jlabel);
        } else
        {
            ErrorDisplay.reportErrorFor(this, "addComponent", 17, 4, getComponentType(id), true);
        }
    }

    private String groupName;
    /**
     * Maps each item id to the component built for it; addComponent is the only method that fills
     * it.
     */
    private Hashtable components;
    private static final Insets buttonMargin = new Insets(2, 2, 2, 2);
    /**
     * Used for both the toolbar and its toggle buttons, while plain buttons get the 2-pixel
     * buttonMargin.
     */
    private static final Insets noMargin = new Insets(0, 0, 0, 0);

}
