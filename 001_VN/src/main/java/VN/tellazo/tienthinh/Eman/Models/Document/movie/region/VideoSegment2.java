/*
 * Base element for the video description tree: it places elements in the eman namespace, turns the
 * FileName attribute into the described file's URL and finds the id of the enclosing VideoContent
 * element. setDefaultFileName asks for a video file through chooseVideoFile. It then builds a
 * VideoDescription, Sequence and Scene chain under this element, records the chosen path and
 * starts analysis on the description.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.movie.region;

import VN.tellazo.tienthinh.Eman.Application.ApplicationManager;
import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.MediaElement;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.VideoElementMedia;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Video.ExtendedVideoMedia;
import VN.tellazo.tienthinh.Eman.Views.windows.WindowManager;
import VN.tellazo.tienthinh.Eman.support.diagnostics.ErrorReporter;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.swing.JFileChooser;

import org.w3c.dom.Document;

public class VideoSegment2 extends VideoElementMedia implements MediaElement, ExtendedVideoMedia
{
    
    //===============================================
    public VideoSegment2(Document doc, String name)
    {
        // Every instance is created in the eman namespace with the given element name.
        super(doc, "http://www.eman.example/dtd/eman", name);
    }
        
    @Override
    public void setAttributeNS(String namespaceURI, String qualifiedName, String value, short permissionType)
    {
      super.setAttributeNS(namespaceURI, qualifiedName, value, permissionType);
    }
    @Override
    public String getContentType()
    {
        return "movie/str";
    }
    // Walks up to the enclosing VideoContent element and returns its id.
    public final String findVideoContentId()
    {
        // Both spellings count as the VideoContent element. A segment two levels below
        // VideoContent, with VideoSegment2 parents in between, recurses twice and returns the
        // VideoContent id.
        if(!getName().equals("VideoContent") && !getName().equals("videocontent")){
            if(getParentNode() instanceof VideoSegment2){
            VideoSegment2 parent;

                // Keeps walking up while the parent is a VideoSegment2; any other parent type
                // ends the search.
                parent = (VideoSegment2) getParentNode();
                return parent.findVideoContentId();
            }
            else{
                // An empty string means no VideoContent ancestor was reached through VideoSegment2
                // parents.
                return "";
            }
        }
        else{
            return getID();
        }
    }
    
    
    public double[][] getTimeRange()
    {
        // No time range is defined at this level; MediaSegment overrides this with its start and
        // end.
        return null;
    }
    
    @Override
    public URL getURL()
    {
        // setDefaultFileName writes the FileName attribute that this converts.
        return castToURL(getInheritedAttribute("FileName"));
    }
      
    @Override
    public final boolean isFlagged()
    {
        return false;
    }
    /**
     * Asks for a video file, builds the description structure for it and
     * stores its path as the FileName attribute.
     */  
    @Override
    public final void setDefaultFileName()
    {
    String pathName; // the path of the chosen video file
        
        // A null path covers both a cancelled dialog and a path that could not be resolved. Either
        // way the method throws the NullPointerException below, so callers must be ready for it.
        if((pathName = chooseVideoFile()) != null){
        EmanDocument doc = (EmanDocument) getOwnerDocument();
        VideoSegment description;
        VideoSegment sequence;
        VideoSegment scene;

            // Phase 1: Add description metadata
            appendChild(doc.createElement("DescriptionMetadata"));
            // Phase 2: Add video description
            description = (VideoSegment) doc.createElement("VideoDescription");
            // The casts need the document to create VideoSegment instances for these element
            // names.
            description.setAttributeNS("http://www.eman.example/dtd/eman", "SegmentType", "VideoComplete", (short) 1);
            appendChild(description);
            // Phase 3: Add sequence
            sequence = (VideoSegment) doc.createElement("Sequence");
            sequence.setAttributeNS("http://www.eman.example/dtd/eman", "SegmentType", "Sequence", (short) 1);
            description.appendChild(sequence);
            // Phase 4: Add scene
            scene = (VideoSegment) doc.createElement("Scene");
            scene.setAttributeNS("http://www.eman.example/dtd/eman", "SegmentType", "Scene", (short) 1);
            sequence.appendChild(scene);
            // Phase 5: calculate information
            setAttributeNS("http://www.eman.example/dtd/eman", "FileName", pathName, (short) 1);
            description.promptAutoAnalysis(pathName);
        }
        else{
            throw new NullPointerException("No video file is chosen for description!!!");
        }
    }
    private String chooseVideoFile()
    {
    String pathName = null;
    JFileChooser videoOpener;
    File file = null;
    int returnState;
    
        videoOpener = new JFileChooser(ApplicationManager.currentDirectory);
        videoOpener.setDialogType(JFileChooser.OPEN_DIALOG);
        videoOpener.setDialogTitle("Describe a video");
        videoOpener.addChoosableFileFilter(new VideoFileFilter(this));
        returnState = videoOpener.showOpenDialog(WindowManager.getInstance().getFocusedWindow());
        if(returnState == JFileChooser.APPROVE_OPTION){
            if((file = videoOpener.getSelectedFile()) != null){
                try{
                    // The canonical path uses '/' separators on every platform, so C:\v\a.avi
                    // becomes C:/v/a.avi.
                    pathName = file.getCanonicalPath().replace(File.separatorChar, '/');
                    // The next dialog opens in the chosen file's folder.
                    ApplicationManager.currentDirectory = file.getParentFile();
                }
                catch(IOException exc){
                    // On failure pathName stays null, which setDefaultFileName treats like a
                    // cancelled dialog.
                    ErrorReporter.report(this, "openDocument", 0, exc.toString());
                    
                }
            }
        }
        // Null unless the user approved a file and its canonical path resolved.
        return pathName;
    }
    @Override
    protected void onUnsynchronized()
    {
        super.onUnsynchronized();
    }
    
}
