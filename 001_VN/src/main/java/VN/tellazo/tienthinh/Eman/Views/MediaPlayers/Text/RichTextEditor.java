/*
 * Builds an editor panel: an HTML JEditorPane in a scroll pane, with a toolbar of code-view,
 * clipboard, undo/redo, style, font and color controls above it. Text passed in is converted with
 * TextUtils.toHtml before display, and getText hands back the pane's HTML. The code-view button,
 * the font, size and color actions, and the document and caret listeners are all given the same
 * viewSwitchPanel. Cut, copy and paste reuse the editor's own built-in actions, which
 * buildActionMap indexes by name. For that reason, buildActionMap has to run before any getAction
 * call.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Text;

import VN.tellazo.tienthinh.Eman.Application.ConfigSystem.SystemResources;
import VN.tellazo.tienthinh.Eman.Utils.TextUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.util.HashMap;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.text.AbstractDocument;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.JTextComponent;
import javax.swing.text.StyledEditorKit;
import javax.swing.undo.UndoManager;

public final class RichTextEditor extends JPanel {
    protected JEditorPane     editor       = null;
    private Dimension         editorSize;
    protected Color           textColor  = Color.black;
    
    /**
     * Package-visible, like the two actions below, and created in the constructor before any
     * listener is attached to the document.
     */
    UndoManager undoManager; 
    UndoAction undoAction; 
    RedoAction redoAction;

    public RichTextEditor(ViewSwitchPanel viewSwitchPanel, String text, Dimension dimension) {
        super(new BorderLayout());
        
        editorSize = dimension;
        
        // Both actions are given this editor and are created before undoManager exists, so they
        // must not reach it while being constructed.
        undoAction = new UndoAction(this);
        redoAction = new RedoAction(this);

        undoManager = new UndoManager();
        
        editor = new JEditorPane();
        // The content type is set before setText so the HTML from toHtml is parsed as markup by
        // the HTML kit rather than shown as literal tags.
        editor.setContentType("text/html");
        
        String preProcessedText = TextUtils.toHtml(text);
        editor.setText(preProcessedText);

        JScrollPane scroller = new JScrollPane(editor);
        add(scroller, BorderLayout.CENTER);

        JToolBar toolbar = new JToolBar();
        toolbar.setBorderPainted(false);
        toolbar.setFloatable(false);

        JButton codeView = new JButton();
        codeView.setIcon(SystemResources.getIcon("Sourceview.png"));
        // This command string is what the viewSwitchPanel listener receives, letting it tell this
        // button's events apart.
        codeView.setActionCommand("codeviewcommand");
        codeView.setToolTipText("code view");
        codeView.addActionListener(viewSwitchPanel);
        toolbar.add(codeView);
        toolbar.add(Box.createHorizontalStrut(10));

        // Must precede the getAction calls below; before it runs actionMap is null and every
        // lookup would throw.
        buildActionMap(editor);

        Action cutActn = getAction(DefaultEditorKit.cutAction);
        JButton cutBtn = new JButton(cutActn);
        cutBtn.setIcon(SystemResources.getIcon("cut.gif"));
        // A JButton built from an Action takes the action's name as its label, so clearing the
        // text leaves an icon-only button.
        cutBtn.setText(null);
        toolbar.add(cutBtn);

        Action copyActn = getAction(DefaultEditorKit.copyAction);
        JButton copyBtn = new JButton(copyActn);
        copyBtn.setIcon(SystemResources.getIcon("copy.gif"));
        copyBtn.setText(null);
        toolbar.add(copyBtn);

        Action pasteActn = getAction(DefaultEditorKit.pasteAction);
        JButton pastBtn = new JButton(pasteActn);
        pastBtn.setIcon(SystemResources.getIcon("paste.gif"));
        pastBtn.setText(null);
        toolbar.add(pastBtn);
        toolbar.add(Box.createHorizontalStrut(10));

        JButton undoBtn = new JButton(undoAction);
        undoBtn.setIcon(SystemResources.getIcon("undo.gif"));
        undoBtn.setText(null);
        toolbar.add(undoBtn);

        JButton redoBtn = new JButton(redoAction);
        redoBtn.setIcon(SystemResources.getIcon("redo.gif"));
        redoBtn.setText(null);
        toolbar.add(redoBtn);
        toolbar.add(Box.createHorizontalStrut(10));

        // StyledEditorKit actions apply to the text component that last had focus, which is this
        // pane. They work here because the HTML kit installed above is a StyledEditorKit subclass.
        StyledEditorKit.BoldAction boldActn = new StyledEditorKit.BoldAction();
        // Buttons show an action's SHORT_DESCRIPTION as their tooltip.
        boldActn.putValue(Action.SHORT_DESCRIPTION, "Bold");
        JButton bndBtn = new JButton(boldActn);
        bndBtn.setText(null);
        bndBtn.setIcon(SystemResources.getIcon("text/Bold16.gif"));
        toolbar.add(bndBtn);

        StyledEditorKit.ItalicAction itlActn = new StyledEditorKit.ItalicAction();
        itlActn.putValue(Action.SHORT_DESCRIPTION, "Italic");
        JButton itlBtn = new JButton(itlActn);
        itlBtn.setText(null);
        itlBtn.setIcon(SystemResources.getIcon("text/Italic16.gif"));
        toolbar.add(itlBtn);

        StyledEditorKit.UnderlineAction undActn = new StyledEditorKit.UnderlineAction();
        undActn.putValue(Action.SHORT_DESCRIPTION, "Underline");
        JButton undBtn = new JButton(undActn);
        undBtn.setText(null);
        undBtn.setIcon(SystemResources.getIcon("text/Underline16.gif"));
        toolbar.add(undBtn);
        toolbar.add(Box.createHorizontalStrut(5));

        JComboBox fontName = new JComboBox();
        fontName.addItem("Arial");
        fontName.addItem("Dialog");
        fontName.addItem("DialogInput");
        fontName.addItem("Lucida Sans");
        fontName.addItem("Monospaced");
        fontName.addItem("SansSerif");
        fontName.addItem("Serif");
        // The initial selection is made before setAction, so it does not fire
        // FontFamilyChangeAction.
        fontName.setSelectedIndex(0);
        fontName.setAction(new FontFamilyChangeAction(this, viewSwitchPanel));
        toolbar.add(fontName);
        toolbar.add(Box.createHorizontalStrut(10));

        JComboBox fontSize = new JComboBox();
        fontSize.setPreferredSize(new Dimension(60, 18));
        fontSize.addItem(6);
        fontSize.addItem(10);
        fontSize.addItem(12);
        fontSize.addItem(14);
        fontSize.addItem(18);
        fontSize.addItem(24);
        fontSize.addItem(48);
        // Index 3 preselects size 14, again before the action is attached so no change event
        // fires.
        fontSize.setSelectedIndex(3);
        fontSize.setAction(new FontSizeChangeAction(this, viewSwitchPanel));
        toolbar.add(fontSize);
        toolbar.add(Box.createHorizontalStrut(10));

        ForegroundColorAction ftcActn = new ForegroundColorAction(this, null, SystemResources.getIcon("text/Color16.gif"), viewSwitchPanel);
        ftcActn.putValue(Action.SHORT_DESCRIPTION, "Foreground color");
        toolbar.add(new JButton(ftcActn));
        add(toolbar, BorderLayout.NORTH);
        
        // The cast holds because the HTML kit's document is an AbstractDocument subclass. The
        // listeners are attached only after the initial setText, so loading the first text is
        // never reported to them.
        AbstractDocument document = (AbstractDocument) editor.getDocument();
        document.addUndoableEditListener(new UndoableEditHandler(this, viewSwitchPanel));
        document.addDocumentListener(new DocumentFocusListener(this, viewSwitchPanel));
        editor.addCaretListener(new CaretUpdateListener(this, viewSwitchPanel));
    }

    /**
     * Converts the text the same way as the constructor. Unlike that first load, this runs after
     * the document listeners are attached, so they see the change.
     */
    public final void setText(String text)  {
        editor.setText(TextUtils.toHtml(text));
	}
    
    /**
     * Raw map from each action's NAME value to the action itself.
     */
    private HashMap actionMap;

    // Indexes the editor's built-in actions by their name.
    private void buildActionMap(JTextComponent tc) {
        // Rebuilt from scratch on every call. If two actions share a name, the later one in the
        // array wins.
        actionMap = new HashMap();

        Action actions[] = tc.getActions();
        for (Action action : actions)
            actionMap.put(action.getValue(Action.NAME), action);
    }

    /**
     * Returns null when no built-in action has this name, for example an unrecognized string
     * passed in.
     */
    private Action getAction(String name) {
        return (Action) actionMap.get(name);
    }

	/**
	 * Returns the editor's HTML (the text media value is HTML).
	 */
	public final String getText() {
		return editor.getText();
	}
}
