package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.scroll;

import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.AnimatedElement;

import java.awt.Color;
import java.awt.Font;

/**
 * Style properties a player applies to its <i>Component</i>.
 */

public interface ComponentStyle extends AnimatedElement {
    /**
     * Returns a value of the <i>Component</i> Background property.
     *
     * @return  Background property of the <i>Component</i>.
     */
    Color getBackground();

    /**
     * Returns a value of the <i>Component</i> Font property.
     *
     * @return  Font property of the <i>Component</i>.
     */
    Font getFont();

    /**
     * Returns a value of the <i>Component</i> Foreground property.
     *
     * @return  Foreground property of the <i>Component</i>.
     */
    Color getForeground();

    /**
     * Returns a value of the <i>Component</i> Name property.
     *
     * @return  Name property of the <i>Component</i>.
     */
    String getName();

    /**
     * Returns a value of the <i>Component</i> Enabled property.
     *
     * @return  Enabled property of the <i>Component</i>.
     */
    boolean isEnabled();

    /**
     * Returns a value of the <i>Component</i> Visible property.
     *
     * @return  Visible property of the <i>Component</i>.
     */
    boolean isVisible2();
}
