/*
 * Shows a frame that asks the user for a series of parameters, one for each node that a
 * NodeIterator yields; each node's label, select, type, restriction and name attributes set up a
 * combo box or a text field. OK stores the entered value under "$" plus the node's name and moves
 * to the next node. When the iterator runs out, the collected map and the context that startPrompt
 * stored go to the factory's createNode. Jobs and link actions queued while a prompt is open are
 * drained afterwards in FIFO order. Cancel or closing the window empties the queue, resets depth
 * and disposes the factory.
 */
package VN.tellazo.tienthinh.Eman.Models.Document;

import VN.tellazo.tienthinh.Eman.Application.ConfigSystem.SystemResources;
import VN.tellazo.tienthinh.Eman.Models.Document.LogicStructure.LogicNodeFactory;
import VN.tellazo.tienthinh.Eman.Models.Document.Space.SpatialElement;
import VN.tellazo.tienthinh.Eman.Models.Document.Content.Mpeg7Interface.ContentDescription.ContentDescriptor;
import VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel.TemporalElement;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.traversal.NodeIterator;

final class ParamsDialog extends JFrame implements ActionListener, WindowListener {
  /**
   * Maps "$"+parameter name to the entered value; this map is what createNode receives once the
   * iterator is exhausted.
   */
  private HashMap<String, String> values;
  /**
   * Raised by each startPrompt and lowered after its createNode call, so a value above zero means
   * a prompt sequence has not finished.
   */
  private int depth = 0;
  private NamedNodeMap attributes;
  private NodeIterator iterator;
  private LogicNodeFactory callback;
  private Element targetElement;
  private Element parentElement;
  private String nodeName;
  private int position;
  private boolean flag;
  private TemporalElement mediaContext;
  private SpatialElement targetDoc;
  private Attr attribute;
  /**
   * FIFO of ParseContext and NodeEntry objects, filled by the synchronized enqueue methods and
   * drained after each createNode.
   */
  Vector<Object> pending = new Vector<Object>(2);
  JComponent inputComponent;
  /**
   * ID remembered by updateFromNode for the ID and str-* types; it bounds the upward walk when an
   * XPath_SegmentType value is built.
   */
  private String selectedId;
  /**
   * Taken from the current node's type attribute; if a node has none, the previous node's type
   * stays in effect.
   */
  private String type;
  private JLabel label;
  private JButton browseButton;
  private static final Dimension maxComboSize = new Dimension(800, 25);


  // Constructor
  public ParamsDialog(LogicNodeFactory cb) {
    super("Get params");

    // Centres the fixed 500x127 window, e.g. on a 1920x1080 screen (1420/2, 953/2) gives (710,
    // 476) with integer division.
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    setSize(500, 127);
    setLocation((screenSize.width - 500) / 2, (screenSize.height - 127) / 2);

    // Container
    getContentPane().setLayout(new BorderLayout());

    // label
    label = new JLabel();
    getContentPane().add(label, BorderLayout.NORTH);

    // Buttons
    JPanel panelBt = new JPanel();
    JButton openButton = new JButton("OK");
    openButton.addActionListener(this);
    panelBt.add(openButton);
    JButton cancelButton = new JButton("Cancel");
    cancelButton.addActionListener(this);
    panelBt.add(cancelButton);
    getContentPane().add(panelBt, BorderLayout.SOUTH);

    setAlwaysOnTop(true);
    callback = cb;
    setIconImage(SystemResources.getIcon("3TMANLogo.png").getImage());
    addWindowListener(this);
  }

