/*
 * Opens a window that loads the XML file named on the command line into a JEditorPane driven by
 * XmlEditorKit, shown in 12-point Courier with four-column tabs. main checks for exactly one
 * argument before it builds and shows the frame.
 */
package VN.tellazo.tienthinh.Eman.Controls.TextualView.xmleditkit;

import java.awt.Font;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.text.PlainDocument;

public class App extends JFrame {

    private JEditorPane editorPane = new JEditorPane();

    public App(String fileName) {
        super("XMLEditorKit example");
        try {
            setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            // Installs the editor kit
            XmlEditorKit xmlEditorKit = new XmlEditorKit();
            // The kit must be installed before read, because read creates the document through the
            // pane's kit and fills it with that kit's reader.
            editorPane.setEditorKit(xmlEditorKit);

            // Loads the xml file
            File file = new File(fileName);
            editorPane.read(new FileReader(file), "text/xml");

            // Fonts
            editorPane.setFont(new Font("Courier", Font.PLAIN, 12));
            editorPane.getDocument().putProperty(PlainDocument.tabSizeAttribute, new Integer(4));

            getContentPane().add(new JScrollPane(editorPane));

            setSize(620, 450);
            setLocationRelativeTo(null);
        } catch (IOException ex) {
            // A failed read is only logged: the font, scroll pane and size are skipped, yet main
            // still shows the frame.
            Logger.getLogger(App.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * @param args the command line arguments: the xml file to show
     */
    public static void main(String[] args) {
        if (args.length != 1) {
            System.err.println("need filename argument");
            System.exit(1);
        }
        App app = new App(args[0]);
        app.setVisible(true);
    }
}
