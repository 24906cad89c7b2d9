/*
 * Uses PowerPoint through COM to export each slide of pptFile as a PNG image in outputDir, and
 * returns a LinkedList of URLs for the images it wrote. exportSlides loads the native jawin
 * library, initializes OLE, starts PowerPoint, opens the file and counts its slides. If a setup
 * step fails, it shows an error dialog, undoes the steps already done and returns an empty list.
 * It then asks the user once for an image size and exports each slide. A failed slide is only
 * logged to standard error and skipped.
 */
package VN.tellazo.tienthinh.Eman.Utils;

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

public final class PowerPointImporter
{
    private File pptFile = null;
    private File outputDir = null;

    /**
     * application and presentation are assigned inside exportSlides, and quitApplication and
     * closePresentation depend on them, so those helpers are only meaningful after the matching
     * step has succeeded.
     */
    private _Application application = null;
   	private _Presentation presentation = null;
    private String filePrefix = null;

    public PowerPointImporter(File pPptFile, File pOutputDir, String pFilePrefix)
    {
        pptFile = pPptFile;
        outputDir = pOutputDir;
        filePrefix = pFilePrefix;
    }

    private static boolean loadNativeLibrary()
    {
        try
        {
            // loadLibrary resolves the platform file name for "jawin" on java.library.path; a
            // failure returns false, and exportSlides then returns an empty list without a dialog.
            System.loadLibrary("jawin");
            return true;
        }
        catch (UnsatisfiedLinkError e)
        {
            e.printStackTrace();
            return false;
        }
    }