  // Object state methods
  private void applyAttributes(final NamedNodeMap attributes) {
    // Reconfigures the same frame for one parameter node and shows it; the label text is left
    // unchanged when the node has no label attribute.
    Attr attr = (Attr) attributes.getNamedItem("label");
    if (attr != null) {
      label.setText(attr.getValue());
    }

    // The select attribute supplies the initial value, empty when absent.
    String content = "";

    // select
    attr = (Attr) attributes.getNamedItem("select");
    if (attr != null) {
      content = attr.getValue();
    }

    // type
    attr = (Attr) attributes.getNamedItem("type");
    if (attr != null) {
      type = attr.getValue();
    }

    // A restriction is honoured only for string parameters: "a | b" is split on the pipe and
    // trimmed into combo items "a" and "b", and the select value is preselected.
    attr = (Attr) attributes.getNamedItem("restriction");
    if (attr != null && type.equals("string")) {
      StringTokenizer rToken = new StringTokenizer(attr.getValue(), "|");
      // reuse an existing combobox, or replace any other component
      if (inputComponent == null || inputComponent != null && !(inputComponent instanceof JComboBox)) {
        if (inputComponent != null) {
          getContentPane().remove(inputComponent);
        }
        inputComponent = new JComboBox<String>();
        inputComponent.setMaximumSize(maxComboSize);
        getContentPane().add(inputComponent, BorderLayout.CENTER);
      }else {
        ((JComboBox) inputComponent).removeAllItems();
      }
      String token;
      while (rToken.hasMoreTokens()) {
        token = rToken.nextToken();
        ((JComboBox) inputComponent).addItem(token.trim());
      }
      ((JComboBox) inputComponent).setSelectedItem(content);

      // A combo box never carries the file browse button, so one left from an earlier file
      // parameter is removed.
      if (browseButton != null) {
        getContentPane().remove(browseButton);
      }
    } else {
      // reuse an existing text field, or replace any other component
      if (inputComponent == null || inputComponent != null && !(inputComponent instanceof JTextField)) {
        if (inputComponent != null) {
          getContentPane().remove(inputComponent);
        }
        JTextField txtField = new JTextField();
        getContentPane().add(txtField, BorderLayout.CENTER);
        txtField.setText(content);
        txtField.setMaximumSize(maxComboSize);
        inputComponent = txtField;
      } else {
        ((JTextField) inputComponent).setText(content);
      }
      // ID values cannot be typed; they are filled in through updateFromNode.
      if (type.equals("ID")) {
        ((JTextField) inputComponent).setEditable(false);
      } else {
        ((JTextField) inputComponent).setEditable(true);
      }
      // File parameters get a "..." button in the east slot; it is created once and reused on
      // later file parameters.
      if (type.equals("file")) {
        if (browseButton == null) {
          browseButton = new JButton("...");
          browseButton.addActionListener(new FileChooserListener(this));
        }
        getContentPane().add(browseButton, BorderLayout.EAST);
      } else if (browseButton != null) {
        getContentPane().remove(browseButton);
      }
    }
    setVisible(true);
  }

  // Synchronized method
  protected final synchronized void enqueueJob(final ParseContext params) {
    // Jobs that arrive while a prompt is open wait here and are replayed when the current sequence
    // completes.
    pending.add(params);
  }

  /**
   * Link actions are replayed right after the current createNode, before any later queued job.
   */
  protected final synchronized void enqueueAction(final NodeEntry data) {
    pending.add(data);
  }

  protected final synchronized boolean hasPending() {
    if (!pending.isEmpty()) {
      return true;
    }
    return false;
  }

  // Boolean methods
  protected final boolean isNested() {
    if (depth > 0) {
      return true;
    }
    return false;
  }

  // Override methods
  @Override
  public final void actionPerformed(ActionEvent e) {
    // The source is cast to JButton, and OK and Cancel are told apart only by their text.
    JButton o = (JButton) e.getSource();
    if (o.getText().equals("OK")) {
      // read the entered value
      String val = "";
      if (inputComponent instanceof JTextField) {
        val = ((JTextField) inputComponent).getText().trim();
      }else if (inputComponent instanceof JComboBox) {
        val = (String) ((JComboBox) inputComponent).getSelectedItem();
      }

      // An empty entry makes OK do nothing, so the dialog stays on the same parameter.
      if (!val.equals("")) {
        // The key is "$" plus the current node's name attribute, e.g. name="src" gives "$src"; a
        // repeated name overwrites the earlier value.
        values.put("$" + ((Attr) attributes.getNamedItem("name")).getValue(), val);
        Node node;
        // While nodes remain, the next parameter reuses this frame and its current input
        // component.
        if ((node = iterator.nextNode()) != null) {
          applyAttributes((attributes = node.getAttributes()));
        } else {
          setVisible(false);
          iterator.detach();
          dispose();
          // Invoke callback to bind data
          callback.createNode(parentElement, targetElement, nodeName, attribute, mediaContext, targetDoc, position,
              flag, values);
          // Runs after createNode has received the finished map.
          depth--;
          if (pending.size() > 0) {
            // NodeEntry items are linked at once. The first ParseContext stops the loop and starts
            // a new prompt, and later items stay queued, e.g. [A, P, B] links A, prompts for P,
            // and B waits until P finishes.
            Object queued = pending.remove(0);
            while (queued != null) {
              if (queued instanceof NodeEntry) {
                NodeEntry data = (NodeEntry) queued;
                callback.linkNodes(data.owner, data.node, data.attributes);
                if (pending.size() > 0) {
                  queued = pending.remove(0);
                } else {
                  queued = null;
                }
              } else {
                break;
              }
            }
            if (queued != null) {
              // restart processing this job
              ParseContext p = (ParseContext) queued;
              startPrompt(p.element, p.parent, p.name, p.attribute, p.media, p.handler,
                  p.index, p.flag, p.iterator, p.attributes);
            }
          }
        }
      }
    } else if (o.getText().equals("Cancel")) {
      // Cancel drops the collected values and every queued item without calling createNode.
      setVisible(false);
      dispose();
      depth = 0;
      pending.removeAllElements();
      callback.dispose();
    }
  }

