/*
 * Lets the user pick several resource files in a dialog and turns each one into a child element of
 * this container. The dialog is opened from updateTiming, and each selected file becomes a
 * LinkedLogicElement appended in selection order. The child's tag is AddImage, AddXml or AddFile,
 * chosen from the last four characters of the path, and the path goes into its FileName attribute.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.logic;

import VN.tellazo.tienthinh.Eman.Application.ApplicationManager;
import VN.tellazo.tienthinh.Eman.Models.Document.ExtensionFileFilter;
import VN.tellazo.tienthinh.Eman.Models.Document.LogicStructure.LinkedLogicElement;
import VN.tellazo.tienthinh.Eman.Models.Document.LogicStructure.SceneContainer;
import VN.tellazo.tienthinh.Eman.Views.Window.WindowManager;

import java.io.File;
import java.util.Locale;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

import org.w3c.dom.Document;

/** 
 * 
 * Phần tử lựa chọn file resource
 * 
 */
public final class ResourceFileChooser extends SceneContainer {
	
	public ResourceFileChooser(Document owner, String tagName) {
        super(owner, tagName);
    }

	@Override
	public final void updateTiming() {
		// The dialog starts in the directory held by ApplicationManager.currentDirectory, and
		// after all selected files are handled that field is set to the chooser's last directory,
		// so the next dialog opens there.
		JFileChooser chooser = new JFileChooser(ApplicationManager.currentDirectory);
        FileFilter ff = chooser.getFileFilter();
        ff.getDescription();
        chooser.addChoosableFileFilter(new ExtensionFileFilter("*.jpg, *.jpeg, *.png, *.gif, *.bmp, *.xml"));
        chooser.setDialogType(JFileChooser.OPEN_DIALOG);
        chooser.setDialogTitle("Additional Resource Files Choosing");
        chooser.setMultiSelectionEnabled(true);
        int returnVal = chooser.showOpenDialog(WindowManager.getInstance().getFocusedWindow());
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            File[] files = chooser.getSelectedFiles();
            if (files != null) {
	            // An exception on any file ends the loop without a message. Files already appended
	            // stay, later files are skipped, and currentDirectory keeps its old value.
	            try {
	                for (int i = 0, count = files.length; i < count; i++) {	            	
	                	String actionTagName = "AddFile";
	                    String filename = files[i].getCanonicalPath().replace(File.separatorChar,'/');
	                    // The suffix is matched as a substring of the pattern lists. For example,
	                    // "a/b.png" gives ".png" and becomes AddImage, "c.jpeg" gives "jpeg",
	                    // which is inside "*.jpeg", so it is also AddImage, and "d.xml" gives
	                    // ".xml" and becomes AddXml.
	                    String filter = filename.substring(filename.length() - 4).toLowerCase(Locale.ROOT);
	                    if ("*.jpg, *.jpeg, *.png, *.gif, *.bmp".indexOf(filter) != -1) {
	                    	actionTagName = "AddImage";
	                    }
	                    else if ("*.xml".indexOf(filter) != -1) {
	                    	actionTagName = "AddXml";
	                    }
	                    
	                	LinkedLogicElement link = new LinkedLogicElement(ownerDocument, actionTagName);
	                    link.setAttribute("FileName",filename,(short) 1);
	                    appendChild(link);
	                    
	                    System.out.println(i + " " + actionTagName + " " + filter + " -> " + filename);
	                } // end for
	                ApplicationManager.currentDirectory = chooser.getCurrentDirectory();
	            }
	            catch (Exception ex) {
	            }
            }
        }
	}

} // end class