    private static boolean uninitializeOle()
    {
        try
        {
            // Undoes the Ole32.CoInitialize done in exportSlides; any COMException is reported in
            // a dialog, and the method returns false instead of throwing.
            Ole32.CoUninitialize();
            return true;
        }
        catch (COMException e)
        {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null,
                                          "Error: Could not un-initialize Ole32 !",
                                          "Eman - Slideshow importing",
                                          JOptionPane.ERROR_MESSAGE);
            return false;
        }
    }

    private boolean closePresentation()
	{
		try
		{
	 		presentation.Close();
      return true;
     	}
		catch (COMException e)
		{
   		e.printStackTrace();
   		JOptionPane.showMessageDialog(null,
                                          "Error: Could not close PowerPoint presentation !",
                                          "Eman - Slideshow importing",
                                          JOptionPane.ERROR_MESSAGE);
   		return false;
  	 	}
 	}

 	private boolean quitApplication()
	{
		try
	 	{
			application.Quit();
     		return true;
		}
		catch (COMException e)
	 	{
			e.printStackTrace();
			JOptionPane.showMessageDialog(null,
                                          "Error: Could not quit PowerPoint application !",
                                          "Eman - Slideshow importing",
                                          JOptionPane.ERROR_MESSAGE);
      		return false;
	 	}
	}

    /**
     * Each call runs a complete session against the COM server; the list holds URLs only for
     * slides whose export succeeded, so it can have fewer entries than the slide count.
     */
    public final LinkedList exportSlides()
    {
        LinkedList result = new LinkedList();

        if (!loadNativeLibrary())
        {
            return result;
        }

        application = null;
        try
        {
            // OLE must be initialized on this thread before any PowerPoint object is created; if
            // this fails, there is nothing to undo yet.
            Ole32.CoInitialize();
        }
        catch (COMException e)
        {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null,
                                          "Error: Could not initialize Ole32 !",
                                          "Eman - Slideshow importing",
                                          JOptionPane.ERROR_MESSAGE);
            return result;
        }
        try
        {
            application = new _Application("PowerPoint.Application");
        }
        catch (COMException e)
        {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null,
                                          "Error: Could not initialize PowerPoint !",
                                          "Eman - Slideshow importing",
                                          JOptionPane.ERROR_MESSAGE);
            uninitializeOle();
            return result;
        }

        Presentations presentations;
        try
		{
			presentations = application.getPresentations();
		}
		catch (COMException e)
		{
			e.printStackTrace();
			JOptionPane.showMessageDialog(null,
                                          "Error: Could not open PowerPoint !",
                                          "Eman - Slideshow importing",
                                          JOptionPane.ERROR_MESSAGE);
			// From here on, every failure path quits PowerPoint and uninitializes OLE before
			// returning, so that no application instance is left running.
			quitApplication();
			uninitializeOle();
			return result;
		}

   		presentation = null;
		IUnknown kpresentation;
		Slides slides;
		int count;
		String ppt = null;
		try
		{
			// Prefers the canonical path and falls back to the absolute path, because PowerPoint
			// receives the file only as a full path string.
			ppt = pptFile.getCanonicalPath();
		}
		catch (IOException e)
		{
			e.printStackTrace();
			ppt = pptFile.getAbsolutePath();
		}
		try
		{
			kpresentation = presentations.Open(ppt,-1, -1, 0);
		}
		catch (COMException e)
		{
			e.printStackTrace();
			JOptionPane.showMessageDialog(null,
				"Error: Could not open file : [" + ppt + "] !",
				"Eman - Slideshow importing",
				JOptionPane.ERROR_MESSAGE);
			quitApplication();
			uninitializeOle();
			return result;
		}
		try
		{
			presentation = new _Presentation(kpresentation);
		}
		catch (COMException e)
		{
			e.printStackTrace();
			JOptionPane.showMessageDialog(null,
				"Error: Could not open PowerPoint file : [" + ppt + "] !",
				"Eman - Slideshow importing",
				JOptionPane.ERROR_MESSAGE);
			quitApplication();
			uninitializeOle();
			return result;
		}
   		try
		{
			// After a presentation has been opened, the failure paths also call closePresentation.
			slides = presentation.getSlides();
   		}
		catch (COMException e)
		{
			e.printStackTrace();
			JOptionPane.showMessageDialog(null,
                                          "Error: Could not open PowerPoint vSlides !",
                                          "Eman - Slideshow importing",
                                          JOptionPane.ERROR_MESSAGE);
			quitApplication();
			uninitializeOle();
			closePresentation();
			return result;
		}
   		try
		{
			count = slides.getCount();
   		}
	   	catch (COMException e)
		{
			e.printStackTrace();
   			JOptionPane.showMessageDialog(null,
                                          "Error: Could not count PowerPoint vSlides !",
                                          "Eman - Slideshow importing",
                                          JOptionPane.ERROR_MESSAGE);
			quitApplication();
			uninitializeOle();
			closePresentation();
			return result;
		}

        String output = null;
        try
        {
            output = outputDir.getCanonicalPath();
        }

        catch (IOException e)
        {
        	e.printStackTrace();
            output = outputDir.getAbsolutePath();
        }
        output.replace('\\', '/');

        // The size is asked once, and the width and height of its bounds are used for every
        // exported slide.
        Shape size = VN.tellazo.tienthinh.Eman.Utils.Dialogs.SizePicker.askSize("Please choose a dimension for imported slides.", "Slide Dimension Chooser");
        for (int i = 0; i < count; ++i)
        {
            // PowerPoint slide indices start at 1, so loop index i maps to Item(i + 1), while the
            // file name keeps the zero-based i; for example, Item(3) is written as prefix2.png.
            Integer slideIndex = new Integer(i + 1);
            try
            {
                kpresentation = slides.Item(slideIndex);
            }
            catch (COMException e)
            {
                e.printStackTrace();
                System.err.println("Could not initialize slide [" + slideIndex + " / " + count + "]");
            }
            _Slide slide = null;
            try
            {
                slide = new _Slide(kpresentation);
            }
            catch (COMException e)
            {
                e.printStackTrace();
                System.err.println("Could not open slide [" + slideIndex + " / " + count + "]");
                continue;
            }
            String filename = filePrefix + i + ".png";
            // The image path joins output and filename with a forward slash.
            String newfile = output + "/" + filename;
            try
            {
                slide.Export(newfile, "PNG", size.getBounds().width, size.getBounds().height);
                try
                {
                    // A URL is added only after Export returns without a COMException, and it is
                    // built from outputDir and filename, not from the output string.
                    result.add(new File(outputDir, filename).toURL());
                }
                catch (MalformedURLException e)
                {
                    e.printStackTrace();
                }
            }
            catch (COMException e)
            {
                e.printStackTrace();
                System.err.println("Could not generate slide image [" + newfile + "]");
            }
        }

        return result;
    }
}
