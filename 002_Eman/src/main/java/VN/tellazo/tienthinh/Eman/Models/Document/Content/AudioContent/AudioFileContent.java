/*
 * Audio content element bound to one audio file. The user picks an MP3, WAV or MIDI file, the
 * element stores its path in FileName, and a two-level segment tree is built under it. Duration
 * comes from a Video_Duration timecode when one is present, and otherwise from the first
 * AudioSegment child's Start_Time and Stop_Time. chooseFile relies on chooseAudioFile for the path
 * and on AudioSegment.resetTimes to fill in the segment times.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.Content.AudioContent;

import VN.tellazo.tienthinh.Eman.Application.ApplicationManager;
import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.TimecodeParser;
import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocument;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

import org.w3c.dom.Document;

/**
 * Eman Audio Content element. The audio content element has url referencing an audio
 * media of MP3, WAV, MIDI
 */
public final class AudioFileContent extends AudioContentBase {
	public AudioFileContent(Document d, String name) {
		super(d, "http://www.eman.example/dtd/eman", name);
	}
	
	@Override
	public final double getDuration() {
		// A non-empty Video_Duration takes priority, and the parsed timecode is multiplied by
		// 1000, so a value parsing to 12.5 gives 12500.
		if (!(getAttribute("Video_Duration").equals(""))) {
			double duration = TimecodeParser.parseTimecode(getAttribute("Video_Duration"));
			return duration * 1000;
		}
		int i = 0;
		// If no child is named AudioSegment, i equals the child count and no segment time is read.
		for (i = 0; i < getChildNodes().getLength(); i++)
			if (getChildNodes().item(i).getNodeName().equals("AudioSegment")) { 
				ErrorDisplay.traceMessage(this, "la methode getIntrinsicDuration()",2, "Debut");
				break;
			};

			if (i == getChildNodes().getLength()) return 0;
			// Segment times are stored as seconds in text, so Start_Time "2.5" and Stop_Time "7"
			// give (7 - 2.5) * 1000 = 4500. If either attribute fails to parse, a
			// NumberFormatException is thrown.
			return (Double.parseDouble(((AudioContentBase) getChildNodes().item(i)).getAttribute("Stop_Time"))-
					Double.parseDouble(((AudioContentBase) getChildNodes().item(i)).getAttribute("Start_Time")))*1000;

	}
	
	@Override
	public final URL getURL(){
		String url = getInheritedAttribute("FileName");
		return castToURL(url);
	}
	@Override
	public final int getMediaType() {return 57;	}

	@Override
	public final void chooseFile(){
		// get file
		String audioPath = chooseAudioFile();

		if (audioPath != null) {
			// insert segment
			EmanDocument d = (EmanDocument) getOwnerDocument();
			// The cast depends on the document creating AudioSegment instances for this element
			// name. The outer segment, typed AudioComplete, is appended to this element and holds
			// one inner child typed AudioSegment.
			AudioSegment parentSegment = (AudioSegment) ((EmanDocument) getOwnerDocument())
					.createElement("AudioSegment");
			parentSegment.setAttributeNS("http://www.eman.example/dtd/eman", "SegmentType","AudioComplete", (short) 1);
			this.appendChild(parentSegment);
			AudioSegment childSegment = (AudioSegment) d.createElement("AudioSegment");
			childSegment.setAttributeNS("http://www.eman.example/dtd/eman", "SegmentType","AudioSegment", (short) 1);
			parentSegment.appendChild(childSegment);
			// Setting the filename
			setAttributeNS("http://www.eman.example/dtd/eman", "FileName", audioPath,(short) 1);
			// This runs after both segments are attached, so the times it writes also reach the
			// inner segment.
			parentSegment.resetTimes();
		}
		else {
			// A cancelled dialog, or a path that could not be resolved, ends here as an exception
			// rather than as a silent no-op.
			throw new NullPointerException("No audio file is chosen  for description !!!");
		}
	}

	// Return the audioPath
	private String chooseAudioFile() {
		String audioPath = null;
		// Select the audio file
		JFileChooser chooser = new JFileChooser(ApplicationManager.currentDirectory);
		chooser.setDialogType(JFileChooser.OPEN_DIALOG);
		chooser.setDialogTitle("Describe an audio");
		chooser.addChoosableFileFilter(new FileFilter() {
			@Override
			public final boolean accept(File f) {
				// Directories are accepted so the user can navigate. Files need an extension after
				// the last dot, matched case-insensitively, so "song.MP3" passes and "README" does
				// not.
				if (f.isDirectory())return true;
				int index = (f.getName()).lastIndexOf('.');
				if (index != -1){
					String extension = (f.getName()).substring(index+1);
					if (extension.equalsIgnoreCase("mp3") || extension.equalsIgnoreCase("wav")
							|| extension.equalsIgnoreCase("mid")){
						return true;
					}
					else return false;
				}
				else return false;
			}
			@Override
			public final String getDescription() {
				return "*.mp3, *.wav, *.mid";
			}
		});
		int returnVal = chooser.showOpenDialog(null);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			File selectedFile = chooser.getSelectedFile();
			if (selectedFile != null) {
				try {
					// The canonical path is stored with forward slashes, so C:\music\a.wav becomes
					// C:/music/a.wav. The remembered directory is updated only after the path
					// resolves.
					audioPath = selectedFile.getCanonicalPath().replace(
							File.separatorChar, '/');
					ApplicationManager.currentDirectory = chooser.getCurrentDirectory();
				} catch (IOException ioe) {
					ErrorDisplay.traceMessage(this, "openDocument",
							0, ioe.toString());
				}
			}
		}
		return audioPath;
	}//end of chooseAudioFile

	/**
	 * Initializes the attr and style list
	 */
	@Override
	protected final void initDefaults() {
		super.initDefaults();
	}

}
