/*
 * Exports each slide of a PowerPoint file as a PNG into an output directory by driving PowerPoint
 * through COM with the Jawin bindings, and returns file URLs of the images written. exportSlides
 * runs in a fixed order: load the native library, initialise OLE, start the application, open the
 * presentation, read its slides, ask the user for an image size, then export slide by slide. Each
 * setup failure prints the trace, shows an error dialog, releases what was acquired so far and
 * returns the still empty list. The application and presentation fields hold the COM objects so
 * the private close and quit helpers can reach them.
 */
package VN.tellazo.tienthinh.Eman.Utils;

import VN.tellazo.tienthinh.Eman.Utils.SwingUtils.ResolutionDialog;

import com.develop.jawin.COMException;
import com.develop.jawin.IUnknown;
import com.develop.jawin.stubs.PowerPoint.Presentations;
import com.develop.jawin.stubs.PowerPoint.Slides;
import com.develop.jawin.stubs.PowerPoint._Application;
import com.develop.jawin.stubs.PowerPoint._Presentation;
import com.develop.jawin.stubs.PowerPoint._Slide;
import com.develop.jawin.win32.Ole32;

import java.awt.Shape;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.LinkedList;

import javax.swing.JOptionPane;

public final class SlideshowImporter {



    /**
     * The PowerPoint file to open; its canonical path is handed to PowerPoint.
     */
    public File sourceFile = null;

    /**
     * Directory the PNGs are written to, and the parent of each returned URL.
     */
    public File outputDir = null;

    public _Application application = null;

    public _Presentation presentation = null;

    /**
     * Start of every image file name; the zero-based slide number and ".png" follow it.
     */
    public String imagePrefix = null;


    public SlideshowImporter( File srcFile, File outDir, String prefix) {
        this.sourceFile = srcFile;
        this.outputDir  = outDir;
        this.imagePrefix = prefix;
    }

    /**
     * Checks that the native Jawin library needed for COM access can be loaded.
     */
    private static boolean isJawinLoaded() {
        // Just returns loadJawin's result.
        if (loadJawin()) {
            return true;

        }
        else
            return false;
        }


    /** Loads the Win32 bindings.*/
    private static boolean loadJawin() {
        try {
            // Looks the library up on java.library.path; an UnsatisfiedLinkError when it is absent
            // is caught, printed and turned into false.
            System.loadLibrary("jawin");
            return true;
        }

        catch(UnsatisfiedLinkError e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Un-initializes OLE.*/
    private static boolean uninitializeOle() {
        // The three release helpers each print the trace, show a dialog and return false on
        // COMException; exportSlides ignores what they return.
        try {
            Ole32.CoUninitialize();
        }
        catch (final COMException e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, "Error: Could not un-initialize Ole32 !",
                    "Eman - Slideshow importing",
                    JOptionPane.ERROR_MESSAGE);
            return false;
        }
        return true;
    }

    /** Closes the presentation.*/
    private boolean closePresentation() {
        try {
            presentation.Close();
        }
        catch (final COMException e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, "Error: Could not close PowerPoint presentation !",
                    "Eman - Slideshow importing",
                    JOptionPane.ERROR_MESSAGE);
            return false;
        }
        return true;
    }

