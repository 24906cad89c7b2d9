/*
 * Posts a usage report to a fixed web service and tells the user from its reply whether a newer
 * release exists. run sends the purchase id (or TRIAL), a drive serial number and an edition code
 * as a form body, then scans the reply for a marker line, a status line and an info line of the
 * form "version url". That version is compared with the built-in one, and a modal HTML message
 * with a link appears when the server's version is higher or showWhenCurrent is set. Failures are
 * printed and otherwise ignored.
 */
package VN.tellazo.tienthinh.Eman.Application;

import VN.tellazo.tienthinh.Eman.Models.Document.MediaTypes;
import VN.tellazo.tienthinh.Eman.Views.windows.WindowManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;

final class UpdateChecker implements Runnable {

	/**
	 * When true the message appears even if the local version is current or newer; when false only
	 * an older local version triggers it.
	 */
	private boolean showWhenCurrent;
	
	private ApplicationManager app; 
		
	UpdateChecker(ApplicationManager app, boolean showWhenCurrent) {
		this.app = app;
		this.showWhenCurrent = showWhenCurrent;
	}
	
	public final void run() {
		
		try {
			URL url = new URL("http://www.vendor.example/services/usage.php");
			URLConnection conn = url.openConnection();
			// Enables output so the body can be written; writing a body makes an HTTP connection
			// send a POST.
			conn.setDoOutput(true);
			OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
			String pcid;
			
			if (app.license.isTrialLicense()) {
				pcid = "TRIAL";
			} else {
				pcid = app.license.getPurchaseId();
			}
			
			String text = "id=1&pcid=" + pcid + "&rtnum=" + Eman.readDriveSerialNumber("C:") + "&edition=" + "JMME";					
			
			wr.write(text);
			wr.flush();
			
			// Get the response
			BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			
			int check = -1;
			String line;
			
			// skip lines until the response marker
			while (check != 150402 && (line = rd.readLine()) != null) {
				try {
					check = Integer.parseInt(line);
				} catch (NumberFormatException nfe) {
					check = -1;
				}
			}
			String info = null;
			int status = -1;
			// After the marker, one line is read as edition and the next as status; a missing line
			// counts as non-numeric because parseInt(null) throws NumberFormatException, leaving
			// status at -1.
			if (check == 150402) {
				String s1 = rd.readLine();
				int edition = 0;
				try {
					edition = Integer.parseInt(s1);
				} catch (NumberFormatException nfe2) {}
				
				s1 = rd.readLine();
				try {
					status = Integer.parseInt(s1);
				} catch (NumberFormatException nfe2) {
					status = -1;
				}
			}
			
			// Status 0 means the next line carries the info; a blank line leaves info null, so no
			// dialog appears.
			if (status == 0) {
				String s = rd.readLine();
				if (s != null) {
					s = s.trim();
				
					if (! s.equals("")) {
						info = s;
						System.out.println("*** " + info);
					} else {
						if (app.title == null) {
							app.title = s;
						}
					}
				}
			}	
								
			wr.close();
			rd.close();
			
			// Info splits at its first space: "2.0.1 rest" gives version "2.0.1" and "rest" as the
			// link; info without a space shows nothing.
			if (info != null) {
				int index = info.indexOf(' ');
				if (index != -1) {
					String version = info.substring(0, index).trim();
					String url2 = info.substring(index + 1).trim();
								
					// r > 0 means the server's version is higher than the built-in one, r < 0 that
					// it is lower.
					int r = compareVersions(version, "1.3.45");
					String remainingText;
					
					if (r == 0) {
						remainingText = "You have the LAST version " + version;	
					} else if (r < 0) {
						remainingText = "\tYou have a NEWER version than the version " + version + " on the server";	
					} else {
						remainingText = "You have the OLDER version than version " + version + " on the server";	
					}
					
					if (showWhenCurrent || r > 0) {

						JEditorPane editor = new JEditorPane();
						// Message and link are escaped before being placed into the HTML string.
						editor.setContentType(MediaTypes.typeConstants[20]);
						String link = escapeHtml(url2);
						editor.setText("<html><head></head><body><p>" + escapeHtml(remainingText) + "</p><p> For more information go to " + "<a href=\""
								+ " " + link + "\">" + link + "</a></p></body></html>");
						editor.setEditable(false);
						editor.addHyperlinkListener(new UpdateHyperlinkListener(this));

						JOptionPane pane = new JOptionPane();
						pane.setMessage(editor);
						pane.setMessageType(JOptionPane.INFORMATION_MESSAGE);
						JDialog dialog;
						dialog = pane.createDialog(WindowManager.getInstance().getFocusedWindow(), "Acme");
						dialog.setVisible(true);
						dialog.dispose();
					}
				}
			}	
						
		}
		catch (MalformedURLException mue) { mue.printStackTrace(); } 
		catch (IOException ioe)           { ioe.printStackTrace(); }
		catch (Exception e) {
			e.printStackTrace();
		}		
	}

	/**
	 * Compares dot-separated parts left to right, padding the shorter side with "0"; numeric parts
	 * compare as numbers, others as strings. Example: "1.10" vs "1.9" gives 1 since 10 > 9, and
	 * "1.2" vs "1.2.0" gives 0. String comparison can return any magnitude, so callers test only
	 * the sign.
	 */
	private static int compareVersions(String a, String b) {
		String[] pa = a.split("\\.");
		String[] pb = b.split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			String x = i < pa.length ? pa[i] : "0";
			String y = i < pb.length ? pb[i] : "0";
			int c;
			try {
				int ix = Integer.parseInt(x);
				int iy = Integer.parseInt(y);
				c = ix < iy ? -1 : (ix == iy ? 0 : 1);
			} catch (NumberFormatException nfe) {
				c = x.compareTo(y);
			}
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}

	/**
	 * Replaces the five HTML-special characters with entities so server text shows literally;
	 * "a<b" becomes "a&lt;b".
	 */
	private static String escapeHtml(String s) {
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
