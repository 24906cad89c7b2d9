/*
 * Collects values for a sequence of parameter nodes in a window, one parameter at a time, then
 * hands them with the caller's context to an ElementBuilder. open stores the context, builds the
 * window, picks a structured view and loads the first parameter. actionPerformed stores each
 * confirmed value under "$" plus the parameter's name and skips parameters already in the map;
 * Done closes the window and calls buildNode, while Cancel closes it without building. selectNode
 * fills the value field from a picked node after checking it against the current parameter's type.
 * open overwrites all the state in the instance fields, so one instance serves one session at a
 * time.
 */
package VN.tellazo.tienthinh.Eman.Models.Document;

import VN.tellazo.tienthinh.Eman.Application.ResourceManager;
import VN.tellazo.tienthinh.Eman.Application.ConfigSystem.SystemResources;
import VN.tellazo.tienthinh.Eman.Controls.View.ViewManager;
import VN.tellazo.tienthinh.Eman.Models.Document.logic.ElementBuilder;
import VN.tellazo.tienthinh.Eman.Models.Document.Space.SpatialElement;
import VN.tellazo.tienthinh.Eman.Models.Document.segments.tree.nodes.SegmentTreeNode;
import VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel.TemporalElement;
import VN.tellazo.tienthinh.Eman.Views.Window.MainWindow;
import VN.tellazo.tienthinh.Eman.Views.Window.WindowManager;
import VN.tellazo.tienthinh.Eman.events.dispatch.ViewEvent2;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.traversal.NodeIterator;

final class ParameterEditor implements ActionListener
{
    // giao dien logic
    MainWindow frame;

    // hai thang nay dung hien thi cac thong tin huong dan nguoi dung
    // ve logic cua viec tra gia tri cho cac tham bien
    private JTextField valueField;
    /**
     * Shows the current parameter's "label" attribute; it keeps the previous text when the next
     * parameter has no label.
     */
    private JTextArea labelArea;
    /**
     * Holds the current parameter's "type" attribute, which selectNode branches on. It carries
     * over when a parameter has none, and it is null until the first parameter is loaded.
     */
    private String type;

    /**
     * Holds the node accepted for a str- or ID parameter. An XPath_SegmentType parameter depends
     * on this having been set by an earlier answer.
     */
    private EmanNode contextNode;
    private ElementBuilder callback;
    /**
     * These fields, together with parameterElement, name, attr, mediaSegment and context below,
     * are kept only to be passed unchanged to callback.buildNode; open sets attr to null.
     */
    private Element element;
    private int index;
    private boolean flag;

    /**
     * Gets one GridBag row for each confirmed parameter, plus the caller's component if one is
     * given.
     */
    private JPanel parameterPanel;
    private Insets margin;
    private JButton okButton, cancelButton, doneButton;
    /**
     * Switches cardPanel between the "no_parameter" label and the "show_parameter" scroller.
     */
    private CardLayout cardLayout;
    private JPanel cardPanel;

    private String name;
    /**
     * Maps "$" plus the parameter's name attribute to the answer. For example, name="speed" with
     * the input " 2 " is stored as "$speed" with the value "2".
     */
    private HashMap values;
    /**
     * Holds the attributes of the parameter node now on screen; actionPerformed reads its "name"
     * when it stores a value.
     */
    private NamedNodeMap attributes;
    /**
     * Holds the parameter nodes not yet visited. Each one must carry a "name" attribute, which is
     * read while skipping answered parameters.
     */
    private NodeIterator iterator;
    private Element parameterElement;
    private TemporalElement mediaSegment;
    private SpatialElement context;
    private Attr attr;

    private DocumentManager controller;

    /**
     * Only stores the collaborators and the shared 5-pixel margin; no window exists until open
     * finds a parameter.
     */
    public ParameterEditor(DocumentManager controller, ElementBuilder callback)
    {
        super();
        this.controller = controller;
        this.margin = new Insets(5, 5, 5, 5);
        this.callback = callback;
    }

