/*
 * Builds a panel with a word-wrapping, scrollable text area loaded from a TextModel. After every
 * key release it writes the whole text back to the model. Each write also marks one float layout
 * attribute of the SpatialElement as dirty.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Text;

import VN.tellazo.tienthinh.Eman.Models.Document.LayoutAttributeNames;
import VN.tellazo.tienthinh.Eman.Models.Document.Space.SpatialElement;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public final class TextEditorPanel extends JPanel implements KeyListener {
	TextModel model;
	SpatialElement space;
	private JScrollPane scrollPane;
	private JTextArea textArea;

	public TextEditorPanel(TextModel model, SpatialElement space) {
		this.model = model;
		this.space = space;
		buildComponents();
	}

	private void buildComponents() {
		scrollPane = new JScrollPane();
		textArea = new JTextArea();

		// Word-boundary wrapping only takes effect because line wrap is turned on too.
		textArea.setWrapStyleWord(true);
		textArea.setLineWrap(true);
		textArea.setText(model.getText());

		setLayout(new BorderLayout());
		setPreferredSize(new Dimension(400, 250));

		scrollPane.setViewportView(textArea);
		add(scrollPane, BorderLayout.CENTER);
		textArea.addKeyListener(this);
	}

	@Override
	public final void keyPressed(KeyEvent e) {

	}

	@Override
	public final void keyReleased(KeyEvent e) {
		// Copies the full text on every release, including keys that change nothing, such as
		// arrows.
		model.setText(textArea.getText());
		space.markAttrDirty(LayoutAttributeNames.floatAttributeNames[3]);
	}

	@Override
	public final void keyTyped(KeyEvent e) {

	}
}
