/*
 * Keeps a static map from model names to the folders holding their .xsd schemas, filled once when
 * the class loads from the resource folders in the User preferences, and answers where a model's
 * .xml document lives. newPresentation writes a presentation as five XSLT files in a folder beside
 * the parent document. Four of them each hold one template for the given element's local name in
 * the content, actor, temporal or spatial mode. The fifth, the main stylesheet, includes those
 * four and builds the Eman root from their modes.
 */
package VN.tellazo.tienthinh.Eman.Models.Document;

import VN.tellazo.tienthinh.Eman.Application.ConfigSystem.SystemResources;
import VN.tellazo.tienthinh.Eman.Application.ResourceManager;
import VN.tellazo.tienthinh.Eman.Models.Document.dom.XmlDocument;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.traversal.NodeIterator;

public final class PresentationBuilder {

	  /**
	   * Maps a model name to its schema folder, always ending in a file separator; filled only by
	   * registerSchemas during class loading.
	   */
	  protected static Map resourceDirectories;

	  static {
		  	resourceDirectories = new HashMap();
		  	Node mb;
		    // Runs once when the class loads. Each non-empty href under the resources refs is
		    // resolved to a path and scanned, and every ref must carry an href attribute. With no
		    // preferences document, the map stays empty.
		    NodeIterator i = ResourceManager.getInstance().queryDocument("User", "/preferences/resources/ref");
		    if (i != null) {
			    	while ((mb = i.nextNode()) != null) {
			        	String mbFileName = mb.getAttributes().getNamedItem("href").getNodeValue();
			        	if (!mbFileName.equals("")) {
			        		registerSchemas(ResourceManager.getInstance().resolvePath(mbFileName));
			        	}
		      		}
		    }
	  }

	  /**
	   * For a model registered from "/res/s/Slide.xsd", this returns "/res/s/Slide.xml".
	   * Unregistered types give null.
	   */
	  public static String getDocumentPath(String type) {
	    Object o = resourceDirectories.get(type);
	    if (o == null) {
	    	return null;
	    } else {
	    	return o + type + ".xml";
	    }
	  }

	  /**
	   * Walks folders recursively and registers each .xsd file under its name without the
	   * extension, with its folder as the value. A later file with the same name replaces the
	   * earlier folder. The model name is also set as its menu label.
	   */
	  private static void registerSchemas(String path) {
			File f = new File(path);
			if (f.isDirectory()) {
				// list() returns null when the directory cannot be read, and the loop then skips
				// it.
				String files[] = f.list();
				for (int i=0; files != null && i<files.length; i++) {
					registerSchemas(path + File.separator + files[i]);
				}
			}
			else {
				if (f.getName().endsWith(".xsd")) {
					String modelName = f.getName().substring(0, f.getName().length() - ".xsd".length());
					resourceDirectories.put(modelName, f.getParent() + File.separator);
					SystemResources.setValue("Menus", modelName + ".label", modelName);
				}
			}
	  }


	  public PresentationBuilder() {
	  }

	  /**
	   * For a parent file "/work/doc/main.xml" and name "p1", the folder is "/work/doc/p1/",
	   * holding p1_content.xsl, p1_actors.xsl, p1_temporal.xsl, p1_spatial.xsl and p1.xsl. Returns
	   * null when the parent has no file path.
	   */
	  public final URL newPresentation(XmlDocument parent, String presentationName, Element node) {
		  String pathRef = parent.getFilePath();
		  if (pathRef != null) {
			parent.getName();
			File f = new File(pathRef);
			String dir = f.getParent() + File.separator + presentationName + File.separator;
			f = new File(dir);
			// The result of mkdir is not checked, so an existing folder is reused. If the folder
			// can't be made, createNewFile throws IOException and null is returned.
			f.mkdir();
			try{
	  				File cFile;
					cFile = new File(dir + presentationName + "_content.xsl");
					// createNewFile leaves an existing file as it is; the FileWriter later empties
					// and rewrites it.
					cFile.createNewFile();
					File aFile = new File(dir + presentationName + "_actors.xsl");
					aFile.createNewFile();
					File tFile = new File(dir + presentationName + "_temporal.xsl");
					tFile.createNewFile();
					File sFile = new File(dir + presentationName + "_spatial.xsl");
					sFile.createNewFile();
					File mainFile = new File(dir + presentationName + ".xsl");
					mainFile.createNewFile();
					
					writeContentStylesheet(node, cFile);
					writeActorStylesheet(node, aFile);
					writeTemporalStylesheet(node, tFile);
					writeSpatialStylesheet(node, sFile);
					writeMainStylesheet(presentationName, mainFile);
					
					// The URL is "file:" followed by the folder path, for example
					// "file:/work/doc/p1/p1.xsl".
					return (new URL("file:" + dir + presentationName + ".xsl"));
			} catch (IOException e) {
				// An IOException is printed and the method falls through to return null; files
				// already written stay on disk.
				System.out.println("Error in newPresentation = " + e);
			}
		  }
		  return null;
	  }
	  
