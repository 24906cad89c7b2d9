/*
 * Base node of the video description tree and the entry point for describing a new video.
 * chooseFile asks the user for a video through chooseVideoFile. It then appends a metadata element
 * and a VideoDescription, Sequence and Scene chain below this node, stores the chosen path as
 * FileName, and hands that path to the VideoDescription segment for analysis. getURL later reads
 * FileName through inherited attribute lookup, and getVideoID climbs the parents to find the
 * owning VideoContent element.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.Content.VideoContent;

import VN.tellazo.tienthinh.Eman.Application.ApplicationManager;
import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.StructuredMediaMarker;
import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.VideoElementMedia;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Video.PlayableVideoSource;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

import org.w3c.dom.Document;

/**
 * <b>VideoContentNode</b>
 * This class represents a node in a Video Description Tree structure.
 */
public class VideoContentNode extends VideoElementMedia implements PlayableVideoSource, StructuredMediaMarker
{
	public VideoContentNode(Document document, String name)
	{
		super(document, "http://www.eman.example/dtd/eman", name);
	}

	public void setAttributeNS(String namespaceURI, String qualifiedName, String value, short dtdValue)
	{
		super.setAttributeNS(namespaceURI, qualifiedName, value, dtdValue);
	}

	public String getContentType()
	{
		return "movie/str";
	}

	/**
	 * Climbs parent nodes until it reaches a VideoContent node and returns that node's ID; with no
	 * such ancestor the result is "". The climb stops at the first parent that is not a
	 * VideoContentNode.
	 */
	public final String getVideoID()
	{
		// Both the capitalised and the lower-case element name count as the VideoContent root.
		if(getName().equals("VideoContent") || getName().equals("videocontent"))
			return getID();
		else
		{
			if(getParentNode() instanceof VideoContentNode)
			{
				VideoContentNode parent = (VideoContentNode) getParentNode();
				return parent.getVideoID();
			}
			else
				return "";
		}
	}

	public double[][] getValues()
	{
		return null;
	}

	public URL getURL()
	{
		return castToURL(getInheritedAttribute("FileName"));
	}

	public final boolean isReady()
	{
		return false;
	}


	public final void chooseFile()
	{
		String fileName;
		// A cancelled dialog, or a path that cannot be resolved, returns null here. That leads to
		// the NullPointerException below, and no element has been appended at that point.
		if((fileName = chooseVideoFile()) != null)
		{
			EmanDocument doc = (EmanDocument) getOwnerDocument();
			// append a MetaData node..
			appendChild(doc.createElement("DescriptionMetadata"));
			// and calculate Description data...
			VideoSegment emVideoComposite = (VideoSegment) doc.createElement("VideoDescription");
			emVideoComposite.setAttributeNS("http://www.eman.example/dtd/eman", "SegmentType", "VideoComplete", (short) 1);
			appendChild(emVideoComposite);
			VideoSegment emSequence = (VideoSegment) doc.createElement("Sequence");
			emSequence.setAttributeNS("http://www.eman.example/dtd/eman", "SegmentType", "Sequence", (short) 1);
			emVideoComposite.appendChild(emSequence);
			// create first default Scene...
			VideoSegment emScene = (VideoSegment) doc.createElement("Scene");
			emScene.setAttributeNS("http://www.eman.example/dtd/eman", "SegmentType", "Scene", (short) 1);
			emSequence.appendChild(emScene);
			// set default attributes to this description...
			setAttributeNS("http://www.eman.example/dtd/eman", "FileName", fileName, (short) 1);
			// finally describe video...
			emVideoComposite.analyseVideo(fileName);
		}
		else
			throw new NullPointerException("No video file is chosen for description!!!");
	}

	protected final String chooseVideoFile()
	{
		String videoFileName = null;
		File tempFile = null;
		JFileChooser chooser = new JFileChooser(ApplicationManager.currentDirectory);
		chooser.setDialogType(JFileChooser.OPEN_DIALOG);
		chooser.setDialogTitle("Describe a video");
		// Directories always pass, so the user can browse folders. Files pass when the text after
		// the last dot is mpg, mov, avi or mp4 in any letter case: "clip.MP4" passes, while "clip"
		// (no dot) and "clip.mkv" fail.
		chooser.addChoosableFileFilter(new FileFilter()
		{
			public final boolean accept(File f)
			{
				if(f.isDirectory())
					return true;
				int ext = f.getName().lastIndexOf('.');
				if(ext != -1)
				{
					String extension = f.getName().substring(ext + 1);
					if(extension.equalsIgnoreCase("mpg") || extension.equalsIgnoreCase("mov") || extension.equalsIgnoreCase("avi") || extension.equalsIgnoreCase("mp4"))
						return true;
				}
				return false;
			}

			public final String getDescription()
			{
				return "*.mpg, *.mov, *.avi, mp4";
			}
		});
		int returnval = chooser.showOpenDialog(null); // WARNING: no parent defined
		if(returnval == JFileChooser.APPROVE_OPTION)
		{
			tempFile = chooser.getSelectedFile();
			if(tempFile != null)
			{
				try
				{
					// The canonical path is stored with '/' as separator on every platform, e.g.
					// "C:\v\a.avi" becomes "C:/v/a.avi". The file's folder becomes the start
					// folder for the next dialog. If getCanonicalPath throws, neither step happens
					// and null is returned.
					videoFileName = tempFile.getCanonicalPath().replace(File.separatorChar, '/');
					ApplicationManager.currentDirectory = tempFile.getParentFile();
				}
				catch(IOException ioe)
				{
					ErrorDisplay.traceMessage(this, "openDocument", 0, ioe.toString());
				}
			}
		}
		return videoFileName;
	}

	protected void initDefaults()
	{
		super.initDefaults();
	}
}
