/*
 * Shared name lists. TYPE_NAMES holds two type names, the first being the name HtmlContentDocument
 * passes to its parent, and STYLE_NAMES holds five style names.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.html;

public interface SegmentConstants {
    public static String[] TYPE_NAMES = new String[]{"HtmlContent",
                                                     "HtmlSegment"};
    public static String[] STYLE_NAMES = new String[]{"Default", "HighLight",
                                                      "HyperLink", "Erase",
                                                      "Show"};
}