	  /**
	   * Each part stylesheet holds one template that matches the element's local name in its own
	   * mode and outputs an empty group element.
	   */
	  private static void writeActorStylesheet(Element node, File file) throws IOException {
		  FileWriter fileWriter = new FileWriter(file);
		  fileWriter.write("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n\n");
		  fileWriter.write("<xsl:stylesheet version=\"1.0\" \n" +
				  "\txmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\"\n" + 
				  "\txmlns=\"http://www.madeus.example/dtd/madeus\">\n");
		  fileWriter.write("\t<xsl:template match=\"" + node.getLocalName() + "\" mode=\"actor\">\n");
		  fileWriter.write("\t\t<A-Group/>\n");
		  fileWriter.write("\t</xsl:template>\n");
		  fileWriter.write("</xsl:stylesheet>");
		  
		  fileWriter.close();
	  }

	  private static void writeContentStylesheet(Element node, File file) throws IOException {
		  FileWriter fileWriter = new FileWriter(file);
		  fileWriter.write("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n\n");
		  fileWriter.write("<xsl:stylesheet version=\"1.0\" \n" +
				  "\txmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\"\n" + 
				  "\txmlns=\"http://www.madeus.example/dtd/madeus\">\n");
		  fileWriter.write("\t<xsl:template match=\"" + node.getLocalName() + "\" mode=\"content\">\n");
		  fileWriter.write("\t\t<C-Group/>\n");
		  fileWriter.write("\t</xsl:template>\n");
		  fileWriter.write("</xsl:stylesheet>");
		  
		  fileWriter.close();
	  }
	  
	  private static void writeMainStylesheet(String name, File file) throws IOException {
		  FileWriter fileWriter = new FileWriter(file);
		  fileWriter.write("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n\n");
		  fileWriter.write("<xsl:stylesheet version=\"1.0\" \n" +
				  "\txmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\"\n" + 
				  "\txmlns=\"http://www.madeus.example/dtd/madeus\">\n");
		  // The include hrefs are relative, so they resolve only while all five files stay in the
		  // same folder.
		  fileWriter.write("\t<xsl:include href=\"" + name + "_content.xsl\"/>\n");
		  fileWriter.write("\t<xsl:include href=\"" + name + "_actors.xsl\"/>\n");
		  fileWriter.write("\t<xsl:include href=\"" + name + "_temporal.xsl\"/>\n");
		  fileWriter.write("\t<xsl:include href=\"" + name + "_spatial.xsl\"/>\n");

		  // The content and actor results are wrapped in C-Group and A-Group; the temporal and
		  // spatial results go straight under Eman, followed by the E-Group and L-Group that
		  // every Eman document holds.
		  fileWriter.write("\t<xsl:template match=\"/\">\n");
		  fileWriter.write("\t\t<Eman>\n");
		  fileWriter.write("\t\t<C-Group>\n");
		  fileWriter.write("\t\t\t<xsl:apply-templates select=\".\" mode=\"content\"/>\n");
		  fileWriter.write("\t\t</C-Group>\n");
		  fileWriter.write("\t\t<A-Group>\n");
		  fileWriter.write("\t\t\t<xsl:apply-templates select=\".\" mode=\"actor\"/>\n");
		  fileWriter.write("\t\t</A-Group>\n");
		  fileWriter.write("\t\t\t<xsl:apply-templates select=\".\" mode=\"temporal\"/>\n");
		  fileWriter.write("\t\t\t<xsl:apply-templates select=\".\" mode=\"spatial\"/>\n");
		  fileWriter.write("\t\t<E-Group/>\n");
		  fileWriter.write("\t\t<L-Group/>\n");
		  fileWriter.write("\t\t</Eman>\n");
		  fileWriter.write("\t</xsl:template>\n");
		  fileWriter.write("</xsl:stylesheet>\n");
		  
		  fileWriter.close();
	  }
	  
	  private static void writeSpatialStylesheet(Element node, File file) throws IOException {
		  FileWriter fileWriter = new FileWriter(file);
		  fileWriter.write("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n\n");
		  fileWriter.write("<xsl:stylesheet version=\"1.0\" \n" +
				  "\txmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\"\n" + 
				  "\txmlns=\"http://www.madeus.example/dtd/madeus\">\n");
		  fileWriter.write("\t<xsl:template match=\"" + node.getLocalName() + "\" mode=\"spatial\">\n");
		  fileWriter.write("\t\t<S-Group/>\n");
		  fileWriter.write("\t</xsl:template>\n");
		  fileWriter.write("</xsl:stylesheet>");
		  
		  fileWriter.close();
	  }
	  
	  private static void writeTemporalStylesheet(Element node, File file) throws IOException {
		  FileWriter fileWriter = new FileWriter(file);
		  fileWriter.write("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n\n");
		  fileWriter.write("<xsl:stylesheet version=\"1.0\" \n" +
				  "\txmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\"\n" + 
				  "\txmlns=\"http://www.madeus.example/dtd/madeus\">\n");
		  fileWriter.write("\t<xsl:template match=\"" + node.getLocalName() + "\" mode=\"temporal\">\n");
		  fileWriter.write("\t\t<T-Group/>\n");
		  fileWriter.write("\t</xsl:template>\n");
		  fileWriter.write("</xsl:stylesheet>");
		  
		  fileWriter.close();
	  }
}
