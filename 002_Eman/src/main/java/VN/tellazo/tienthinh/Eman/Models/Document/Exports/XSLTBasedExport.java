/*
 * Exports a document by running it through an XSLT stylesheet and then, depending on the MIME type
 * the transform reports, may launch a viewer or build script on the result. exportDocument is the
 * usual entry: it picks the output file, runs transformWithStylesheet, may show a notice and calls
 * runExporter, which starts the external process and attaches StreamDrainer threads to its output.
 * The main method instead takes -f and -t arguments, transforms one file and exits the JVM. Static
 * fields keep the chosen executable paths and the notice setting for later exports in the same
 * run.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.Exports;

import VN.tellazo.tienthinh.Eman.Application.Servlet;
import VN.tellazo.tienthinh.Eman.Application.ResourceManager;
import VN.tellazo.tienthinh.Eman.Utils.FileChooser.ExtensionFileFilter;
import VN.tellazo.tienthinh.Eman.Utils.FileChooser.ExtensionFileView;

import java.io.File;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.xml.transform.Result;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;

public class XSLTBasedExport extends Servlet {

	/**
	 * Command-line entry; the constructor does all the work and ends with System.exit.
	 */
	public static void main(String[] args) {
		new XSLTBasedExport(args);
	}

	/**
	 * Scans arguments in order: -f takes the next argument as the source and converts it with
	 * toUrl, and -t takes the next one as the output path. Unknown arguments are ignored, and a
	 * later repeat of a flag overrides an earlier one. For example
	 * {"-f","doc.xml","-t","out.html"} sets both, with i advanced past each value.
	 */
	public final void parseArguments(String[] av) {

		if ((av.length == 0))
			return;

		for (int i = 0; i < av.length; ++i) {

			if (av[i].equals("-f")) {

				// The bounds check keeps av[++i] inside the array when the flag is the last
				// argument; in that case a message is printed and the loop moves on.
				if ((i + 1) < av.length) {
					baseLocation = toUrl(av[++i]);
				} else {
					System.out.println(
							"-f argument need a file name");
				}
			} else if (av[i].equals("-t")) {

				if ((i + 1) < av.length) {
					outputPath = av[++i];
				} else {
					System.out.println(
							"-t argument need a file name");
				}
			}
		}
	}

	/**
	 * Used by exportDocument, which needs an instance for transformWithStylesheet without parsing
	 * arguments or exiting.
	 */
	protected XSLTBasedExport() {}

	protected XSLTBasedExport(String[] args) {

		parseArguments(args);

		// outputPath is static, so it must already have been set by -t in parseArguments above.
		StreamResult dr = new StreamResult(XSLTBasedExport.outputPath);

		String baseSysLoc = this.baseLocation.toExternalForm();
		// baseUrl keeps everything before the last slash of the source location, so
		// file:/work/doc.xml gives file:/work.
		this.baseUrl = baseSysLoc.substring(0, baseSysLoc.lastIndexOf("/"));

		super.doTransform(new StreamSource(baseSysLoc), dr);

		System.out.println("Tranformation done.");
		// Ends the JVM, so the constructor never returns to main.
		System.exit(0);
	}

	/**
	 * Chooses how to open the transform result from the executor MIME type; any other type returns
	 * without starting a process. commandArgs is read only for java/midlet, which needs at least
	 * three entries.
	 */
	private void runExporter(String targetType, Result output, File destiniationFile, String[] commandArgs) throws IOException {

		Process pro = null;
		Runtime rt = Runtime.getRuntime();

		if (targetType.equals("text/smil20")) {

			pro = launchRealPlayer(rt, output);
		} else if (targetType.equals("text/xhtml+smil")) {

			pro = launchIExplorer(rt, output);
		} else if (targetType.equals("java/midlet")) {

			pro = runMidletBuild(rt, destiniationFile.getAbsolutePath(), commandArgs[0], commandArgs[1], commandArgs[2]);
		} else if (targetType.equals("java/jmm")) {

			pro = runJmmBuild(rt, destiniationFile.getAbsolutePath());
		} else if (targetType.equals("text/java")) {

			// This branch first compiles a fixed source file, waits for the compiler to finish so
			// the classes exist, then starts the runtime on the compiled main class from the same
			// working directory.
			String strCompDir = "C:/Users/devuser/Generators/MHP_Multimedia/scripts";
			// Compile InputResource.java
			String[] compParams = new String[6];
			compParams[0] = "javac.exe";
			compParams[1] = "-d";

			compParams[2] = "\"../Classes\"";
			compParams[3] = "-classpath";
			compParams[4] = "\"../resources;../Classes;C:/Program Files/CANAL+ Technologies/Stbs/Profiles/Xenon I/MHW/Mhw1/Classes/mhdk.jar\"";
			compParams[5] = "../sources/httv/multimedia_mhp/application/InputResource.java";

			File compilerDir = new File(strCompDir); 
			pro = rt.exec(compParams, null, compilerDir);
			// Both compiler streams are drained while waiting; otherwise a full output buffer
			// could stall the compiler and waitFor would not return.
			new StreamDrainer(pro.getErrorStream()).start();
			new StreamDrainer(pro.getInputStream()).start();
			try {
				// An interrupt is only printed, and the run step still proceeds.
				pro.waitFor();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			compParams = new String[4];
			compParams[0] = "C:/Program Files/Canal+ Technologies/MHDK/STBS/Profiles/Standard/Mvm.exe";
			compParams[1] = "-classpath";
			compParams[2] = "\"../resources;../Classes;C:/Program Files/CANAL+ Technologies/Stbs/Profiles/Xenon I/MHW/Mhw1/Classes/mhdk.jar\"";
			compParams[3] = "httv/multimedia_mhp/application/MHP_Main_App";


			pro = rt.exec(compParams, null, compilerDir);

			System.out.println(" After vMediaType.equals(MHP_MIMETYPE)");
		} else {

			return;
		}

		// Only the last process started is drained here; a null process comes from the launchers
		// when no executable path was chosen.
		if (pro != null) {
			StreamDrainer err = new StreamDrainer(pro.getErrorStream());
			StreamDrainer out = new StreamDrainer(pro.getInputStream());
			err.start();
			out.start();
		}
	}

	/**
	 * Finds the browser executable once per run: it tries a default install path and, if that file
	 * is missing, asks the user with a file chooser. The path is cached in lastPath; cancelling
	 * resets it to null, so no process starts and the next call asks again. The result's system ID
	 * is passed as the single argument.
	 */
	private static Process launchIExplorer(Runtime rt, Result output) throws IOException {

		Process pro = null;

		if (XSLTBasedExport.lastPath == null) {

			XSLTBasedExport.lastPath = "C:/Program Files/Internet Explorer/IEXPLORE.EXE";

			File f = new File(XSLTBasedExport.lastPath);
			if (!f.exists()) {

				final JFileChooser fc = new JFileChooser();
				fc.setDialogType(JFileChooser.OPEN_DIALOG);
				fc.setDialogTitle("Specify Internet Explore (IE 5.5 or later)");
				fc.setFileFilter(ExtensionFileFilter.getInstance().configure(new String[]{"exe", "EXE"}, "Specify Internet Explore (IE 5.5 or Later)"));

				fc.setFileView(new ExtensionFileView(".eman"));
				// The chooser starts in the default programs folder when it exists, otherwise at
				// the drive root.
				f = new File("C:/Program Files/");
				if (f.exists()) {
					fc.setCurrentDirectory(f);
				} else {
					fc.setCurrentDirectory(new File("C:/"));
				}

				int result = fc.showOpenDialog(null);
				if (result == JFileChooser.APPROVE_OPTION) {
					File in = fc.getSelectedFile();
					if (in != null) {
						XSLTBasedExport.lastPath = in.getAbsolutePath();
					}
				} else {
					XSLTBasedExport.lastPath = null;
				}
			}
		}

		if (XSLTBasedExport.lastPath != null) {
			pro = rt.exec(new String[]{XSLTBasedExport.lastPath, output.getSystemId()});
		}

		return pro;
	}

	/**
	 * Same lookup and caching as launchIExplorer, but for a media player executable, cached in
	 * fallbackName.
	 */
	private static Process launchRealPlayer(Runtime rt, Result output) throws IOException {

		Process pro = null;

		if (fallbackName == null) {

			fallbackName = "C:/Program Files/Real/RealPlayer/realplay.exe";

			File f = new File(fallbackName);
			if (!f.exists()) {

				final JFileChooser fc = new JFileChooser();
				fc.setDialogType(JFileChooser.OPEN_DIALOG);
				fc.setDialogTitle("Specify RealOne Player");
				fc.setFileFilter(ExtensionFileFilter.getInstance().configure(new String[]{".exe", ".EXE"}, "Specify Specify RealOne Player"));

				fc.setFileView(new ExtensionFileView(".eman"));
				f = new File("C:/Program Files/");
				if (f.exists()) {
					fc.setCurrentDirectory(f);
				} else {
					fc.setCurrentDirectory(new File("C:/"));
				}
				int returnVal = fc.showOpenDialog(null);

				if (returnVal == JFileChooser.APPROVE_OPTION) {
					File file = fc.getSelectedFile();
					if (file != null) {
						fallbackName = file.getAbsolutePath();
					}
				} else {
					fallbackName = null;
				}
			}
		}

		if (fallbackName != null) {
			pro = rt.exec(new String[]{fallbackName, output.getSystemId()});
		}

		return pro;
	}

	/**
	 * Runs build.bat from the mobile scripts folder under the resource base path, with that folder
	 * as working directory, passing the document path and the three caller-supplied arguments in
	 * order.
	 */
	private static Process runMidletBuild(Runtime rt, String docName, String typePlayer, String usePre, String typeCode) throws IOException {

		String midlet_building_scripts = new StringBuffer().append(ResourceManager.getInstance().getBasePath())
		.append("/Scripts/3tmanmobile/bin").toString();

		File workingDir = new File(midlet_building_scripts);

		String midlet_building_script = new StringBuffer().append(midlet_building_scripts)
		.append("/build.bat").toString();

		return rt.exec(new String[]{midlet_building_script, docName, typePlayer, usePre, typeCode}, null, workingDir);
	}

	/**
	 * Same as runMidletBuild, but runs build_jmmobile.bat with only the document path.
	 */
	private static Process runJmmBuild(Runtime rt, String docName) throws IOException {

		String midlet_building_scripts = new StringBuffer().append(ResourceManager.getInstance().getBasePath())
		.append("/Scripts/3tmanmobile/bin").toString();

		File workingDir = new File(midlet_building_scripts);

		String midlet_building_script = new StringBuffer().append(midlet_building_scripts)
		.append("/build_jmmobile.bat").toString();

		return rt.exec(new String[]{midlet_building_script, docName}, null, workingDir);
	}

	/**
	 * Transforms document with the stylesheet at xslPath and, when the transform reports an
	 * executor MIME type, may show a notice and launch the result. For java/midlet and java/jmm
	 * the output goes to a fixed Java source file in the scripts tree instead of file; every other
	 * type writes to file.
	 */
	public static void exportDocument(
			Document document, java.io.File file, String targetType, String[] commandArgs, String xslPath) {

		XSLTBasedExport exporter = new XSLTBasedExport();
		StreamResult output;

		if ("java/midlet".equals(targetType)) {
			String midia_building_script = new StringBuffer().append(ResourceManager.getInstance().getBasePath())
			.append("/Scripts/3tmanmobile/src/example/mobile/application/Ctmanmobile.java").toString();

			output = new StreamResult(new File(midia_building_script));
		} else if ("java/jmm".equals(targetType)) {
			String midia_building_script = new StringBuffer().append(ResourceManager.getInstance().getBasePath())
			.append("/Scripts/3tmanmobile/bin/Cjmmobile.java").toString();

			output = new StreamResult(new File(midia_building_script));
		} else {

			output = new StreamResult(file);
		}

		DOMSource source = new DOMSource(document);

		// targetType is stored statically before the transform, so it is shared by all instances
		// and keeps the last export's value.
		XSLTBasedExport.targetType = targetType;
		// A null result means nothing is shown or launched.
		String executorMimeType = exporter.transformWithStylesheet(source, output, xslPath);

		if (executorMimeType != null) {

			try {
				if (XSLTBasedExport.showNotice) {

					JRadioButton noShowNext = new JRadioButton("don't show this message next time", false);
					String msg = "The exported document will be presented after this message.\n";

					if (executorMimeType.equals("java/midlet")) {
						msg = "You must install J2ME Wireless Toolkit version 2.3 or higher, if you want to view \n"
							+ "the generated application after this message.\n"
							+ "Go to <http://java.sun.com/products/midp/index.jsp> for more information\n";
					} else if (executorMimeType.equals("java/jmm")) {
						msg = "The JMM document will be generated at:\n"
							+ file.getAbsolutePath()
							+ "\nThis document can be pushed up to a Web server, \n"
							+ "then your client can use the JM-Mobile Browser to download and playback it from a mobilephone.\n"
							+ "The JM-Mobile Browser can be downloaded at http://www.jm-mobile.com";
					}

					Object[] msgs = {msg, noShowNext};
					JOptionPane.showMessageDialog(
							null, msgs, "Play generated application", JOptionPane.INFORMATION_MESSAGE);

					// Ticking the button turns the notice off for every later export in this run,
					// since showNotice is static.
					XSLTBasedExport.showNotice = !noShowNext.isSelected();
				}

				if (XSLTBasedExport.openAfterExport) {
					exporter.runExporter(executorMimeType, output, file, commandArgs);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Output path for the command-line export, set by -t.
	 */
	public static String outputPath;
	/**
	 * When true, exportDocument shows the notice dialog before launching; the dialog's checkbox
	 * clears it.
	 */
	public static boolean showNotice = true;
	private static boolean openAfterExport = true;
}
