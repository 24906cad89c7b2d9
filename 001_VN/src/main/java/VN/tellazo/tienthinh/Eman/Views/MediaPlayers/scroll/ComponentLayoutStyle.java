package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.scroll;

import java.awt.Dimension;

/**
 * Swing properties a player applies to its <i>JComponent</i>.
 */

public interface ComponentLayoutStyle extends ScrollPlayerView {
    /**
     * Returns a value of the <i>Component</i> AlignmentX property.
     *
     * @return  AlignmentX property of the <i>Component</i>.
     */
    float getAlignmentX();

    /**
     * Returns a value of the <i>Component</i> AlignmentY property.
     *
     * @return  AlignmentY property of the <i>Component</i>.
     */
    float getAlignmentY();

    /**
     * Returns a value of the <i>Component</i> DebugGraphicsOptions property.
     *
     * @return  DebugGraphicsOptions property of the <i>Component</i>.
     */
    int getDebugGraphicsOptions();

    /**
     * Returns a value of the <i>Component</i> MaximumSize property.
     *
     * @return  MaximumSize property of the <i>Component</i>.
     */
    Dimension getMaximumSize();

    /**
     * Returns a value of the <i>Component</i> MinimumSize property.
     *
     * @return  MinimumSize property of the <i>Component</i>.
     */
    Dimension getMinimumSize();

    /**
     * Returns a value of the <i>Component</i> PreferredSize property.
     *
     * @return  PreferredSize property of the <i>Component</i>.
     */
    Dimension getPreferredSize();

    /**
     * Returns a value of the <i>Component</i> ToolTip property.
     *
     * @return  ToolTip property of the <i>Component</i>.
     */
    String getToolTipText();

    /**
     * Returns a value of the <i>Component</i> DoubleBuffered property.
     *
     * @return  DoubleBuffered property of the <i>Component</i>.
     */
    boolean isDoubleBuffered();

    /**
     * Returns a value of the <i>Component</i> Opaque property.
     *
     * @return  Opaque property of the <i>Component</i>.
     */
    boolean isOpaque();
}