  public final void updateFromNode(Node node) {
    // Fills the current input from a node picked elsewhere; the node and its ancestors are cast to
    // EmanNode.
    String val = "";
    if (type.equals("str-media")||type.equals("str-video")||type.equals("str-audio")||type.equals("str-text")||type.equals("ID")) {
      val = ((EmanNode) node).getID();
      selectedId = val;
    }else if (type.equals("XPath_SegmentType")) {
      val = "*[local-name()='" + node.getLocalName() + "']";
      while (!((EmanNode) node.getParentNode()).getID().equals(selectedId)
          && node.getParentNode() instanceof ContentDescriptor) {
        node = node.getParentNode();
        val = "*[local-name()='" + node.getLocalName() + "']/" + val;
      }
      // If the walk stopped before reaching the selected ID, the path is discarded.
      if (!((EmanNode) node.getParentNode()).getID().equals(selectedId)) {
        val = "";
      }
    }

    // A text field is updated only for these types; a combo box always receives val, which is
    // empty for other types.
    if (inputComponent instanceof JTextField && (type.equals("ID") || type.equals("XPath_SegmentType")
        || type.equals("str-media") || type.equals("str-video") || type.equals("str-audio") || type.equals("str-text"))) {
      ((JTextField) inputComponent).setText(val);
    } else if (inputComponent instanceof JComboBox) {
      ((JComboBox) inputComponent).setSelectedItem(val);
    }
  }

  public final void startPrompt(Element originDocument, Element targetDocument, String name, Attr attribute,
      TemporalElement mediaContext, SpatialElement targetDoc,
      int position, boolean flag, NodeIterator iterator, HashMap<String, String> params) {
    // The first node is taken before the context is stored; null means there is nothing to ask.
    Node node = iterator.nextNode();
    // These fields replace any context already held, so a call made while a prompt is open
    // overwrites that prompt's context.
    targetElement = targetDocument;
    nodeName = name;
    this.parentElement = originDocument;
    this.position = position;
    this.flag = flag;
    this.mediaContext = mediaContext;
    this.targetDoc = targetDoc;
    this.attribute = attribute;
    depth++;
    if (node != null) {
      // A map passed in is extended in place, so values from an outer job carry over.
      if (params != null) {
        values = params;
      } else {
        values = new HashMap<String, String>(2);
      }
      attributes = node.getAttributes();
      this.iterator = iterator;
      // display
      applyAttributes(attributes);
    }else {
      // Nothing to ask: build the target document
      callback.createNode(parentElement, targetElement, nodeName, this.attribute, this.mediaContext, this.targetDoc,
          this.position, this.flag, params);
      // No dialog was shown here, so createNode received params as given (possibly null), and
      // depth is lowered straight away.
      depth--;
      // Drains the queue exactly as actionPerformed does; a replayed job re-enters startPrompt
      // recursively when it also has no parameters.
      if (pending.size() > 0) {
        Object queued = pending.remove(0);
        while (queued != null) {
          if (queued instanceof NodeEntry) {
            NodeEntry data = (NodeEntry) queued;
            callback.linkNodes(data.owner, data.node, data.attributes);
            if (pending.size() > 0) {
              queued = pending.remove(0);
            } else {
              queued = null;
            }
          } else {
            break;
          }
        }
        if (queued != null) {
          // restart processing this job
          ParseContext p = (ParseContext) queued;
          startPrompt(p.element, p.parent, p.name, p.attribute, p.media, p.handler, p.index, p.flag,
              p.iterator, p.attributes);
        }
      }
    }
  }

  @Override
  public final void windowClosing(WindowEvent e) {
    setVisible(false);
    dispose();
    depth = 0;
    pending.removeAllElements();
    callback.dispose();
  }

  /**
   * The remaining window events need no handling.
   */
  @Override
  public final void windowActivated(WindowEvent e) {
  }

  @Override
  public final void windowDeactivated(WindowEvent e) {
  }

  @Override
  public final void windowDeiconified(WindowEvent e) {
  }

  @Override
  public final void windowIconified(WindowEvent e) {
  }

  @Override
  public final void windowOpened(WindowEvent e) {
  }

  @Override
  public final void windowClosed(WindowEvent e) {
  }
}
