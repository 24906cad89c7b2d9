/*
 * Models a DefContent element that can be marked as SVG content. It looks for an .svg file to
 * record as its namespaced FileName, passes MIMEType changes to setMimeType and checks href values
 * as URLs. Its visitor hooks do nothing.
 */
package VN.tellazo.tienthinh.Eman.Models.Document;

import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;

import java.net.URL;

import org.w3c.dom.Document;

public final class DefContentElem extends AnimatedElement {
   private Document document;

   public DefContentElem(Document document) {
      super(document, "DefContent");
   }

   /**
    * The comparison is case-sensitive and throws on a null type; only exactly "SVG" sets the MIME
    * type, and any other value leaves the element as the one-argument constructor built it.
    */
   public DefContentElem(Document document, String type) {
      this(document);
      if(type.equals("SVG")) {
         this.setAttribute("MIMEType", "image/svg", (short)1);
      }

   }

   @Override
   public final void resolveFileName() {
      String fileName;
      // When findFile returns null, the FileName attribute is left as it was.
      if((fileName = this.findFile("*.svg")) != null) {
         this.setAttributeNS("http://www.eman.example/dtd/eman", "FileName", fileName, (short)1);
      }

   }

   @Override
   public final void notifyAttrModified(BaseAttr attr, String value) {
      // Superclass handling runs first for every attribute; only href and MIMEType get extra work
      // here, and an href that castToURL turns into null is ignored.
      super.notifyAttrModified(attr, value);
      if(attr.getName().equals("href")) {
         String href = attr.getValue();
         URL url;
         if((url = this.castToURL(href)) != null) {
            this.document = null;
            if(this.document == null) {
               System.out.println(url + " not found.");
            }
         }
      } else if(attr.getName().equals("MIMEType")) {
         this.setMimeType(attr.getValue());
      }

   }

   @Override
   public final void postVisit(Visitor visitor) {
   }

   @Override
   public final void preVisit(Visitor visitor) {
   }

   /**
    * Returns true only when name is one of the listed names: the chain of not-equal tests is false
    * for those, and the ternary inverts it, so "FileName" gives true and "href" gives false.
    */
   public static boolean isKnownAttribute(String name) {
      return !name.equals("TextValue") && !name.equals("FileName") && !name.equals("value") && !name.equals("type") && !name.equals("initValue") && !name.equals("cellTextValue") && !name.equals("nodeSet") && !name.equals("imageSrc") && !name.equals("focusedImageSrc") && !name.equals("layoutType") && !name.equals("visibleRows") && !name.equals("visibleCols") && !name.equals("cellWidth") && !name.equals("cellHeight") && !name.equals("cellArcWidth") && !name.equals("cellArcHeight") && !name.equals("formType") && !name.equals("memoryManager") && !name.equals("cellSpacing")?false:true;
   }
}
