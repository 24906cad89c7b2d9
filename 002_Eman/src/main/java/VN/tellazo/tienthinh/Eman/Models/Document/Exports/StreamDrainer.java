/*
 * Background thread that reads a child process's output line by line and discards it until end of
 * stream, so the process does not stall on a full pipe; read errors are printed.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.Exports;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

final class StreamDrainer extends Thread {

	StreamDrainer(InputStream is) {
		stream = is;
	}

	@Override
	public final void run() {
		try {
			InputStreamReader isr = new InputStreamReader(stream);
			BufferedReader br = new BufferedReader(isr);
			while (br.readLine() != null);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	InputStream stream;
}
