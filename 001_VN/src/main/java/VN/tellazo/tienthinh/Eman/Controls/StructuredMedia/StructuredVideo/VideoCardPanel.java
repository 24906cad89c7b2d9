/*
 * Card-layout container that holds a placeholder text field and the timeline controllers of a
 * video editor view. Each timeline is filed under a card name taken from the head of the
 * structured view's nodeIds list. showCard flips to a card and returns its controller, and
 * releaseAll removes each stored timeline's view from the view manager.
 */
package VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.StructuredVideo;

import VN.tellazo.tienthinh.Eman.Controls.TimeLine.TimeLineController;

import java.awt.CardLayout;
import java.awt.Component;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JComponent;
import javax.swing.JTextField;

final class VideoCardPanel extends JComponent {
    private VideoEditorView view;
    /**
     * Maps card names to the TimeLineControllers added through add(Component).
     */
    private HashMap cards = new HashMap(3);
    private CardLayout cardLayout;
    private JTextField textField;

    protected VideoCardPanel(VideoEditorView pView) {
        super();

        view = pView;
        cardLayout = new CardLayout(5, 5);
        setLayout(cardLayout);
        textField = new JTextField("No Text Content");
        // The text field is registered under the card name "JTextField" but not in cards, so
        // showing that card returns null.
        add(textField, "JTextField");
        setVisible(true);
    }

    /**
     * Only TimeLineControllers of view type 8 or 7 are actually added. Type 8 fills view.timeLine
     * and type 7 fills view.secondTimeLine, and each consumes the first nodeIds entry as its card
     * name. Other components are returned without being added. An empty nodeIds list throws.
     */
    @Override
    public final Component add(Component pComp) {
        if (pComp instanceof TimeLineController) {
            String visibleCard = null;
            if (((TimeLineController) pComp).getViewSource().getViewType() == 8) {
                view.timeLine = (TimeLineController) pComp;
                visibleCard = (String) ((VideoStructuredView) view.getDocument().getView()).nodeIds
                        .remove(0);
                // The two-argument add is Container.add with a layout constraint, so it does not
                // re-enter this override.
                add(pComp, visibleCard);
            } else if (((TimeLineController) pComp).getViewSource().getViewType() == 7) {
                view.secondTimeLine = (TimeLineController) pComp;
                visibleCard = (String) ((VideoStructuredView) view.getDocument().getView()).nodeIds
                        .remove(0);
                add(pComp, visibleCard);
            }
            if (visibleCard != null)
                cards.put(visibleCard, pComp);
        }
        return pComp;
    }

    protected final CardLayout getCardLayout() {
        return cardLayout;
    }

    protected final JTextField getTextField() {
        return textField;
    }

    /**
     * For an unknown name, CardLayout.show changes nothing and the lookup returns null.
     */
    public final Object showCard(String pCardType) {
        cardLayout.show(this, pCardType);
        return cards.get(pCardType);
    }

    public final void releaseAll() {
        Collection c = cards.values();
        Iterator iter = c.iterator();
        while (iter.hasNext()) {
            TimeLineController timeLine = (TimeLineController) iter.next();
            view.getViewSource().getViewManager().removeView(timeLine.getViewSource());

        }
    }
}
