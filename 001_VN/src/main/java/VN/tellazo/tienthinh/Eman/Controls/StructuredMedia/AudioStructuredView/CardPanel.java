package VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.AudioStructuredView;

import VN.tellazo.tienthinh.Eman.Controls.TimeLine.TimeLineController;

import java.awt.CardLayout;
import java.awt.Component;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * Card area that names timeline cards from the view's queue and keeps each timeline by name for
 * lookup and removal.
 */
final class CardPanel extends JComponent {
    private CardLayout cardLayout;
    private JTextField textField;
    private HashMap cards;
    private StructuredEditorPanel editor;

    /**
     * Construct the class with the reference to the parent
     * window and create the card layout for the displayed
     * components and their views. The text field card is added.
     */
    protected CardPanel(StructuredEditorPanel parentWindow) {
        super();
        // Holds only timeline cards; the text field and "NoKey" cards are added by name without an
        // entry here.
        this.cards = new HashMap(3);
        this.editor = parentWindow;
        this.cardLayout = new CardLayout(5, 5);
        this.setLayout(this.cardLayout);
        this.textField = new JTextField("No Text Content");
        this.add(this.textField, "JTextField");
        this.setVisible(true);
    }

    /**
     * Overrides the new component trigger so that the panel
     * can have a new card with the given view.
     */
    @Override
    public final Component add(Component vComp) {
        // Only timeline controllers of view type 8 (segment) or 7 (summary) become cards; any
        // other component is returned without being added.
        if (vComp instanceof TimeLineController) {
            String vName = null;
            if (((TimeLineController) vComp).getView().getViewType() == 8) {
                editor.timeLineForSegment = (TimeLineController) vComp;
                vName = (String) ((AudioStructuredView)
                        editor.getDocument().getView()).cardNames.remove(0);
                this.add(vComp, vName);
            } else if (((TimeLineController) vComp).getView().getViewType() == 7) {
                editor.timeLineForSummary = (TimeLineController) vComp;
                vName = (String) ((AudioStructuredView) editor.getDocument().
                        getView()).cardNames.remove(0);
                this.add(vComp, vName);
            }
            // Two timelines taking the same name would leave only the later one in the map.
            if (vName != null) {
                this.cards.put(vName, vComp);
            }
        }

        return vComp;
    }

    /**
     * Returns the card layout.
     */
    protected final CardLayout getCardLayout() {
        return this.cardLayout;
    }

    /**
     * Returns the text field.
     */
    protected final JTextField getTextField() {
        return this.textField;
    }

    /**
     * Shows a card with the given name in this panel and
     * returns the underlying view.
     */
    public final Object showCard(String vName) {
        this.cardLayout.show(this, vName);
        return this.cards.get(vName);
    }

    /**
     * Removes all the views associated with the cards.
     */
    public final void removeAllViews() {
        // Only the views are removed from the view manager; the cards and map entries remain.
        Iterator it = this.cards.values().iterator();
        while (it.hasNext()) {
            this.editor.getView().getViewManager().removeView(((TimeLineController) it.next()).getView());
        }
    }
}
