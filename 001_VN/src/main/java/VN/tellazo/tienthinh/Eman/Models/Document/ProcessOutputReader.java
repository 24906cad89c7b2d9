/*
 * Drains a child process's standard output on its own thread. It stores the last line that starts
 * with "id: " into slot 2 of the caller's shared array, with the prefix kept, or null if no such
 * line appears. IOException is logged.
 */
package VN.tellazo.tienthinh.Eman.Models.Document;

import VN.tellazo.tienthinh.Eman.Models.Document.Exports.XSLTBasedExport;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.logging.Level;
import java.util.logging.Logger;

final class ProcessOutputReader implements Runnable {

  private Process proc;
  private String[] result;

  ProcessOutputReader(DocumentManager documentManager, Process proc, String[] result) {
     this.proc = proc;
     this.result = result;
  }

  @Override
  public final void run () {
    String line;
    BufferedReader reader;
    try{
         reader = new BufferedReader(new InputStreamReader(proc.getInputStream()));
         // Cleared first, so slot 2 holds this process's id line only once run has returned.
         result[2]=null;
         // keeps the last line reporting an id
         while ((line = reader.readLine()) != null) {
            if(line.startsWith("id: ")) {
               result[2] = line;
            }
         }
         reader.close();
       }catch(IOException e){
          Logger.getLogger(XSLTBasedExport.class.getName()).log(Level.SEVERE, null, e);
       }
  }
}
