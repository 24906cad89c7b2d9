/*
 * Runs a Swing window for composing dynamic content. It has a hint at the top, an editable
 * expression area, a Check button, a result area, and Ok/Copy and Cancel buttons. open installs
 * this editor's NodeTextUpdater on the attribute document and shows the frame later on the event
 * thread. refresh takes whatever text has been placed in the hidden nameArea and inserts it at the
 * caret, wrapped in braces when needed. Check runs resolve, which substitutes the expression
 * through an EmanNode into the result area. close removes the updater and hides the frame.
 */
package VN.tellazo.tienthinh.Eman.Controls.Attribute.expression;


import VN.tellazo.tienthinh.Eman.Models.Document.DocumentManager;
import VN.tellazo.tienthinh.Eman.Application.ConfigSystem.SystemResources;
import VN.tellazo.tienthinh.Eman.Controls.Attribute.NodeTextUpdater;
import VN.tellazo.tienthinh.Eman.Controls.Attribute.Refreshable;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanNode;
import VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel.TemporalElement;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public final class DynamicContentEditor implements Refreshable, ActionListener, KeyListener, WindowListener {

    /**
     * Package-visible so that ShowEditorTask and HideEditorTask can toggle its visibility.
     */
    JFrame frame;
    JTextArea expressionArea;
    /**
     * Node used to resolve the expression; when it is null, resolve falls back to the document's
     * first listener.
     */
    EmanNode element;
    private JButton checkButton;
    private JTextArea resultArea;
    private DocumentManager document;
    private NodeTextUpdater attributeHandler;
    /**
     * Never added to the window: the updater fills it, and refresh moves its text into the
     * expression area.
     */
    private JTextArea nameArea;

    public DynamicContentEditor(DocumentManager doc) {
	document = doc;
	frame = new JFrame("Dynamic content editing");
	Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
	// Centers a 600x600 window; on a 1920x1080 screen it lands at x=660, y=240.
	frame.setBounds((d.width - 600) / 2, (d.height - 600) / 2, 600, 600);
	frame.getContentPane().setLayout(new BorderLayout());
	frame.setAlwaysOnTop(true);
	frame.setIconImage(SystemResources.getIcon("3TMANLogo.png").getImage());
	JLabel hintLabel = new JLabel("<html><body><h3>Hint</h3><p>The dynamic content contains the dynamic elements of which "
		+ "real value will be determinate in the run time in according to the user "
		+ "interaction and the system context.</p>"
		+ "<p> </p>"
		+ "<p>This form will help you to identify easily the dynamic elements.  "
		+ "Finally you could copy the your dynamic content in the clipboard then paste it anywhere "
		+ "you want to use this dynamic content.</p>"
		+ "<p> </p>"
		+ "<p>You can directly select the dynamic elements listed below from the project hierarchical tree:"
		+ "</p>" + "<ul>" + "<li><b>VAR</b></li>"
		+ "<li><b>TextInputIcon</b></li>" + "<li><b>XInstance</b></li>"
		+ "<li><b>DMenuTemplate</b></li>"
		+ "<li><b>XMenuTemplate</b></li>" + "</ul>" + "</body></html>");
	hintLabel.setVerticalAlignment(SwingConstants.CENTER);
	frame.getContentPane().add(hintLabel, BorderLayout.NORTH);

	JPanel body = new JPanel();
	JLabel l1 = new JLabel();
	expressionArea = new JTextArea();
	nameArea = new JTextArea();
	GridBagConstraints c;
	body.setLayout(new GridBagLayout());
	body.setPreferredSize(new Dimension(550, 480));
	l1.setText("<html><body><h3>Dynamic content</h3></body></html>");
	c = new GridBagConstraints();
	c.anchor = GridBagConstraints.WEST;
	body.add(l1, c);
	expressionArea.setEditable(true);
	expressionArea.setName("m_expr");
	expressionArea.setBackground(Color.WHITE);
	expressionArea.setLineWrap(true);
	c = new GridBagConstraints();
	c.gridx = 0;
	c.gridy = 1;
	c.gridwidth = GridBagConstraints.REMAINDER;
	c.fill = GridBagConstraints.BOTH;
	c.weightx = 1.0;
	c.weighty = 1.0;
	Insets insets = new Insets(2, 0, 2, 0);
	c.insets = insets;
	body.add(expressionArea, c);
	// Each typed key clears the stale result and re-enables Check (see keyTyped).
	expressionArea.addKeyListener(this);
	checkButton = new JButton(
		"Check (try to resolve the dynamic content)",
		SystemResources.getIcon("true.png"));
	c = new GridBagConstraints();
	c.gridx = 0;
	c.gridy = 2;
	c.anchor = GridBagConstraints.WEST;
	body.add(checkButton, c);
	// Stays disabled until the expression changes by typing or by an insertion in refresh.
	checkButton.setEnabled(false);
	// Swing uses the button label as its action command, which is why actionPerformed tests for
	// the "Check" prefix.
	checkButton.addActionListener(this);

	JLabel l2 = new JLabel(
		"<html><body><b>(try to resolve the dynamic content)</b></body></html>");
	c = new GridBagConstraints();
	c.gridx = 1;
	c.gridy = 2;
	c.gridwidth = GridBagConstraints.REMAINDER;
	c.gridheight = 1;
	c.anchor = GridBagConstraints.WEST;
	resultArea = new JTextArea();
	resultArea.setEditable(true);
	resultArea.setBackground(Color.WHITE);
	resultArea.setLineWrap(true);
	c = new GridBagConstraints();
	c.gridx = 0;
	c.gridy = 3;
	c.gridheight = GridBagConstraints.REMAINDER;
	c.gridwidth = GridBagConstraints.REMAINDER;
	c.fill = GridBagConstraints.BOTH;
	c.weightx = 1.0;
	c.weighty = 1.0;
	c.insets = insets;
	body.add(resultArea, c);
	frame.getContentPane().add(body, BorderLayout.CENTER);
	JPanel tools = new JPanel();
	JButton copyButton = new JButton(element != null ? "Ok"
		: "Copy to clipboard");
	copyButton.addActionListener(new CopyListener(this));
	JButton cancelButton = new JButton("Cancel");
	cancelButton.addActionListener(new DismissListener(this));
	tools.add(copyButton);
	tools.add(cancelButton);
	frame.getContentPane().add(tools, BorderLayout.SOUTH);
	frame.setResizable(false);
	// Both closing and closed events route to close, so close can run twice for one window close.
	frame.addWindowListener(this);

	// The updater gets this editor as its Refreshable and nameArea as the text it fills. It only
	// takes effect once open installs it on the attribute document.
	attributeHandler = new NodeTextUpdater(this);
	attributeHandler.setMode(4);
	attributeHandler.setTextComponent(nameArea);
	attributeHandler.enableInsertMode(1);
    }

    public final void open(TemporalElement e) {
	try {
	    // Clears any node left from an earlier opening, so resolve then falls back to the
	    // document's first listener.
	    element = null;
	    if (element != null) {
		String expression = element.getAttribute("expr");
		expressionArea.setText(expression);
		resolve();
	    } else {
		expressionArea.setText("");
	    }
	    // Installs the updater so that selections in the attribute view reach this editor; close
	    // installs null again.
	    document.getViewManager().getAttributeView().getAttributeDocument().setHandler(attributeHandler);
	    // Visibility is changed later on the event dispatch thread.
	    SwingUtilities.invokeLater(new ShowEditorTask(this));
	} catch (Exception ex) {
	    // Any failure is only printed, in which case the window may not appear.
	    ex.printStackTrace();
	}
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
	// Only the Check button is handled here; the Ok/Copy and Cancel buttons have their own
	// listeners.
	String evt = e.getActionCommand();
	if (evt.startsWith("Check")) {
	    resolve();
	}
    }

    private void resolve() {
	// Works on trimmed text, so an expression of only spaces counts as empty and is shown
	// unchanged.
	String expression = expressionArea.getText().trim();
	EmanNode ref = element;
	if (ref == null) {
	    // The current selection is the handler's node list; its first node is the selected element.
	    if (!document.getListeners().isEmpty()) ref = (EmanNode) document.getListeners().get(0);
	}

	// Substitution needs both a node and non-empty text; otherwise the result area simply echoes
	// the expression.
	if (ref != null && !expression.equals("")) {
	    try {
		// If getUpdatedText throws, the trace is printed and the unresolved trimmed text is shown
		// instead.
		expression = ref.getUpdatedText(expression, null, null);
	    } catch (Exception ex) {
		ex.printStackTrace();
	    }
	}
	resultArea.setText(expression);
	// Disabled again until the next keystroke or insertion makes the result stale.
	checkButton.setEnabled(false);
    }

    @Override
    public final void refresh() {

	// get the input
	String text = nameArea.getText().trim();
	// Emptying nameArea means the next refresh starts from fresh input and does not insert the
	// same text twice.
	resultArea.setText("");
	nameArea.setText("");
	String expr = expressionArea.getText().trim();
	// Insertion point, taken from the caret before the area changes.
	int pos = expressionArea.getCaretPosition();

	// text starting with index( is never wrapped
	boolean checkContext = !text.startsWith("index(");
	// inside an unclosed "{$" block the text is inserted as is
	if (pos > 1 && pos < (expr.length() - 1) && checkContext) {
	    // For example, expr "x {$foo y}" with the caret at 7 gives "x {$foo". The last "{$" is at
	    // 2, and "foo" has no "}", so the text goes in bare. At positions 0, 1 or the last
	    // character this test is skipped and the text is wrapped.
	    String previousPart = expr.substring(0, pos);
	    int index = previousPart.lastIndexOf("{$");
	    String part;
	    if (index != -1 && (part = previousPart.substring(index + 2)).indexOf("}") == -1) {
		checkContext = false;
	    }
	}
	if (checkContext) {
	    // For example, "VAR1" becomes "{VAR1}", while "document(a)" becomes
	    // "{$XPath:document(a)}".
	    if (text.startsWith("document(")) {
		// "{$XPath:" + data + "}"
		text = String.format("{$XPath:%s}", text);
	    } else {
		// "{" + query + "}"
		text = String.format("{%s}", text);
	    }
	}

	expressionArea.insert(text, pos);
	checkButton.setEnabled(true);
	expressionArea.requestFocus();
	expressionArea.requestFocusInWindow();
	// Moves the caret past the inserted text; for example, pos 5 plus "{VAR1}" (6 characters)
	// gives 11.
	expressionArea.setCaretPosition(pos + text.length());
    }

    /**
     * Undoes open: it removes the updater, hides the frame on the event thread and resets the
     * result and the Check button.
     */
    final void close() {
	document.getViewManager().getAttributeView().getAttributeDocument().setHandler((NodeTextUpdater) null);
	SwingUtilities.invokeLater(new HideEditorTask(this));
	resultArea.setText("");
	checkButton.setEnabled(false);
    }

    @Override
    public final void windowOpened(WindowEvent e) {
    }

    @Override
    public final void windowClosing(WindowEvent e) {
	close();
    }

    @Override
    public final void windowClosed(WindowEvent e) {
	close();
    }

    @Override
    public final void windowIconified(WindowEvent e) {
    }

    @Override
    public final void windowDeiconified(WindowEvent e) {
    }

    @Override
    public final void windowActivated(WindowEvent e) {
    }

    @Override
    public final void windowDeactivated(WindowEvent e) {
    }

    @Override
    public final void keyPressed(KeyEvent e) {
    }

    @Override
    public final void keyReleased(KeyEvent e) {
    }

    @Override
    public final void keyTyped(KeyEvent e) {
	// Any typed key marks the shown result as stale.
	resultArea.setText("");
	checkButton.setEnabled(true);
    }
}