    /**
     * Clears the value field first, so a parameter without "select" starts blank; otherwise its
     * "select" value becomes the suggested answer. Because this method makes the frame visible, it
     * must run only after the window is built.
     */
    private void loadAttributes(NamedNodeMap attributes)
    {
        Attr attr;
        attr = (Attr) attributes.getNamedItem("label");
        this.valueField.setText("");
        if (attr != null)
        {
            this.labelArea.setText(attr.getValue());
        }

        attr = (Attr) attributes.getNamedItem("select");
        if (attr != null)
        {
            this.valueField.setText(attr.getValue());
        }

        attr = (Attr) attributes.getNamedItem("type");
        if (attr != null)
        {
            this.type = attr.getValue();
        }
        this.frame.setVisible(true);
    }

     /** Receive  notification of an action being performed.
     */
    public final void actionPerformed(ActionEvent e)
    {
        // Buttons are told apart by their caption, so changing a button's text changes which
        // branch runs.
        JButton button = (JButton) e.getSource();
        if ( button.getText().equals("OK") )
        {
            // A blank or all-space entry is ignored: nothing is stored, and the same parameter
            // stays on screen.
            if ( ! this.valueField.getText().trim().equals("") )
            {
                this.values.put ( "$" + ((Attr)this.attributes.getNamedItem("name")).getValue(),
                        this.valueField.getText().trim() );
                // The summary row holds a separate text field with a copy of the value, so editing
                // that field later does not change the map.
                JPanel gui = new JPanel(new BorderLayout(5,5));
                gui.setBorder(BorderFactory.createTitledBorder(""));
                gui.add(new JLabel("$" + ((Attr)this.attributes.getNamedItem("name")).getValue()), BorderLayout.WEST);
                gui.add(new JTextField(this.valueField.getText().trim()), BorderLayout.CENTER);
                gui.add(new JButton("Valid"), BorderLayout.EAST);
                // Each row is 40 pixels high and as wide as the panel is at this moment.
                gui.setPreferredSize(new Dimension(this.parameterPanel.getSize().width, 40));
                GridBagConstraints c = new GridBagConstraints();
                c.insets = new Insets(0, 0, 10, 0);
                c.gridwidth = GridBagConstraints.REMAINDER;
                this.parameterPanel.add(gui, c);
                // Calling invalidate and then validate lays out the new row at once. The card
                // switch makes the list visible if "no_parameter" was still showing.
                this.parameterPanel.invalidate();
                this.parameterPanel.validate();
                this.cardLayout.show(this.cardPanel, "show_parameter");

                // hien thi ng dung thong tin ve tham bien can phai nhap gia tri
                Node nextNode = this.iterator.nextNode();
                while (nextNode != null)
                {
                    String name = nextNode.getAttributes().getNamedItem("name").getNodeValue();
                    name = "$" + name;
                    if (this.values.get(name) == null)
                        break;
                    else
                        nextNode = this.iterator.nextNode();
                }
                // With no parameter left, OK is disabled and Done is enabled, so Done can only be
                // pressed once every parameter has a value.
                if (nextNode == null)
                {
                    this.okButton.setEnabled(false);
                    this.doneButton.setEnabled(true);
                }
                else
                {
                    this.attributes = nextNode.getAttributes();
                    this.loadAttributes(this.attributes);
                }
            }
        }
        else
            if ( button.getText().equals("Done"))
            {
                // The window is hidden, its views are closed and it is disposed before buildNode
                // runs, so the callback runs after the editor's window is gone.
                this.frame.setVisible(false);
                this.frame.closeViews();
                this.frame.dispose();
                this.callback.buildNode(this.element, this.parameterElement, this.name, this.attr,
                            this.mediaSegment, this.context, this.index, this.flag, this.values);
            }
            else
                if ( button.getText().equals("Cancel") )
                {
                    // Cancel discards the window and never calls buildNode; the values collected
                    // so far stay in the map.
                    this.frame.setVisible(false);
                    this.frame.closeViews();
                    this.frame.dispose();
                }
    }