    /** Quits application.*/
    private boolean quitApplication() {
        try {
            application.Quit();
        }
        catch (final COMException e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, "Error: Could not quit PowerPoint application !",
                    "Eman - Slideshow importing",
                    JOptionPane.ERROR_MESSAGE);
            return false;
        }
        return true;
    }

    /**
     * Never returns null: the list is empty after any setup failure, and otherwise holds one URL
     * per slide exported, in slide order.
     */
    public final LinkedList exportSlides() {

        final LinkedList exportedImages = new LinkedList();


        // Without the native library no COM call can be made, so this returns before OLE is
        // touched.
        if (!isJawinLoaded()) {
            return exportedImages;
        }

        application = null;

        // Initialize OLE
        try {
            Ole32.CoInitialize();
        }
        catch (final COMException e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, "Error: Could not initialize Ole32 !",
                    "Eman - Slideshow importing",
                    JOptionPane.ERROR_MESSAGE);
            return exportedImages;
        }

        // Invoke PowerPoint application
        try {
            application = new _Application("PowerPoint.Application");
        }
        catch (final COMException e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, "Error: Could not initialize PowerPoint !",
                    "Eman - Slideshow importing",
                    JOptionPane.ERROR_MESSAGE);
            // Only OLE is undone here, since the application object was never created.
            uninitializeOle();
            return exportedImages;
        }

        Presentations presentations = null;


        try {
            presentations = application.getPresentations();
        }
        catch (final COMException e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, "Error: Could not open PowerPoint !",
                    "Eman - Slideshow importing",
                    JOptionPane.ERROR_MESSAGE);
            // From here on both the application and OLE are released on failure, application
            // first.
            quitApplication();
            uninitializeOle();
            return  exportedImages;
        }

        presentation = null;


        IUnknown    file = null;

        String slideshowPath;

        try {
            // The canonical path is tried first; if it throws, the absolute path is used, so
            // PowerPoint still gets a full path.
            slideshowPath = sourceFile.getCanonicalPath();
        }
        catch (IOException e) {
            e.printStackTrace();
            slideshowPath = sourceFile.getAbsolutePath();

        }



        try {
            file = presentations.Open(slideshowPath, -1, -1, 0);
        }
        catch (final COMException e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, "Error: Could not open file : [" + slideshowPath + "] !",
                    "Eman - Slideshow importing",
                    JOptionPane.ERROR_MESSAGE);
              quitApplication();
            uninitializeOle();
            return  exportedImages;
        }

        try {
            presentation = new _Presentation(file);
        }
        catch (final COMException e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, "Error: Could not open PowerPoint file : [" +
                    slideshowPath + "] !",
                    "Eman - Slideshow importing",
                    JOptionPane.ERROR_MESSAGE);
            quitApplication();
            uninitializeOle();
            return  exportedImages;
        }

        Slides slides   = null;

        try {
            slides = presentation.getSlides();
        }
        catch (final COMException e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, "Error: Could not open PowerPoint vSlides !",
                    "Eman - Slideshow importing",
                    JOptionPane.ERROR_MESSAGE);
            quitApplication();
            uninitializeOle();
            closePresentation();
            return  exportedImages;
        }

        int count = 0;

        try {
            count = slides.getCount();
        } catch (final COMException e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, "Error: Could not count PowerPoint vSlides !",
                    "Eman - Slideshow importing",
                    JOptionPane.ERROR_MESSAGE);
            quitApplication();
            uninitializeOle();
            closePresentation();
            return exportedImages;
        }

        String slidesPath;
        try {
            slidesPath = outputDir.getCanonicalPath ();
        }catch (IOException e) {
            e.printStackTrace();
            slidesPath = outputDir.getAbsolutePath ();
        }

        slidesPath.replace('\\','/');


        // The bounds' width and height of the returned shape become the pixel size of every
        // exported image.
        final Shape slidesDimension = ResolutionDialog.showResolutionDialog
                                     ("Please choose a dimension for imported slides.", "Slide Dimension Chooser");

        // Export vSlides
        for (int i = 0; i < count; ++i) {

            // The COM slide collection is indexed from 1, so loop index i maps to Item(i + 1),
            // while file names use i: prefix "slide" gives slide0.png for the first slide.
            final Integer index = new Integer(i + 1);
            try {
                // A failed Item lookup is only logged; a failure to wrap the result as a slide
                // skips just this slide.
                file = slides.Item(index);
            } catch (final COMException e) {
                e.printStackTrace();
                System.err.println("Could not initialize slide [" + index + " / " + count + "]");

            }
            _Slide slide = null;
            try {
                slide = new _Slide(file);
            } catch (final COMException e) {
                e.printStackTrace();
                System.err.println("Could not open slide [" + index + " / " + count + "]");
                continue;
            }

            final String shortImageFileItem =imagePrefix + i + ".png";

            // PowerPoint gets the full path joined with "/", while the returned URL is built from
            // outputDir and the short name, so both refer to the same file.
            final String imageFileItem      =slidesPath +"/" + shortImageFileItem;


            try {
                slide.Export(imageFileItem, "PNG", (int) slidesDimension.getBounds().getWidth(),
                                                   (int)slidesDimension.getBounds().getHeight());
                try
                {
                    // The URL is added only after Export returns without COMException, so a failed
                    // slide leaves a gap in the list and in the numbering, e.g. slide0, slide1,
                    // slide3.
                    exportedImages.add( new File(outputDir, shortImageFileItem).toURL());
                }
                catch( MalformedURLException result)
                {
                    result.printStackTrace();
                }
            } catch (final COMException e) {
                e.printStackTrace();
                System.err.println("Could not generate slide image [" + imageFileItem + "]");

            }


        }


        return exportedImages;
    }

}
