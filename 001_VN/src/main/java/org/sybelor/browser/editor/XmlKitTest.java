/*
 * Shows the file named by the only command-line argument in an XmlEditorPane inside a scrolled 600
 * by 600 frame.
 */
package org.sybelor.browser.editor;

import java.awt.BorderLayout;
import java.io.File;
import java.io.FileReader;

import javax.swing.JFrame;
import javax.swing.JScrollPane;

/**
 * Command line tester for XmlEditorKit; opens the file given as argument.
 */
public class XmlKitTest {

  public static void main(String[] args) {
    if (args.length != 1) {
      System.err.println("need filename argument");
      System.exit(1);
    }
    // Any failure while reading the file or building the window prints the stack trace and exits
    // with status 1, as a wrong argument count does.
    try {
      XmlEditorPane pane = new XmlEditorPane(true);
      File file = new File(args[0]);
      FileReader reader = new FileReader(file);
      pane.read(reader, file);
      JScrollPane scrollPane = new JScrollPane(pane);
      JFrame frame;
      frame = new JFrame("XmlEditorKit: " + args[0]);
      frame.getContentPane().setLayout(new BorderLayout());
      frame.getContentPane().add(scrollPane, BorderLayout.CENTER);
      frame.setSize(600, 600);
      frame.setVisible(true);
    } catch (Throwable th) {
      th.printStackTrace();
      System.exit(1);
    }
  }

}
