package VN.tellazo.tienthinh.Eman.Models.Document.style;

import VN.tellazo.tienthinh.Eman.Models.Document.Style.StyleProperties;

/**
 * Cap thuoc tinh cho media
 */
public interface AnchoredProperties extends StyleProperties {

    /**
     * the names of the available Anchor positions.
     */
    final static String[] ANCHOR_NAMES = {"left-top", "right-top", "left-bottom", "right-bottom", "center"};

    /**
     * trả về thuộc tính loại string khi biết tên của cái này.
     */
    public String getProperty(String pName);

    /**
     * trả về thuộc tính loại int khi biết tên của cái nay
     */
    public int getIntProperty(String pName);

    /**
     * trả về vị trí neo.
     */
    public int getAnchor();
}