     /**
      * Turns a node picked by the user into the value-field text according to the current type. A
      * type that matches no branch leaves the text empty and so clears the field.
      */
     public final void selectNode(Node node)
    {
        String text = "";
        // For the str- and ID types, the node's ID becomes the answer.
        if (this.type.equals("str-media") || this.type.equals("str-video") || this.type.equals("str-audio") |
            this.type.equals("str-text") || this.type.equals("ID"))
        {
            // "str-" types accept only media segment nodes. "ID" accepts any node, but the cast
            // below requires a EmanNode. The accepted node is remembered as the context
            // for a later XPath_SegmentType parameter.
            if ( this.type.startsWith("str-") && ! (node instanceof SegmentTreeNode) )
            {
                JOptionPane.showMessageDialog(null, "The selected node <<" + node.getNodeName() + ">> is not a media segment type.\n" +
                                "Let's select a media segment.", "Let's select a media segment",JOptionPane.INFORMATION_MESSAGE);
                this.valueField.setText("");
                return;
            }
            this.contextNode = (EmanNode) node;
            text = this.contextNode.getID();
        }
        else
            if (this.type.equals("XPath_SegmentType"))
            {
                // kiem tra xem node duoc chon co phai la node dan xuat
                // cua mediaSegment ban dau hay khong
                if ( this.contextNode.findElementByID(((EmanNode)node).getID()) == null || this.contextNode == node )
                {
                    JOptionPane.showMessageDialog(null, "The selected node <<" + node.getNodeName() + "[id=" +
                            ((EmanNode)node).getID() + "]>>" + " is not a child segment of selected segment <<" +
                            this.contextNode.getNodeName() + "[id=" + this.contextNode.getID() + "]>> " + "\n" +
                            "Let's select a child segment.", "Let's select a child segment",JOptionPane.INFORMATION_MESSAGE);
                    this.valueField.setText("");
                    return;
                }

                // tim duong dan xpath tu mediaSegment dng chon
                // den node coi la ngu canh(mediaSegment ban dau hoac root)
                text = "*[local-name()='" + node.getLocalName() + "']";
                while ( node.getParentNode() != this.contextNode )
                {
                    if ( node.getParentNode() instanceof SegmentTreeNode )
                    {
                        node = node.getParentNode();
                        text = "*[local-name()='" + node.getLocalName() + "']/" + text;
                    }
                    else
                        break;
                }

                // chon cac node cua rootSegment hien hanh thep pthuc xpath
                NodeIterator iterators = ResourceManager.getInstance().selectNodesWithNamespace(this.contextNode,
                        text, this.controller.document);

                // hien thi cay chi bao gom cac mediaSegment child cua
                // mediaSegment ban dau
                this.frame.getStructureView().showNodes(iterators);
            }
        
        // Reached for accepted str- and ID nodes, for XPath paths and for other types, which give
        // empty text. A rejected node returns earlier, after the field is cleared.
        this.valueField.setText(text);
    }

