/*
 * Transforms a DOM document into one of several output formats and then builds, launches or plays
 * the result with external programs. exportDocument drives the sequence: it shows or reuses a
 * static progress frame, picks a DOM or file result, sets the inherited targetType before each
 * transform, saves DOM output to a .jmm file, and then calls runTool. runTool maps a media-type
 * string to a command line, starts it, stores it in the static runningProcess that the cancel
 * listener can destroy, and blocks until it exits. main offers a command-line path that runs one
 * transform and exits the JVM.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.Exports;

import VN.tellazo.tienthinh.Eman.Application.Servlet;

public class XSLTBasedExport extends Servlet {
	/**
	 * Output file name taken from -t; only the command-line constructor uses it.
	 */
	private static java.lang.String outputPath;
	/**
	 * Short document name used to name the timesheet file: props[0] with quotes turned into spaces
	 * and trimmed, or else the file name up to its first dot.
	 */
	private static java.lang.String tsPrefix;
	/**
	 * Starts false, so the information dialog in exportDocument appears only after this is set
	 * true; ticking the dialog's box sets it false again.
	 */
	public static boolean showMessage = false;
	/**
	 * Gates the whole build and play stage of exportDocument; nothing in this class changes it.
	 */
	static private boolean buildEnabled = true;
	
	/**
	 * Created on the first non-silent export and kept afterwards, so later silent exports still
	 * report to it and still honour its cancelled flag.
	 */
	static ExportProcessJFrame progressFrame;
    /**
     * The external process runTool is currently waiting on; shared with CancelButtonListener,
     * which destroys it and sets it to null.
     */
    protected static java.lang.Process runningProcess;

	/**
	 * Used by exportDocument; it sets no state, so the caller sets the inherited targetType before
	 * each transform.
	 */
	protected XSLTBasedExport() {
	}
	
	/**
	 * Reads -f (source file, turned into a URL) and -t (output file); each flag consumes the next
	 * argument, a repeated flag overwrites the earlier value, unknown arguments are skipped, and a
	 * flag given last only prints a message.
	 */
	private XSLTBasedExport(java.lang.String[] args) {
		for (int argIndex = 0; (args.length != 0) && (argIndex < args.length); argIndex++) {
			if (args[argIndex].equals("-f")) {
				if (argIndex + 1 < args.length) {
					argIndex++;
					baseLocation = this.toUrl(args[argIndex]);
				} else {
					java.lang.System.out.println("-f argument need a file name");
				}
			} else if (args[argIndex].equals("-t")) {
				if (argIndex + 1 < args.length) {
					argIndex++;
					outputPath = args[argIndex];
				} else {
					java.lang.System.out.println("-t argument need a file name");
				}
			}
		}
		javax.xml.transform.stream.StreamResult result = new javax.xml.transform.stream.StreamResult(outputPath);

		// Without "-f", baseLocation is never set here and this line fails.
		java.lang.String url = baseLocation.toExternalForm();
		// Drops the file name, e.g. file:/d/doc.xml gives a baseUrl of file:/d.
		baseUrl = url.substring(0, url.lastIndexOf("/"));
		// The target type is parseQuery's default, as a request with no "target" gets.
		parseQuery(null);

		boolean read = super.doTransform(new javax.xml.transform.stream.StreamSource(url), result);
		java.lang.System.out.println("Tranformation done.");
		// Exit code 0 when doTransform reports success and 1 otherwise, so the constructor never
		// returns to main.
		java.lang.System.exit(read ? 0 : 1);
	}

	/**
	 * All work happens in the constructor, which ends the JVM.
	 */
	public static void main(java.lang.String[] args) {
		new XSLTBasedExport(args);
	}

	/**
	 * Starts the external program chosen by vMediaType and returns its exit code: 1 when no
	 * process starts, except 0 for app/jmm. props arrive as args and must hold as many entries as
	 * the branch reads: five for java/midlet, four for play java/midlet, one for the jblackberry
	 * and play java/android branches. Exceptions from exec propagate to the caller.
	 */
	private int runTool(java.lang.String vMediaType, javax.xml.transform.Result vResultStream, java.io.File vJmmDoc, java.lang.String[] args, boolean silently)
			throws java.io.IOException {
		java.lang.Runtime mRuntime = java.lang.Runtime.getRuntime();

        // Cleared first so that a branch which starts nothing leaves no handle from an earlier
        // call to wait on.
        XSLTBasedExport.runningProcess = null;
		int exitValue = 1;

		// Viewer branches: text/xhtml+smil, text/xhtml5 or text/xhtml, and text/smil20 each launch
		// an executable with the exported document as its only argument.
		if (vMediaType.equals("text/xhtml+smil")) {
			java.lang.String[] mExecArgs = new java.lang.String[2];
			// lastPath is static, so the viewer path is probed or asked for only while it is null;
			// a chosen path is reused on later calls, and cancelling the chooser leaves null so
			// the next call asks again.
			if (XSLTBasedExport.lastPath == null) {
				XSLTBasedExport.lastPath = "C:/Program Files/Internet Explorer/IEXPLORE.EXE";
				java.io.File iExeFile = new java.io.File(XSLTBasedExport.lastPath);
				// The file chooser appears only when the default executable is missing.
				if (!iExeFile.exists()) {
					java.io.File f;
					javax.swing.JFileChooser fc = new javax.swing.JFileChooser();
					fc.setDialogType(javax.swing.JFileChooser.OPEN_DIALOG);
					fc.setDialogTitle("Specify Internet Explore (IE 5.5 or later)");
					fc.setFileFilter(VN.tellazo.tienthinh.Eman.Utils.FileChooser.ExtensionFileFilter.getInstance().configure(
							new java.lang.String[] { "exe", "EXE" }, "Specify Internet Explore (IE 5.5 or Later)"));
					fc.setFileView(new VN.tellazo.tienthinh.Eman.Utils.FileChooser.ExtensionFileView(".eman"));
					f = new java.io.File("C:/Program Files/");
					if (f.exists()) {
						fc.setCurrentDirectory(f);
					} else {
						fc.setCurrentDirectory(new java.io.File("C:/"));
					}
					int value = fc.showOpenDialog(VN.tellazo.tienthinh.Eman.Views.Window.WindowManager.getInstance().getFocusedWindow());
					if (value == javax.swing.JFileChooser.APPROVE_OPTION) {
						f = fc.getSelectedFile();
						if (f != null) {
							XSLTBasedExport.lastPath = f.getAbsolutePath();
						}
					} else {
						// With no viewer path no process starts and runTool returns 1, which
						// exportDocument does not report as a failure for text/xhtml types.
						XSLTBasedExport.lastPath = null;
					}
				}
			}
			java.lang.Process vProcess = null;

			if (XSLTBasedExport.lastPath != null) {
				mExecArgs[0] = XSLTBasedExport.lastPath;
				// A StreamResult built from a File carries the file's URI as its system ID, so the
				// viewer receives the exported document's URI.
				mExecArgs[1] = (vResultStream).getSystemId();
				vProcess = mRuntime.exec(mExecArgs);
			}
            XSLTBasedExport.runningProcess = vProcess;
		} else if (vMediaType.equals("text/xhtml5") || vMediaType.equals("text/xhtml")) {
            java.lang.String[] mExecArgs = new java.lang.String[2];
			java.lang.Process vProcess = null;
            // Unlike the branch above, this path is a local variable, so the check and any chooser
            // repeat on every call.
            String firefox = "C:/Program Files/Mozilla Firefox/firefox.exe";
            java.io.File iExeFile = new java.io.File(firefox);
            if (!iExeFile.exists()) {
                    java.io.File f;
                    javax.swing.JFileChooser fc = new javax.swing.JFileChooser();
                    fc.setDialogType(javax.swing.JFileChooser.OPEN_DIALOG);
                    fc.setDialogTitle("Specify Internet Explore (IE 5.5 or later)");
                    fc.setFileFilter(VN.tellazo.tienthinh.Eman.Utils.FileChooser.ExtensionFileFilter.getInstance().configure(
                                    new java.lang.String[] { "exe", "EXE" }, "Specify Internet Explore (IE 5.5 or Later)"));
                    fc.setFileView(new VN.tellazo.tienthinh.Eman.Utils.FileChooser.ExtensionFileView(".eman"));
                    f = new java.io.File("C:/Program Files/");
                    if (f.exists()) {
                            fc.setCurrentDirectory(f);
                    } else {
                            fc.setCurrentDirectory(new java.io.File("C:/"));
                    }
                    int value = fc.showOpenDialog(VN.tellazo.tienthinh.Eman.Views.Window.WindowManager.getInstance().getFocusedWindow());
                    if (value == javax.swing.JFileChooser.APPROVE_OPTION) {
                            f = fc.getSelectedFile();
                            if (f != null) {
                               firefox = f.getAbsolutePath();
                            }
                    } else {
                            firefox = null;
                    }
            }
            
            if (firefox != null) {
                    mExecArgs[0] = firefox;
                    mExecArgs[1] = (vResultStream).getSystemId();
                    vProcess = mRuntime.exec(mExecArgs);
            }
            XSLTBasedExport.runningProcess = vProcess;
		} else if (vMediaType.equals("text/java")) {
				// Compiles with javac, waits for it, then starts the compiled class in a separate
				// VM; the compile exit code is overwritten by the run's exit code at the end of
				// runTool.
				java.io.File vWorkDirFile = new java.io.File("C:/Users/devuser/Generators/MHP_Multimedia/scripts");
				
				java.lang.String[] vExecArgs = new java.lang.String[6];
				vExecArgs[0] = "javac.exe";
				vExecArgs[1] = "-d";
				vExecArgs[2] = "\"../Classes\"";
				vExecArgs[3] = "-classpath";
				vExecArgs[4] = "\"../resources;../Classes;C:/Program Files/CANAL+ Technologies/Stbs/Profiles/Xenon I/MHW/Mhw1/Classes/mhdk.jar\"";
				vExecArgs[5] = "../sources/httv/multimedia_mhp/application/InputResource.java";

				java.lang.Process vProcess = null;
				// Standard error is merged into standard output so a single reader thread receives
				// both streams.
				vProcess = new java.lang.ProcessBuilder(vExecArgs).directory(vWorkDirFile).redirectErrorStream(true).start();
				new Thread(new ProcessOutputReader(this, vProcess, silently)).start();
				
				try {
					exitValue = vProcess.waitFor();
				} catch (java.lang.InterruptedException anEvt) {
					anEvt.printStackTrace();
				}				
				java.lang.String[] vExecArgsForMvmExe = new java.lang.String[4];
				vExecArgsForMvmExe[0] = "C:/Program Files/Canal+ Technologies/MHDK/STBS/Profiles/Standard/Mvm.exe";
				vExecArgsForMvmExe[1] = "-classpath";
				vExecArgsForMvmExe[2] = "\"../resources;../Classes;C:/Program Files/CANAL+ Technologies/Stbs/Profiles/Xenon I/MHW/Mhw1/Classes/mhdk.jar\"";
				
				vExecArgsForMvmExe[3] = "httv/multimedia_mhp/application/MHP_Main_App";

				vProcess = null;
				// Runs from the same working directory, so the relative classpath entries resolve
				// the same way as for the compiler.
				vProcess = mRuntime.exec(vExecArgsForMvmExe, null, vWorkDirFile);
		
                // Only this second process is exposed to cancel and awaited at the end; the
                // compiler was awaited above.
                XSLTBasedExport.runningProcess = vProcess;
				System.out.println(" After vMediaType.equals(MHP_MIMETYPE)");
		} else if (vMediaType.equals("text/smil20")) {
			java.lang.String[] mExecArgs = new java.lang.String[2];
			// Same caching rule as lastPath, with the static fallbackName holding the player path.
			if (XSLTBasedExport.fallbackName == null) {
				XSLTBasedExport.fallbackName = "C:/Program Files/Real/RealPlayer/realplay.exe";
				java.io.File iExeFile = new java.io.File(XSLTBasedExport.fallbackName);
				if (!iExeFile.exists()) {
					java.io.File f;
					javax.swing.JFileChooser fc = new javax.swing.JFileChooser();
					fc.setDialogType(javax.swing.JFileChooser.OPEN_DIALOG);
					fc.setDialogTitle("Specify RealOne Player");
					fc.setFileFilter(VN.tellazo.tienthinh.Eman.Utils.FileChooser.ExtensionFileFilter.getInstance().configure(
							new java.lang.String[] { ".exe", ".EXE" }, "Specify Specify RealOne Player"));
					fc.setFileView(new VN.tellazo.tienthinh.Eman.Utils.FileChooser.ExtensionFileView(".eman"));
					f = new java.io.File("C:/Program Files/");
					if (f.exists()) {
						fc.setCurrentDirectory(f);
					} else {
						fc.setCurrentDirectory(new java.io.File("C:/"));
					}
					int value = fc.showOpenDialog(VN.tellazo.tienthinh.Eman.Views.Window.WindowManager.getInstance().getFocusedWindow());
					if (value == javax.swing.JFileChooser.APPROVE_OPTION) {
						f = fc.getSelectedFile();
						if (f != null) {
							XSLTBasedExport.fallbackName = f.getAbsolutePath();
						}
					} else {
						XSLTBasedExport.fallbackName = null;
					}
				}
			}
			java.lang.Process vProcess = null;
			if (XSLTBasedExport.fallbackName != null) {
				mExecArgs[0] = XSLTBasedExport.fallbackName;
				mExecArgs[1] = (vResultStream).getSystemId();
				vProcess = mRuntime.exec(mExecArgs);
			}
			XSLTBasedExport.runningProcess = vProcess;
		} else if (vMediaType.equals("java/midlet")) {
			// props entries 0 to 4 go to script arguments 2, 3, 5, 6 and 7, after the output path;
			// argument 4 carries the silent flag as 1 or 0.
			final java.lang.String titleOut = vJmmDoc.getAbsolutePath();
			final java.lang.String titleSuiteName = args[0];
			final java.lang.String titleVendorName = args[1];
			final java.lang.String titleVersion = args[2];
			final java.lang.String titleMidletName = args[3];
			final java.lang.String profileName = args[4];
			final boolean vSilently = silently;
			
	                java.io.File vWorkDirFile = new java.io.File(VN.tellazo.tienthinh.Eman.Application.ResourceManager.getInstance().getAppRootPath() + "/Scripts/mobile_app/bin");
			java.lang.String[] vExecArgs = new java.lang.String[11];
			vExecArgs[0] = VN.tellazo.tienthinh.Eman.Application.ResourceManager.getInstance().getAppRootPath() + "/Scripts/mobile_app/bin/build.bat";
			vExecArgs[1] = titleOut;
			vExecArgs[2] = titleSuiteName;
			vExecArgs[3] = titleVendorName;
			vExecArgs[4] = vSilently ? "1" : "0";
			vExecArgs[5] = titleVersion;
			vExecArgs[6] = titleMidletName;
			vExecArgs[7] = profileName;
			vExecArgs[8] = "CLDC-1.1";
			vExecArgs[9] = "MIDP-2.0";
			vExecArgs[10] = "C:\\Programs\\NetBeans 6.7\\mobility8\\Java_ME_platform_SDK_3.0\\bin\\emulator.exe -Xdescriptor:";
				
			java.lang.Process vProcess = null;
			// Runs from the script's bin folder; a null environment array makes the child inherit
			// this process's environment.
			vProcess = mRuntime.exec(vExecArgs, null, vWorkDirFile);
                       XSLTBasedExport.runningProcess = vProcess;
		} else if (vMediaType.equals("gen jblackberry/midlet")) {
			// Script arguments are the output directory plus props[0] with quotes turned into
			// spaces and trimmed, that path with .jad and with .jar, then bin and the lib jar
			// under the blackberry_jde_path preference. Example: output C:\out and props[0] "Demo"
			// give C:\out/Demo, C:\out/Demo.jad and C:\out/Demo.jar.
			final java.lang.String titleOut = vJmmDoc.getAbsolutePath();
			final java.lang.String titleMidletName = args[0];			
			
	                java.io.File vWorkDirFile = new java.io.File(VN.tellazo.tienthinh.Eman.Application.ResourceManager.getInstance().getAppRootPath() + "/Scripts/mobile_app/bin");
			java.lang.String[] vExecArgs = new java.lang.String[6];
			vExecArgs[0] = VN.tellazo.tienthinh.Eman.Application.ResourceManager.getInstance().getAppRootPath() + "/Scripts/mobile_app/bin/GenJavaBlackBerry.bat";
			vExecArgs[1] = titleOut + "/" + titleMidletName.replace('\"',' ').trim();
			vExecArgs[2] = vExecArgs[1] + ".jad";
			vExecArgs[3] = vExecArgs[1] + ".jar";
                        // Read from the user preference node of DocumentManager's package; an
                        // unset key yields the empty string, leaving paths such as \bin.
                        String vGeneratedJDEDir = java.util.prefs.Preferences.userNodeForPackage(VN.tellazo.tienthinh.Eman.Models.Document.DocumentManager.class).get("blackberry_jde_path", "");
			vExecArgs[4] = vGeneratedJDEDir + "\\bin";
			vExecArgs[5] = vGeneratedJDEDir + "\\lib\\net_rim_api.jar";
			java.lang.Process vProcess = null;
                        System.out.println("doGenJavaBlackBerry cmd "+vExecArgs[0]+"\n name ="+vExecArgs[1]+"\n name jad="+vExecArgs[2]+"\n name jar="+vExecArgs[3]+"\n Blackberry JDE bin="+vExecArgs[4]+"\n Blackberry JDE jar="+vExecArgs[5]+"\n vCurrDir=null?"+(vWorkDirFile==null));
			vProcess = mRuntime.exec(vExecArgs, null, vWorkDirFile);

                       XSLTBasedExport.runningProcess = vProcess;
		} 
                else if (vMediaType.equals("play jblackberry/midlet")) {
			final java.lang.String titleOut = vJmmDoc.getAbsolutePath();
			final java.lang.String titleMidletName = args[0];			
			
	                java.io.File vWorkDirFile = new java.io.File(VN.tellazo.tienthinh.Eman.Application.ResourceManager.getInstance().getAppRootPath() + "/Scripts/mobile_app/bin");
			java.lang.String[] vExecArgs = new java.lang.String[4];
			vExecArgs[0] = VN.tellazo.tienthinh.Eman.Application.ResourceManager.getInstance().getAppRootPath() + "/Scripts/mobile_app/bin/InstalAndPlayJBB.bat";
			// The .cod path is joined with a backslash; the preference paths get slashes turned
			// into backslashes, e.g. C:/jde gives C:\jde\bin and C:\jde\simulator.
			vExecArgs[1] = titleOut + "\\" + titleMidletName.replace('\"',' ').trim() + ".cod";
			java.lang.String vGeneratedJDEDir = java.util.prefs.Preferences.userNodeForPackage(VN.tellazo.tienthinh.Eman.Models.Document.DocumentManager.class).get("blackberry_jde_path", "");
                        vExecArgs[2] = vGeneratedJDEDir + "/bin";
                        vExecArgs[2] = vExecArgs[2].replace('/','\\');
                        vExecArgs[3] = vGeneratedJDEDir + "/simulator";
                        vExecArgs[3] = vExecArgs[3].replace('/','\\');
			java.lang.Process vProcess = null;
                        System.out.println("doPlayJavaBlackBerry cmd "+vExecArgs[0]+"\n name ="+vExecArgs[1]+"\n bin="+vExecArgs[2]+"\n simulator="+vExecArgs[3]);
			vProcess = mRuntime.exec(vExecArgs, null, vWorkDirFile);
                       XSLTBasedExport.runningProcess = vProcess;
		} 
                else if (vMediaType.equals("play java/midlet")) {
			// Like java/midlet but with four props entries and no profile; the first entry has
			// quotes turned into spaces and is trimmed.
			final java.lang.String titleOut = vJmmDoc.getAbsolutePath();
			final java.lang.String titleSuiteName = args[0];
			final java.lang.String titleVendorName = args[1];
			final java.lang.String titleVersion = args[2];
			final java.lang.String titleMidletName = args[3];
			final boolean vSilently = silently;

	                java.io.File vWorkDirFile = new java.io.File(VN.tellazo.tienthinh.Eman.Application.ResourceManager.getInstance().getAppRootPath() + "/Scripts/mobile_app/bin");
			java.lang.String[] vExecArgs = new java.lang.String[7];
			vExecArgs[0] = VN.tellazo.tienthinh.Eman.Application.ResourceManager.getInstance().getAppRootPath() + "/Scripts/mobile_app/bin/InstalAndPlay.bat";
			vExecArgs[1] = titleOut;
			vExecArgs[2] = titleSuiteName.replace('"',' ').trim();
			vExecArgs[3] = titleVendorName;
			vExecArgs[4] = vSilently ? "1" : "0";
			vExecArgs[5] = titleVersion;
			vExecArgs[6] = titleMidletName;
			java.lang.Process vProcess = null;
			vProcess = mRuntime.exec(vExecArgs, null, vWorkDirFile);
                       XSLTBasedExport.runningProcess = vProcess;
		} 
                else if (vMediaType.equals("java/android")) {
				vJmmDoc.getAbsolutePath();
				
	                // Runs a fixed build script in the android_app script folder with no
	                // arguments.
	                java.io.File vWorkDirFile = new java.io.File(VN.tellazo.tienthinh.Eman.Application.ResourceManager.getInstance().getAppRootPath() + "/Scripts/android_app");
				java.lang.String[] vExecArgs = new java.lang.String[1];
				vExecArgs[0] = VN.tellazo.tienthinh.Eman.Application.ResourceManager.getInstance().getAppRootPath() + "/Scripts/android_app/buildAndPlay.bat";
				java.lang.Process vProcess = null;
				vProcess = mRuntime.exec(vExecArgs, null, vWorkDirFile);
				
                      XSLTBasedExport.runningProcess = vProcess;
		} 
                else if (vMediaType.equals("play java/android")) {
			// Passes the output path, props[0] and the platform-tools folder under the
			// android_sdk_path preference, with slashes turned into backslashes.
			final java.lang.String titleOut = vJmmDoc.getAbsolutePath();
			final java.lang.String avdName = args[0];			
			
	                java.io.File vWorkDirFile = new java.io.File(VN.tellazo.tienthinh.Eman.Application.ResourceManager.getInstance().getAppRootPath() + "/Scripts/android_app");
			java.lang.String[] vExecArgs = new java.lang.String[4];
			vExecArgs[0] = VN.tellazo.tienthinh.Eman.Application.ResourceManager.getInstance().getAppRootPath() + "/Scripts/android_app/InstalAndPlay.bat";
			vExecArgs[1] = titleOut;
			vExecArgs[2] = avdName;
			vExecArgs[3] = java.util.prefs.Preferences.userNodeForPackage(VN.tellazo.tienthinh.Eman.Models.Document.DocumentManager.class).get("android_sdk_path", "")+"/platform-tools";
                        vExecArgs[3] = vExecArgs[3].replace('/','\\');
			java.lang.Process vProcess = null;
			vProcess = mRuntime.exec(vExecArgs, null, vWorkDirFile);
                       XSLTBasedExport.runningProcess = vProcess;
		} 
                else if (vMediaType.equals("app/jmm")) {
			// No external step: exportDocument has already saved the DOM, so this counts as
			// success.
			exitValue = 0;
		}

        // ProcessOutputReader runs on its own thread while this thread blocks, so the result is the
        // process exit code.
        if (XSLTBasedExport.runningProcess != null) {
            try {
                final java.lang.Process vProcess = XSLTBasedExport.runningProcess;
                final boolean vSilently = silently;
                new Thread(new ProcessOutputReader(this, vProcess, vSilently)).start();
                // For viewer branches this waits until the viewer exits, so the progress frame
                // stays up until then.
                exitValue = (XSLTBasedExport.runningProcess).waitFor();
            } catch (java.lang.InterruptedException anEvt) {
                    anEvt.printStackTrace();
            }
        }
		// Cleared so that a later cancel finds no finished process to destroy.
		XSLTBasedExport.runningProcess = null;
		return exitValue;
	}

    /**
     * Runs one export: optional progress frame, transform, save, build, then generate and play
     * steps. It returns false on cancellation, a null transform result or any exception while
     * saving or building; isOK comes from the exit code of the first runTool call only.
     */
    public static boolean exportDocument(org.w3c.dom.Document vSourceStream, java.io.File vJmmDoc, java.lang.String vFormat,
                    java.lang.String[] props, java.lang.String imgResDir, boolean silently) {
        boolean isOK = false;
        XSLTBasedExport.runningProcess = null;
        // Example: props null and file Show.v2.html give Show; props[0] "Demo" gives Demo.
        tsPrefix = (props != null) ? props[0].replace('\"', ' ').trim() : vJmmDoc.getName().split("\\.")[0];

        // Non-silent exports show the frame, with a title and an info line chosen by format.
        if (!silently) {
            if (progressFrame == null) {
                progressFrame = new ExportProcessJFrame();
            }
            progressFrame.showDialog();

            java.lang.String docName = "";
            tsPrefix = null;
            if (props != null) {
                tsPrefix = props[0].replace('\"', ' ').trim();
                docName = tsPrefix;
                // docName only feeds the info line; e.g. props[0] Demo with java/android shows the
                // document path followed by \Demo-release.apk.
                if ("java/midlet".equals(vFormat)) {
                    docName += ".jar";
                } else if ("jblackberry/midlet".equals(vFormat)) {
                    docName += ".cod";
                } else if ("java/android".equals(vFormat)) {
                    docName += "-release.apk";
                } else if ("app/jmm".equals(vFormat)) {
                    docName += ".jmm";
                }
                docName = "\\" + docName;
            } else {
                tsPrefix = vJmmDoc.getName().split("\\.")[0];
            }

            java.lang.String title = "";
            if ("java/midlet".equals(vFormat)) {
                title = "Java Mobile Application Exporting";
            } else if ("jblackberry/midlet".equals(vFormat)) {
                title = "Java BlackBerry Application (cod) Exporting";
            } else if ("java/android".equals(vFormat)) {
                title = "Android Application (APK) Exporting";
            } else if ("app/jmm".equals(vFormat)) {
                title = "Jade Multimedia Mobile Document (JMM Doc) Exporting";
            } else if ("text/xhtml+smil".equals(vFormat)) {
                title = "XHtml+Time Presentation Exporting";
            } else if ("text/xhtml5".equals(vFormat)) {
                title = "Html5 Presentation Exporting";
            }

            progressFrame.titleLabel.setText(title);
            progressFrame.setInfoText("\n" + vJmmDoc.getAbsolutePath() + docName);
        }

        // Cancel checks sit between stages; a cancelled export returns without reaching the hide
        // at the end, because the cancel button has already hidden the frame.
        if (progressFrame != null) {
            if (progressFrame.isCancelled()) {
                return isOK;
            }
            progressFrame.appendMessage("- Preparing transformation", 20);
        }
        XSLTBasedExport transformer = new XSLTBasedExport();
        javax.xml.transform.Result resultStream = null;
        // Mobile and app/jmm formats keep the transform output as a DOM to be saved later; other
        // formats write straight to vJmmDoc, whose URI runTool passes to the viewer.
        if ("java/midlet".equals(vFormat) || "jblackberry/midlet".equals(vFormat) || "java/android".equals(vFormat)) {
            // No need string resultStream
            resultStream = new javax.xml.transform.dom.DOMResult();
        } else if ("app/jmm".equals(vFormat)) {
            resultStream = new javax.xml.transform.dom.DOMResult();
        } else {
            resultStream = new javax.xml.transform.stream.StreamResult(vJmmDoc);
        }

        if (progressFrame != null) {
            if (progressFrame.isCancelled()) {
                return isOK;
            }
            progressFrame.appendMessage("- Transforming data ...", 40);
        }
        javax.xml.transform.dom.DOMSource vJmmDomSrc = new javax.xml.transform.dom.DOMSource(vSourceStream);
        // jblackberry/midlet is transformed as java/midlet; it differs only in the tools runTool
        // runs afterwards.
        if ("jblackberry/midlet".equals(vFormat)) {
            targetType = "java/midlet";
        } else {
            if ("text/xhtml5".equals(vFormat)) {
                // HTML5 needs a timesheet SMIL first, written to Res/<prefix>_ts.smil beside the
                // document; targetType must be set before each transform.
                java.io.File vSmilJmmDoc = new java.io.File(vJmmDoc.getParentFile().getAbsolutePath() + "/Res/" + tsPrefix + "_ts.smil");
                javax.xml.transform.Result vSmilJmmDocStream = new javax.xml.transform.stream.StreamResult(vSmilJmmDoc);
                targetType = "text/timesheet";
                transformer.exportDocument(vJmmDomSrc, vSmilJmmDocStream, imgResDir);
            }
            targetType = vFormat;
        }

        java.lang.String vMediaType = null;  // output
        // The inherited transform returns the media type that picks the runTool branch; null skips
        // every later stage and the method returns false.
        if ((vMediaType = transformer.exportDocument(vJmmDomSrc, resultStream, imgResDir)) != null) {

            if (progressFrame != null) {
                if (progressFrame.isCancelled()) {
                    return isOK;
                }
                progressFrame.appendMessage("- Generating application", 60);
            }
            try {
            // Mobile output is saved as a fixed Ctmanmobile.jmm in the matching script tree, and
            // the media type is forced so jblackberry/midlet follows the java/midlet build.
            if ("java/midlet".equals(vFormat) || "jblackberry/midlet".equals(vFormat)) {
                org.w3c.dom.Node domTree = ((javax.xml.transform.dom.DOMResult) resultStream).getNode();
                java.lang.String appJmmDir = VN.tellazo.tienthinh.Eman.Application.ResourceManager.getInstance().getAppRootPath() + "/Scripts/mobile_app/res";
                java.lang.String jmmPath = appJmmDir + "/Ctmanmobile.jmm";
                vMediaType = "java/midlet";
                JMMDocSerialize.saveToFile(domTree, jmmPath);
            } else if ("java/android".equals(vFormat)) {
                org.w3c.dom.Node domTree = ((javax.xml.transform.dom.DOMResult) resultStream).getNode();
                java.lang.String appJmmDir = VN.tellazo.tienthinh.Eman.Application.ResourceManager.getInstance().getAppRootPath() + "/Scripts/android_app/assets";
                java.lang.String jmmPath = appJmmDir + "/Ctmanmobile.jmm";
                vMediaType = "java/android";
                JMMDocSerialize.saveToFile(domTree, jmmPath);
            } else if ("app/jmm".equals(vFormat)) {
                org.w3c.dom.Node domTree = ((javax.xml.transform.dom.DOMResult) resultStream).getNode();
                vMediaType = "app/jmm";
                // app/jmm output is written to vJmmDoc itself.
                JMMDocSerialize.saveToFile(domTree, vJmmDoc.getAbsolutePath());
            }
                if (showMessage && !silently) {
                    javax.swing.JRadioButton button = new javax.swing.JRadioButton("don't show this message next time");
                    button.setSelected(false);
                    java.lang.String strMsg = "The exported document will be presented after this message.\n";
                    if (vMediaType.equals("java/midlet")) {
                        strMsg = "You must install J2ME Wireless Toolkit version 2.3 or higher, if you want to view \n" + "the generated application after this message.\n"
                                + "Go to <http://java.sun.com/products/midp/index.jsp> for more information\n";
                    } else if (vMediaType.equals("java/android")) {
                        strMsg = "If you want to view the generated application after this message.\n" + "Please start an Android Emulator.\n" + "To start an Android Emulator,\n"
                                + "   . open a cmd,\n" + "   . type android,\n" + "   . choose to create and/or to start an Android  emulator.\n\n";
                    } else if (vMediaType.equals("app/jmm")) {
                        strMsg = "The JMM document and the resource folder will be generated at:\n" + "\n" + "    . " + vJmmDoc.getAbsolutePath() + " and" + "\n" + "    . "
                                + vJmmDoc.getParent() + "\\Res\n";
                        strMsg += "\n" + "This document (" + vJmmDoc.getName() + ") and the resource folder (Res) can be pushed up to a Web server, \n";
                        strMsg += "your client can use the " + "MediaView" + " Browsers (J2ME, Android, iPhone) to download and playback\n";
                        strMsg += " this document (" + vJmmDoc.getName() + ") from a cell-phone (J2ME, Android, iPhone).\n";
                        strMsg += "The " + "MediaView" + " Browser can be downloaded at " + "http://www.mediaview.example";
                    }
                    javax.swing.JOptionPane.showMessageDialog(null, new java.lang.Object[] { strMsg, button }, "Play generated application", javax.swing.JOptionPane.INFORMATION_MESSAGE);
                    // The button's state is read after the modal dialog closes.
                    showMessage = (!button.isSelected());
                }

                if (buildEnabled) {
                    if (progressFrame != null) {
                        if (progressFrame.isCancelled()) {
                            return isOK;
                        }
                        progressFrame.appendMessage("\n - Building application ...", 80);
                    }
                    // Blocks until the external tool exits; an exception here, such as too few
                    // props entries, is caught below.
                    int exitValue = transformer.runTool(vMediaType, resultStream, vJmmDoc, props, silently);
                    if (progressFrame != null) {
                        if (progressFrame.isCancelled()) {
                            System.out.println("> After playExportDoc canceled !");
                            return isOK;
                        }
                        if (exitValue != 0) {
                            // Viewer branches return 1 when no viewer path was chosen, so that
                            // case prints no failure line, though isOK is still false.
                            if (vMediaType != null && exitValue == 1 && vMediaType.startsWith("text/xhtml")) {
                            } else {
                                progressFrame.appendMessage("\n - FAIL!", 90);
                            }
                        } else {
                            // After a successful build, app/jmm stops here; jblackberry/midlet
                            // first runs the generate script, then the matching play script runs,
                            // and their exit codes are ignored.
                            if (!vMediaType.equals("app/jmm")) {
                                if ("jblackberry/midlet".equals(vFormat)) {
                                    transformer.runTool("gen jblackberry/midlet", resultStream, vJmmDoc, props, silently);
                                }
                                progressFrame.appendMessage("\n - Playing application ...", 90);
                                if (vMediaType.equals("java/android")) {
                                    transformer.runTool("play java/android", resultStream, vJmmDoc, props, silently);
                                } else if (vMediaType.equals("java/midlet")) {
                                    if ("jblackberry/midlet".equals(vFormat)) {
                                        transformer.runTool("play jblackberry/midlet", resultStream, vJmmDoc, props, silently);
                                    } else {
                                        transformer.runTool("play java/midlet", resultStream, vJmmDoc, props, silently);
                                    }
                                }
                            }
                        }
                        // Only the build's exit code decides the result; the pause below is 1 s on
                        // success and 6 s on failure.
                        isOK = (exitValue == 0);

                        progressFrame.appendMessage("Finished", 95);
                        // Wait a moment (longer on failure) and then close
                        try {
                            int timeout = 1 * 1000;
                            if (isOK) {
                                timeout = 1 * 1000;
                            } else {
                                timeout = 6 * 1000;
                            }
                            Thread.sleep(timeout);
                        } catch (java.lang.InterruptedException anEvt) {
                        }
                    }
                }
            } catch (Exception anEvt) {
                // Exceptions from saving or from any runTool call end here; isOK is assigned only
                // after all those calls, so it stays false.
                anEvt.printStackTrace();
                if (progressFrame != null) {
                    progressFrame.appendMessage("Error! " + anEvt.toString(), 95);
                    // Wait for 8 seconds and then close
                    try {
                        int timeout = 8 * 1000;
                        Thread.sleep(timeout);
                    } catch (java.lang.InterruptedException anEvt1) {
                    }
                }
            }
        }
        if (progressFrame != null) {
            // Final progress step at 100, then the frame is hidden but kept for the next export.
            progressFrame.appendMessage(null, 100);
            progressFrame.hideDialog();
        }
        return isOK;
    }
}
