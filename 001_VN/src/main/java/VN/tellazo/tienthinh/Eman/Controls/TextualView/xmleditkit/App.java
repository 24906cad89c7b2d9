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

    public App() {
        super("XMLEditorKit example");
        try {
            setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            // Installs the editor kit
            XmlEditorKit xmlEditorKit = new XmlEditorKit();
            editorPane.setEditorKit(xmlEditorKit);

            // Loads the xml file
            File file = new File("C:/Dev/NetBeanMobiles/JMEditor/Samples/BBCLearningEnglish/bbcLearningEnglish.xml");
            editorPane.read(new FileReader(file), "text/xml");

            // Fonts
            editorPane.setFont(new Font("Courier", Font.PLAIN, 12));
            editorPane.getDocument().putProperty(PlainDocument.tabSizeAttribute, new Integer(4));

            getContentPane().add(new JScrollPane(editorPane));

            setSize(620, 450);
            setLocationRelativeTo(null);
        } catch (IOException ex) {
            Logger.getLogger(App.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String[] args) {
        App app = new App();
        app.setVisible(true);
    }
}