    /**
     * Entry point. If the iterator has no parameter left, buildNode is called at once and no
     * window opens. In that case the values argument is passed to the callback as given.
     */
    public final void open(Element element, Element parameterElement, String name,
                            Attr attr, TemporalElement mediaSegment, SpatialElement context, int index,
                            boolean backupAreaState, NodeIterator iterator,
                            HashMap values, Component component)
    {
        // This first node is shown without checking the map; later nodes are skipped if they
        // already have an answer.
        Node nextNode = iterator.nextNode();
        this.parameterElement = parameterElement;
        this.name = name;

        this.element = element;
        this.index = index;
        this.mediaSegment = mediaSegment;
        this.context = context;
        this.flag = backupAreaState;
        this.attr = null;

        if (nextNode != null)
        {
            // khoi tao gd 
            ParameterEditor dialog = this;
            Dimension size = Toolkit.getDefaultToolkit().getScreenSize();
            dialog.frame = WindowManager.getInstance().createWindow(null);
            dialog.frame.setTitle("Fine-grained integrating configuration");
            // The frame is 1000 pixels wide, as tall as the screen, and centred horizontally at
            // the top. On a 1920×1080 screen, x = (1920 − 1000) / 2 = 460.
            dialog.frame.setSize(1000, size.height);
            dialog.frame.setLocation((size.width - 1000) / 2, 0);

            // This is the top half of the split. It is left empty here and handed to the view
            // event below.
            JPanel paramPanel = new JPanel();
            paramPanel.setLayout(new BorderLayout());
            paramPanel.setSize(1000, 500);

            JPanel panel = new JPanel();
            panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
            panel.setBorder(BorderFactory.createLineBorder(Color.BLUE, 8));
            dialog.labelArea = new JTextArea();
            dialog.labelArea.setMargin(dialog.margin);
            dialog.labelArea.setWrapStyleWord(true);
            dialog.labelArea.setLineWrap(true);
            dialog.labelArea.setEditable(false);
            dialog.labelArea.setFont(dialog.labelArea.getFont().deriveFont(Font.BOLD));
            panel.add(dialog.labelArea);
            dialog.valueField = new JTextField();
            dialog.valueField.setMaximumSize(DocumentManager.toolbarSize);
            panel.add(dialog.valueField);

            JPanel buttonPanel = new JPanel();
            dialog.doneButton = new JButton("Done");
            dialog.doneButton.setEnabled(false);
            dialog.doneButton.addActionListener(dialog);
            buttonPanel.add(dialog.doneButton);
            dialog.okButton = new JButton("OK");
            dialog.okButton.addActionListener(dialog);
            buttonPanel.add(dialog.okButton);
            dialog.cancelButton = new JButton("Cancel");
            dialog.cancelButton.addActionListener(dialog);
            buttonPanel.add(dialog.cancelButton);
            panel.add(buttonPanel);

            dialog.cardPanel = new JPanel();
            dialog.cardPanel.setBorder(BorderFactory.createTitledBorder("Panel's Specified Parameters"));
            dialog.cardLayout = new CardLayout();
            dialog.cardPanel.setLayout(dialog.cardLayout);
            dialog.cardPanel.setPreferredSize(new Dimension(1000, 400));
            JLabel label = new JLabel("NO SPECIFIED PARAMETER ");
            label.setHorizontalAlignment(JLabel.CENTER);
            label.setFont(SystemResources.getFont(10));
            // The "no_parameter" card was added first, so it shows first; it is replaced by the
            // list once a row exists.
            dialog.cardPanel.add("no_parameter", label);
            dialog.parameterPanel = new JPanel();
            dialog.parameterPanel.setLayout(new GridBagLayout());
            JScrollPane scroller = new JScrollPane();
            scroller.getViewport().setView(dialog.parameterPanel);
            scroller.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            scroller.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
            dialog.cardPanel.add("show_parameter", scroller);

            JPanel panel3 = new JPanel();
            panel3.setLayout(new BoxLayout(panel3, BoxLayout.Y_AXIS));
            panel3.add(panel);
            panel3.add(dialog.cardPanel);

            JSplitPane result = new JSplitPane(JSplitPane.VERTICAL_SPLIT, paramPanel, panel3);
            // The divider sits at height / 1.75, for example 1080 / 1.75 → 617 pixels for the top
            // pane.
            result.setDividerLocation((int)(size.height / 1.75));
            dialog.frame.getContentPane().add(result);

            // Only the video and audio icon names, and the entity case below, set a view ID. Any
            // other name leaves it null, and then no view event fires.
            String viewID = null;
            String nodeName = dialog.parameterElement.getNodeName();
            if (nodeName.equals("StructuredVideoIcon"))
                viewID = "video_structured_view";
            else
                if (nodeName.equals("StructuredAudioIcon"))
                    viewID = "audio_structured_view";
                else
                    if (nodeName.equals("StructuredTextIcon"))
                    {
                    }
                    else
                             if (nodeName.equals("entity"))
                             {
                                // For an entity, the parent element's "name" attribute decides
                                // whether the user is asked to choose the media kind.
                                nodeName = dialog.parameterElement.getParentNode().getAttributes().getNamedItem ( "name" ).getNodeValue();
                                if (nodeName.equals("FINE-GRAINED INTEGRATIONS") || nodeName.equals("IMPORTED DOCUMENT"))
                                {
                                    JComboBox mediasBox = new JComboBox();
                                    // Each kind is offered only if the media document has at least
                                    // one such element anywhere below its root.
                                    Node mediaNode = ResourceManager.getInstance().selectNodes(dialog.controller.document.getMediaDocument().getRootElement(),
                                        "//*[local-name()='VideoContent']").nextNode();
                                    if (mediaNode != null)
                                        mediasBox.addItem("Structured Video");
                                    mediaNode = ResourceManager.getInstance().selectNodes(dialog.controller.document.getMediaDocument().getRootElement(),
                                                                                    "//*[local-name()='AudioContent']").nextNode();
                                    if (mediaNode != null)
                                        mediasBox.addItem("Structured Audio");

                                    JOptionPane optionPane = new JOptionPane();
                                    // Offers only the media kinds present in the media document.
                                    // If neither is present the box is empty, and getSelectedItem
                                    // returns null on OK, so no view is chosen.
                                    optionPane.setMessage(new Object[] {"Fine-grained synchonization with:", mediasBox});
                                    optionPane.setMessageType(JOptionPane.QUESTION_MESSAGE);
                                    optionPane.setOptionType(JOptionPane.OK_CANCEL_OPTION);
                                    JDialog dialog2 = optionPane.createDialog(dialog.frame, "Select media type");
                                    dialog2.setVisible(true);

                                    // Closing the dialog without pressing a button leaves no
                                    // Integer value, so only an explicit OK can set the view.
                                    Object selected = optionPane.getValue();
                                    if (selected != null)
                                    {
                                        if(selected instanceof Integer)
                                        {
                                            int value = ((Integer)selected).intValue();
                                            if (value == JOptionPane.OK_OPTION)
                                            {
                                                String mediaType = (String)mediasBox.getSelectedItem();
                                                if ("Structured Video".equals(mediaType))
                                                {
                                                    viewID = "video_structured_view";
                                                }
                                                else
                                                    if ("Structured Audio".equals(mediaType))
                                                    {
                                                        viewID = "audio_structured_view";
                                                    }
                                            }
                                        }
                                    }
                                    // The dialog is disposed once the choice has been read,
                                    // whatever the outcome.
                                    dialog2.dispose();
                                }
                             }

            if (viewID != null)
            {
                // The chosen view is requested through the controller's event handler; the event
                // carries the new frame and the empty top pane.
                ViewEvent2 viewEvent = new ViewEvent2(dialog.controller.getOwner(), ViewManager.getViewIndex(viewID),
                                                    dialog.controller.document, dialog.frame, paramPanel);
                dialog.controller.eventHandler.fireEvent(viewEvent, (short) 0);
            }

            // With a window, a null map is replaced by an empty one so that OK can store into it.
            // A map that is given is filled in place.
            if (values == null)
                dialog.values = new HashMap(2);
            else
                dialog.values = values;

            // A caller's component becomes the first row of the list, and the list card is shown
            // at once.
            if (component != null)
            {
                GridBagConstraints c = new GridBagConstraints();
                c.insets = new Insets(0, 0, 10, 0);
                c.gridwidth = GridBagConstraints.REMAINDER;
                dialog.parameterPanel.add(component, c);
                dialog.parameterPanel.invalidate();
                dialog.parameterPanel.validate();
                dialog.cardLayout.show(dialog.cardPanel, "show_parameter");
            }

            // iterator must be stored before any OK press, because OK reads it. loadAttributes
            // runs last because it makes the frame visible.
            this.attributes = nextNode.getAttributes();
            this.iterator = iterator;
            this.loadAttributes(this.attributes);
        }
        else
            this.callback.buildNode(this.element, this.parameterElement, this.name,
                    this.attr, this.mediaSegment, this.context, this.index, this.flag, values);
    }
}
