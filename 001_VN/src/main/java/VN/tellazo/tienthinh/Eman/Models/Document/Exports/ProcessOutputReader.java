/*
 * Reads a child process's standard output line by line until the stream ends, then closes the
 * reader; read errors are logged. A line is used only when not verbose and the shared progress
 * frame exists. Otherwise it is still read, so the output keeps draining.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.Exports;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.logging.Level;
import java.util.logging.Logger;

final class ProcessOutputReader implements Runnable {
    private Process process;
    private boolean verbose;

    ProcessOutputReader(XSLTBasedExport e, Process p, boolean verbose) {
        this.process = p;
        this.verbose = verbose;
    }

    @Override
    public void run() {
        try {
            BufferedReader b = new BufferedReader(new InputStreamReader(this.process.getInputStream()));

            String l;
            while((l = b.readLine()) != null) {
                if (!this.verbose && XSLTBasedExport.progressFrame != null) {
                    // A line is shown as a message if it starts with a dash, or if it has "[javac]
                    // " along with " package", " class", " public", a caret or "error". Any other
                    // line only adds a dot. For example, "[javac] Foo.java:3: error" is shown in
                    // full.
                    if (!l.startsWith("-") && (!l.contains("[javac] ") || !l.contains(" package") && !l.contains(" class") && !l.contains(" public") && !l.contains("^") && !l.contains("error"))) {
                        XSLTBasedExport.progressFrame.appendProgressDot();
                    } else {
                        XSLTBasedExport.progressFrame.appendMessage(l, -1);
                    }
                }
            }

            b.close();
        } catch (IOException ex) {
            Logger.getLogger(XSLTBasedExport.class.getName()).log(Level.SEVERE, (String)null, ex);
        }

    }
}
