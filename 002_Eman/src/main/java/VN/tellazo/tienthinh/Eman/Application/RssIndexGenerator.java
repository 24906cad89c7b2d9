/*
 * Builds a binary index of an RSS document from its channel title and link and from each item's
 * title and link, after asking for the file paths in a modal Swing dialog. showDialog lays out two
 * read-only path fields whose "..." buttons call actionPerformed, which fills the matching field
 * from a file chooser. On OK with both paths set, generateIndex reads the whole RSS file, parses
 * it with VTD-XML and passes the navigator to writeIndex. writeIndex builds the payload in memory
 * and writes it to the output file after its byte length. The output path reaches writeIndex
 * through the outputFile field, which generateIndex sets first.
 */
package VN.tellazo.tienthinh.Eman.Application;

import com.ximpleware.AutoPilot;
import com.ximpleware.ParseException;
import com.ximpleware.VTDGen;
import com.ximpleware.VTDNav;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public final class RssIndexGenerator implements ActionListener {

    JTextField rssPathField;
    JTextField indexPathField;
    private String outputFile;
    /**
     * These command strings tie the buttons made in showDialog to the branches in actionPerformed.
     */
    private static String rssInAction = "rssinfileaction";
    private static String indexOutAction = "indexoutfileaction";

    /**
     * Output layout: an int length L, then L bytes made of a UTF channel title, a UTF channel
     * link, an int item count, then one UTF title and one UTF link per item.
     */
    private void writeIndex(VTDNav vn, AutoPilot ap) {
        FileOutputStream fos = null;
        try {

            Vector titleVector = new Vector(3);
            Vector linkVector = new Vector(3);

            // step 1: retrieve title
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream d_s = new DataOutputStream(baos);

            // The path is relative to the root element, and evalXPath leaves the cursor on the
            // first match.
            ap.selectXPath("channel/title"); // get the first occurrence of title
            ap.evalXPath();

            int index = vn.getText(); // index is the token index of text

            // toNormalizedString trims the text token and collapses its internal whitespace.
            String title = vn.toNormalizedString(index);

            d_s.writeUTF(title);
            System.out.println("Title " + title);

            // move to the channel link next to the title
            vn.toElement(VTDNav.NEXT_SIBLING, "link");
            index = vn.getText();
            String link = vn.toNormalizedString(index);

            d_s.writeUTF(link);

            System.out.println("Link " + link);

            int count = 0;
            // step 2 retrieve each item 
            ap.resetXPath();

            // The cursor is reset to the root so the relative paths are evaluated from there
            // rather than from the channel link: items inside the channel, or next to it.
            vn.toElement(VTDNav.ROOT);
            ap.selectXPath("channel/item | item");
            // evalXPath returns -1 once no item matches remain, and each match leaves the cursor
            // on an item element.
            while (ap.evalXPath() != -1) {
                // The cursor moves to the item's first title child. A missing or empty title is
                // kept as "", so every item adds one entry to titleVector.
                title = "";
                if (vn.toElement(VTDNav.FC, "title")) {
                    index = vn.getText();
                    if (index != -1) {
                        title = vn.toNormalizedString(index);
                        System.out.println(" 	title Text  ==> " + title);
                    }
                    // Going back to the item matters, because otherwise the link lookup would
                    // search the title's children.
                    vn.toElement(VTDNav.PARENT);
                }
                titleVector.addElement(title);

                link = "";
                if (vn.toElement(VTDNav.FC, "link")) {
                    index = vn.getText();
                    if (index != -1) {
                        link = vn.toNormalizedString(index);
                        System.out.println(" 	link Text  ==> " + link);
                    }
                    // move back to the item
                    vn.toElement(VTDNav.PARENT);
                }
                linkVector.addElement(link);
                count++;
            }
            ap.resetXPath();

            System.out.println("Total # of element " + count);

            // Titles and links are paired by position; every item added one of each.
            d_s.writeInt(count);
            for (int i = 0; i < count; i++) {

                d_s.writeUTF((String) titleVector.get(i));
                d_s.writeUTF((String) linkVector.get(i));
            }
            d_s.flush();
            // The bytes are taken after flush, so that everything written through d_s is included.
            byte b[] = baos.toByteArray();
            d_s.close();
            baos.close();
            fos = new FileOutputStream(this.outputFile);
            DataOutputStream dos = new DataOutputStream(fos);
            //first write the whole length
            dos.writeInt(b.length);
            dos.write(b, 0, b.length);
            dos.flush();
            dos.close();
            fos.close();

        } catch (Exception e) {
            e.printStackTrace();
            // A partly written index is not left behind, and the user is told.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
                new File(this.outputFile).delete();
            }
            JOptionPane.showMessageDialog(null, "The index file could not be generated:\n" + e,
                    "Error", JOptionPane.ERROR_MESSAGE);
        }

    }

    /**
     * Invoked when an action occurs.
     */
    public final void actionPerformed(ActionEvent e) {

        // The chooser opens in the directory used last, and on approval that directory is updated
        // for the next chooser.
        JFileChooser chooser = new JFileChooser(ApplicationManager.currentDirectory);

        String actionName = e.getActionCommand();

        if (actionName.equals(RssIndexGenerator.rssInAction)) {
            chooser.setDialogTitle("Choose a RSS file");
            chooser.setDialogType(JFileChooser.OPEN_DIALOG);
            chooser.addChoosableFileFilter(RssFileFilter.getInstance());
        } else if (actionName.equals(RssIndexGenerator.indexOutAction)) {
            chooser.setDialogTitle("Specify a generated file");
            chooser.setDialogType(JFileChooser.SAVE_DIALOG);
            chooser.addChoosableFileFilter(IjmFileFilter.getInstance());
        }

        int rc = chooser.showSaveDialog(null);
        // Cancelling or closing the chooser leaves both path fields unchanged.
        if (rc == JFileChooser.APPROVE_OPTION) {
            File f = chooser.getSelectedFile();
            ApplicationManager.currentDirectory = chooser.getCurrentDirectory();
            JTextField field;
            if (actionName.equals(RssIndexGenerator.rssInAction)) {
                field = this.rssPathField;
            } else if (actionName.equals(RssIndexGenerator.indexOutAction)) {
                field = this.indexPathField;
            } else {
                // Any other action command changes no field.
                return;
            }
            field.setText(f.getAbsolutePath());
        }
    }

    /**
     * Shows a modal dialog asking for the RSS file and the *.ijm index file.
     */
    protected final void showDialog() {
        JPanel aboutPanel = new JPanel();
        aboutPanel.setPreferredSize(new Dimension(300, 100));
        // With no layout manager, each setBounds call below sets a component's fixed position
        // inside the 300x100 panel.
        aboutPanel.setLayout(null);

        JLabel label1 = new JLabel("JM-Mobile doc. description file");
        aboutPanel.add(label1);
        label1.setBounds(0, 0, (int) label1.getPreferredSize().getWidth(), 20);

        this.rssPathField = new JTextField();
        // The fields are read-only, so paths are entered only through the choosers.
        this.rssPathField.setEditable(false);
        aboutPanel.add(this.rssPathField);
        this.rssPathField.setBounds(0, 20, 260, 20);

        JButton open = new JButton("...");
        open.setActionCommand(RssIndexGenerator.rssInAction);
        aboutPanel.add(open);
        open.setBounds(262, 20, 30, 20);
        open.addActionListener(this);

        JLabel label2 = new JLabel("*.ijm output file");
        aboutPanel.add(label2);
        label2.setBounds(0, 50, (int) label2.getPreferredSize().getWidth(), 20);
        this.indexPathField = new JTextField();
        this.indexPathField.setEditable(false);
        aboutPanel.add(this.indexPathField);
        this.indexPathField.setBounds(0, 70, 260, 20);

        open = new JButton("...");
        open.setActionCommand(indexOutAction);
        aboutPanel.add(open);
        open.setBounds(262, 70, 30, 20);
        open.addActionListener(this);

        JOptionPane pane = new JOptionPane();
        pane.setMessage(new Object[]{aboutPanel});
        pane.setOptionType(JOptionPane.OK_CANCEL_OPTION);

        JDialog dlg = pane.createDialog(null, "JM-Mobile Doc. Index Generator");
        // The dialog from createDialog is modal, so this call blocks until the user closes it.
        dlg.setVisible(true);

        Object selectedValue = pane.getValue();
        // getValue is null when the dialog is closed without a button, and otherwise holds the
        // chosen option as an Integer.
        if (selectedValue != null && selectedValue instanceof Integer
                && ((Integer) selectedValue).intValue() == JOptionPane.OK_OPTION) {
            String rssFile = this.rssPathField.getText();
            String outFile = this.indexPathField.getText();
            if (!rssFile.equals("") && !outFile.equals("")) {
                // Example: "out" becomes "out.ijm", and "index.ijm" stays as it is.
                if (!outFile.endsWith(".ijm")) {
                    outFile += ".ijm";
                }
                generateIndex(rssFile, outFile);
            }
        }
    }

    private void generateIndex(String rssFile, String indexFile) {
        try {

            // This is set before writeIndex runs, which reads it to open the output file.
            this.outputFile = indexFile;

            File f = new File(rssFile);

            FileInputStream fis = new FileInputStream(f);

            // The buffer is the file's length cast to int, and the parser is given the whole
            // array.
            byte b[] = new byte[(int) f.length()];
            fis.read(b);

            VTDGen vg = new VTDGen();
            vg.setDoc(b);
            // Passing true turns on namespace-aware parsing.
            vg.parse(true);
            VTDNav vn = vg.getNav();
            AutoPilot ap = new AutoPilot(vn);

            writeIndex(vn, ap);

        } catch (ParseException e) {
            System.out.println(" XML file parsing error \n" + e);
        } catch (IOException e) {
            System.out.println(" IO exception condition" + e);
        }
    }
}
