/*
 * A video segment that parses its Contour or BoundingBox attribute when that attribute changes,
 * reading the text into a java.awt Polygon or Rectangle. The parent class handles each change
 * before the parsing here. Contour text is space-separated "x,y" integer pairs. BoundingBox text
 * must be exactly four space-separated integers, otherwise an error naming the region's ID is
 * reported. When the segment becomes unsynchronized, both attributes are set to empty text after
 * the parent's own step.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.movie.region;

import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;
import VN.tellazo.tienthinh.Eman.common.errors.ErrorReporter;

import java.awt.Polygon;
import java.awt.Rectangle;
import java.util.StringTokenizer;

import org.w3c.dom.Document;

public final class RegionSegment extends VideoSegment2 {
    public RegionSegment(Document pDoc, String pName) {
        super(pDoc, pName);
    }

    @Override
    public final void notifyAttrModified(BaseAttr a, String b) {
        super.notifyAttrModified(a, b);

        if (a.getName() == "Contour") {
            /*
             * Syntactic forms for these values:
             * point ::= ( coordinate-pair )
               coordinate-pair ::= integer "," integer
               polygon ::= point point point*
             */
            String vContour = a.getValue();
            Polygon vPointSet = new Polygon();
            // Each space-separated token is one "x,y" pair, so "10,20 30,40 50,60" adds three
            // points. A token with no comma or a non-integer part makes nextToken or parseInt
            // throw, and the exception leaves this method.
            StringTokenizer vStrToker = new StringTokenizer(vContour, " ");

            while (vStrToker.hasMoreTokens()) {
                StringTokenizer vSubToker = new StringTokenizer(vStrToker.nextToken(),
                                                                ",");
                int x = Integer.parseInt(vSubToker.nextToken());
                int y = Integer.parseInt(vSubToker.nextToken());
                vPointSet.addPoint(x, y);
            }
        } else if (a.getName() == "BoundingBox") {
            /* Syntactic forms for these values:
             * left coordinate bottom coordinate width integer height integer
             */
            String vBBox = a.getValue();
            RegionSegment region = this;
            StringTokenizer vStrToker = new StringTokenizer(vBBox, " ");

            // The four values are read in the order left, bottom, width, height. Any other token
            // count, such as "0 0 100", goes to the error report instead of being parsed.
            if (vStrToker.countTokens() == 4) {
                int left = Integer.parseInt(vStrToker.nextToken());
                int bottom = Integer.parseInt(vStrToker.nextToken());
                int width = Integer.parseInt(vStrToker.nextToken());
                int height = Integer.parseInt(vStrToker.nextToken());
                Rectangle boundingBox = new Rectangle(left, bottom, width,
                                                      height);
            } else {
                ErrorReporter.reportError(region, "setBoundingBox(String pValue)", 8, 1,
                                          "Attribute BoundingBox is false, Region ID=" +
                                          region.getID(), false);
            }
        }
    }

    @Override
    protected final void onUnsynchronized() {
        super.onUnsynchronized();
        setAttribute("Contour", "");
        setAttribute("BoundingBox", "");
    }
}
