package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Text;

import VN.tellazo.tienthinh.Eman.Models.Document.AttributeNames;
import VN.tellazo.tienthinh.Eman.Models.Document.regions.SpatialElement;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * A Swing component for editing the variables of a text source.
 */
public final class VariableEditorPanel extends JPanel implements KeyListener {
    /** The text source being edited. */
    private TextSource source;

    /** Reference to the element where the source variables belong to. */
    SpatialElement document;

    /** The text area embedding the editable text. */
    private JTextArea textArea;

    /** Button used to show up variables dialog. */
    private JButton variablesButton;

    /**
     * Creates a new VariableEditorPanel.
     * 
     * @param textSource the text source which is to be edited
     * @param parentElement the document/element containing the text source
     */
    public VariableEditorPanel(final TextSource textSource,
            final SpatialElement parentElement) {
        source = textSource;
        document = parentElement;
        final JScrollPane scrollPane = new JScrollPane();
        textArea = new JTextArea();
        textArea.setWrapStyleWord(true);
        textArea.setLineWrap(true);    
        // The stored text is loaded without resolving variables, so that placeholders stay
        // editable.
        textArea.setText(source.getText(false));
        this.setLayout(new BorderLayout());
        this.setPreferredSize(new Dimension(400, 250));
        scrollPane.setViewportView(textArea);
        this.add(scrollPane, BorderLayout.CENTER);
        variablesButton = new JButton("Variables");
        this.add(variablesButton, BorderLayout.SOUTH);
        variablesButton.addActionListener(new VariablesButtonListener(this));
        textArea.addKeyListener(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void keyPressed(final KeyEvent e) {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void keyReleased(final KeyEvent e) {
        // Every key release writes back the whole text area and invalidates the attribute. Edits
        // are therefore saved without any explicit commit.
        source.setVariables(textArea.getText());
        document.invalidateAttr2(AttributeNames.names[3]);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void keyTyped(final KeyEvent e) {
    }

    /**
     * Deletes all remaining document references.
     */
    protected final void release() {
        // After this call, key events would dereference null fields, so the panel must no longer
        // receive input.
        source = null;
        document = null;
        try {
            this.removeAll();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            variablesButton.removeAll();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
