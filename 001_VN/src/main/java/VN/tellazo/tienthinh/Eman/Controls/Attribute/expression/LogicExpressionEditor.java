/*
 * Runs a window for editing a temporal element's "expr" attribute and checking whether it
 * evaluates to true. setDocument loads the attribute, gives the attribute view a NodeTextUpdater
 * bound to the expression field, and schedules a ShowDialogTask on the Swing event thread. Typing
 * or refresh enables Check; updateResult then resolves the text through the element, rewrites
 * operators and evaluates it with ModDivExpression, and disables Check again. closeWindow detaches
 * the handler, schedules a HideDialogTask and may post a select event.
 */
package VN.tellazo.tienthinh.Eman.Controls.Attribute.expression;


import VN.tellazo.tienthinh.Eman.Models.Document.DocumentManager;
import VN.tellazo.tienthinh.Eman.Application.ConfigSystem.SystemResources;
import VN.tellazo.tienthinh.Eman.Controls.Attribute.Refreshable;
import VN.tellazo.tienthinh.Eman.Controls.Attribute.NodeTextUpdater;
import VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel.TemporalElement;
import VN.tellazo.tienthinh.Eman.Environment.Events.SelectEvent;

import java.awt.BorderLayout;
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
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public final class LogicExpressionEditor implements
        Refreshable, ActionListener, KeyListener,WindowListener{
    /**
     * Package-visible. setDocument fills it from the "expr" attribute, and updateResult reads it
     * trimmed.
     */
    JTextField expressionField;
    private DocumentManager document;
    JFrame frame;
    /**
     * The element being edited. While it is null, updateResult skips resolution and reports
     * "true".
     */
    TemporalElement currentDocument;

    /**
     * Installed on the attribute view by setDocument and replaced with null by closeWindow.
     */
    private NodeTextUpdater attributeHandler;
    /**
     * Shows the expression text after resolution and rewriting, even when evaluation fails.
     */
    private JTextField resultField;
    /**
     * Shows "true", "false" or the evaluation error message.
     */
    private JTextArea resultArea;
    private JButton checkButton;

    public LogicExpressionEditor(DocumentManager document){
        this.document  = document;
        frame = new JFrame("Logic Expression Editing");
        Dimension window = Toolkit.getDefaultToolkit().getScreenSize();
        // The position is computed for a 400 by 380 box, while the frame itself is 550 by 380.
        frame.setBounds(((window.width-400)/2), ((window.height-380)/2), 550,380);
        frame.getContentPane().setLayout(new BorderLayout());
        frame.setAlwaysOnTop(true);

        JLabel temp = new JLabel(  "<html><body>"
                                        + "<h3>Hint:</h3>"
                                        + "<p>You can select from the project hierarchical tree a <b>VAR</b>|<b>TextInputIcon</b>|<b>XInstance</b>|<b>DMenuTemplate</b>|<b>XMenuTemplate</b> element to insert into the expression.</p>"
                                        + "<p>Support:</p>"
                                        + "<ul>"
                                        + "<li>Numreric operators: +, -, *, /, %</li>"
                                        + "<li>Compare operators: >, >=, &lt;, &lt;=, =, !=</li>"
                                        + "<li>Logic operators: and, or"
                                        + "<li>Logic functions: not(<i>expression</i>)</li>"
                                        + "<li>XPath data: {$XPath:document("+"<i>XInstance Name</i>"+")/<i>xml path</i> }</li>"
                                        + "<li>XPath function: count(document(" + "<i>XInstance Name</i>" + ")/<i>xml path to an element</i>)</li>"
                                        + "</ul>"
                                        + "</body></html>");
        temp.setVerticalAlignment(SwingConstants.CENTER);
        frame.getContentPane().add(temp, BorderLayout.NORTH);

        JPanel panel = new JPanel();
        JLabel label = new JLabel();
        expressionField = new JTextField();
        GridBagConstraints c;
        panel.setLayout(new GridBagLayout());
        panel.setPreferredSize(new Dimension(500,100));

        
        label.setText("<html><body><b>Expression:</b></body><html>");
        c = new GridBagConstraints();
        c.anchor = GridBagConstraints.WEST;
        panel.add(label, c);

        expressionField.setEditable(true);
        expressionField.setName("m_expr");

        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 1;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;
        c.insets = new Insets(2, 0, 2, 0);
        panel.add(expressionField, c);
        expressionField.addKeyListener(this);

        checkButton = new JButton("Check", SystemResources.getIcon("true.png"));
        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 2;
        c.anchor = GridBagConstraints.WEST;
        panel.add(checkButton, c);
        // Check starts disabled. keyTyped and refresh enable it and updateResult disables it, so
        // it is clickable only after a change.
        checkButton.setEnabled(false);
        // actionPerformed matches the command "Check", which a JButton takes from its label text
        // by default.
        checkButton.addActionListener(this);

        resultField = new JTextField();
        resultField.setEditable(false);
        c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = 2;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;
        c.insets = new Insets(2, 0, 2, 0);
        panel.add(resultField, c);

        resultArea = new JTextArea();
        resultArea.setEditable(false);
        resultArea.setLineWrap(true);
        resultArea.setWrapStyleWord(false);
        c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = 3;
        c.gridheight = GridBagConstraints.REMAINDER;
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.insets = new Insets(2, 0, 2, 0);
        panel.add(resultArea,c);
        
        
        frame.getContentPane().add(panel, BorderLayout.CENTER);

        panel = new JPanel();
        JButton okButton = new JButton("Ok");
        // Ok goes to SaveExpressionListener; Cancel goes to CancelListener, which calls
        // closeWindow.
        okButton.addActionListener(new SaveExpressionListener(this));
        JButton cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(new CancelListener(this));
        panel.add(okButton);
        panel.add(cancelButton);
        frame.getContentPane().add(panel, BorderLayout.SOUTH);


        frame.setResizable(false);
        // Closing the frame from its title bar goes through windowClosing to closeWindow, the same
        // cleanup Cancel performs.
        frame.addWindowListener(this);

        
        attributeHandler = new NodeTextUpdater(this);
        attributeHandler.setMode(4);
        attributeHandler.setTextComponent(expressionField);
        attributeHandler.enableInsertMode(1);
    }
    
    /**
     * A null element clears the field without evaluating. Otherwise the stored expression is
     * loaded and evaluated at once, so the result is visible when the window appears.
     */
    public final void setDocument(TemporalElement updateDocument){
        try {
            currentDocument = updateDocument;
            if(currentDocument!=null){
                String expr = currentDocument.getAttribute("expr");
                expressionField.setText(expr);
                updateResult();
            }else{
                expressionField.setText("");
            }
            document.getViewManager().getAttributeView().
                    getAttributeDocument().setHandler(attributeHandler);

            // Showing is deferred to the event thread. If an earlier step throws, the exception is
            // printed and no show is scheduled.
            SwingUtilities.invokeLater(new ShowDialogTask(this));
        } catch (Exception e) { e.printStackTrace();
        }
    }

    public final void actionPerformed(ActionEvent event){
        String command = event.getActionCommand();
        // Any other command is ignored.
        if (command.equals("Check")) updateResult();
    }

    /**
     * Evaluates the field's text against currentDocument and writes both the rewritten text and
     * the verdict. Empty text, or no element, leaves the verdict at "true".
     */
    private void updateResult(){
        String logic = expressionField.getText().trim();
        String result = "true";
        if (currentDocument != null && !logic.equals("")) {
            try {
                // Resolution runs in a fixed order: resolveExist, resoluteVariable, resolveXIndex,
                // then getUpdatedText. If the result is empty, the verdict stays "true".
                logic = currentDocument.resolveExist(logic, null);
                logic = currentDocument.resoluteVariable(logic, null);
                logic = currentDocument.resolveXIndex(logic, null);
                logic = currentDocument.getUpdatedText(logic, null, null);
                if (!logic.equals("")) {
                    // Rewrites operators before parsing: "{a}%2" becomes "{a}mod2" and then
                    // "(a)mod2". The brace patterns are escaped because replaceAll takes a regular
                    // expression.
                    logic = logic.replaceAll("%", "mod").replaceAll("/", "div");
                    logic = logic.replaceAll("\\{", "(").
                            replaceAll("\\}", ")");
                    logic = logic.trim();
                    try {
                        ModDivExpression expression;
                        expression = new ModDivExpression(logic, true);

                        // Any positive value reads as true, so r = 2 shows "true" while r = 0 or r
                        // = -1 shows "false".
                        int r = expression.evaluate();
                        //Evaluate
                        result = (r > 0) ? "true" : "false";
                    } catch (Exception e) { e.printStackTrace();
                        // The inner catch covers parsing and evaluation; the outer one covers the
                        // resolution calls. Both show the exception text.
                        result = "Cannot evaluate the expression -> "+e.toString();
                    }
                }
            } catch (Exception e) {e.printStackTrace();
                result = "Cannot evaluate the expression ->"+e.toString();
            }
        }
        resultField.setText(logic);
        resultArea.setText(result);
        checkButton.setEnabled(false);

    }

    /**
     * Clears any earlier output and re-enables Check without touching the expression text.
     */
    public final void refresh(){ //refresh compo state
        resultField.setText("");
        resultArea.setText("");
        checkButton.setEnabled(true);
    }

    /**
     * Detaches the handler first, so later tree selections no longer write into this field. Hiding
     * is deferred to the event thread.
     */
    final void closeWindow(){
        document.getViewManager().getAttributeView().
                getAttributeDocument().setHandler((NodeTextUpdater) null);
        SwingUtilities.invokeLater(new HideDialogTask(this));
        // If the element has a temporal parent and is not among the context's open pages, a select
        // event for that parent is enqueued with priority (short) 0.
        if(currentDocument!=null && currentDocument.getTemporalParent()!=null){
            List list = document.getContext().getPages();
            if(!list.contains(currentDocument)){
                //notify for documents that are not open
                SelectEvent event = SelectEvent.
                        obtainSelect(this.document.getEventBus(), currentDocument.getTemporalParent());
                this.document.getEventBus().enqueue(event, (short) 0);
            }
        }
        // Clears the output and disables Check but keeps the expression text, so the next
        // setDocument overwrites it.
        resultField.setText("");
        resultArea.setText("");
        checkButton.setEnabled(false);
    }

    
    public final void windowOpened(WindowEvent event) {}
    public final void windowClosing(WindowEvent event) {closeWindow();}
    public final void windowClosed(WindowEvent event) {}
    public final void windowIconified(WindowEvent event) {}
    public final void windowDeiconified(WindowEvent event) {}
    public final void windowActivated(WindowEvent event) {}
    public final void windowDeactivated(WindowEvent event) {}


    public final void keyPressed(KeyEvent event){}
    public final void keyReleased(KeyEvent event){}
    /**
     * Every typed character clears the stale result and enables Check, whether or not the text
     * actually changed.
     */
    public final void keyTyped(KeyEvent event) {
        resultField.setText("");
        resultArea.setText("");
        checkButton.setEnabled(true);
    }
}
