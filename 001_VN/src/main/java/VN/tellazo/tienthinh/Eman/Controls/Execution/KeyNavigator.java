/*
 * Reads a semicolon-separated key specification into per-direction enabled flags and key codes,
 * then acts as a key listener on the execution window's view frame. It moves a cursor,
 * currentNode, among the owner group's children that are neither default nor fictif, and asks the
 * owner's scheduler to play whichever child becomes current. attachListener must run before any
 * key events can arrive, and detachListener or clearCurrent reset the cursor. Enter forwards a
 * MediaEvent to the parent group's scheduler. moveToNext advances without a key press by
 * restarting the whole document at the next child's start time.
 */
package VN.tellazo.tienthinh.Eman.Controls.Execution;

import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.MediaEvent;
import VN.tellazo.tienthinh.Eman.Views.windows.ViewFrame;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.StringTokenizer;

public final class KeyNavigator implements KeyListener {

    /**
     * Null until a key press or moveToNext picks the first selectable child; clearCurrent,
     * detachListener and detachPlayer set it back to null, so the next press starts again from the
     * first selectable child.
     */
    private ExecInterval currentNode = null;

    /**
     * These flags are set only by the bare token forms in the constructor; a "prev:"/"next:" style
     * token fills keyCodes but leaves every flag false, so keyPressed ignores that key.
     */
    private boolean leftEnabled  = false;;
    private boolean rightEnabled = false;
    private boolean upEnabled    = false;
    private boolean downEnabled  = false;
    private boolean returnEnabled= false;
    private boolean quitEnabled  = false;;
    private boolean enterEnabled = false;;
    /**
     * Group whose child nodes are navigated and whose scheduler plays them; its parent's scheduler
     * receives the Enter events.
     */
    private ExecTimeGroup owner;

    // KEY_CODE: {PREV, NEXT, SELECT, RETURN, QUIT}
    private int keyCodes[] = {-1, -1, -1, -1, -1, -1, -1};

    /**
     * Example: "VK_RIGHT;VK_ENTER;VK_CTRL-VK_Q" sets rightEnabled, enterEnabled and quitEnabled,
     * and stores VK_RIGHT, VK_ENTER and VK_Q in slots 1, 2 and 4. Unrecognised tokens are skipped,
     * and an empty string leaves every key disabled.
     */
    public KeyNavigator(ExecTimeGroup _owner, String key) {
        StringTokenizer tokens = new StringTokenizer(key, ";");
        owner = _owner;

        while( tokens.hasMoreTokens()) {
            String token = tokens.nextToken();
            int pos = token.indexOf(':');
            if (pos == -1) {

                // Left and Up share slot 0, and Right and Down share slot 1, so the later token
                // wins that slot while both flags stay set.
                if (token.equals("VK_RIGHT")) {
                    keyCodes[1] = KeyEvent.VK_RIGHT;
                    rightEnabled = true;
                } else
                    if (token.equals("VK_LEFT")) {
                        keyCodes[0] = KeyEvent.VK_LEFT;
                        leftEnabled = true;
                    } else
                        if (token.equals("VK_CTRL-VK_R")) {
                            keyCodes[3] = KeyEvent.VK_R;
                            returnEnabled = true;
                        } else
                            if (token.equals("VK_CTRL-VK_Q")) {
                                keyCodes[4] = KeyEvent.VK_Q;
                                quitEnabled = true;
                            } else
                            if (token.equals("VK_ENTER")) {
                                keyCodes[2] = KeyEvent.VK_ENTER;
                                enterEnabled = true;
                            } else
                                if (token.equals("VK_DOWN")) {
                                    keyCodes[1] = KeyEvent.VK_DOWN;
                                    downEnabled = true;
                                } else
                                    if (token.equals("VK_UP")) {
                                        keyCodes[0] = KeyEvent.VK_UP;
                                        upEnabled = true;
                                    }

            } else {
                // For "next:VK_DOWN" the text after the first colon is "VK_DOWN", which parseKey
                // turns into KeyEvent.VK_DOWN for slot 1.
                String keyValue = token.substring(pos+1);
                if (token.startsWith("prev:"))
                    keyCodes[0] = parseKey(keyValue);
                else
                    if (token.startsWith("next:"))
                        keyCodes[1] = parseKey(keyValue);
                    else
                        if (token.startsWith("sele:")) {
                            keyCodes[2] = parseKey(keyValue);
                        } else
                            if (token.startsWith("retu:"))
                                keyCodes[3] = parseKey(keyValue);
                            else
                                if (token.startsWith("quit:"))
                                    keyCodes[4] = parseKey(keyValue);
            }
        }
    }

    /**
     * Uses the same names as the bare tokens and returns -1 for any other text. Ctrl combinations
     * map to the plain letter code; keyPressed checks the Ctrl modifier separately.
     */
    private static int parseKey(String str) {
        int key = -1;

        if (str.equals("VK_RIGHT")) {
            key = KeyEvent.VK_RIGHT;

        } else if (str.equals("VK_LEFT")) {
            key = KeyEvent.VK_LEFT;

        } else if (str.equals("VK_CTRL-VK_R")) {
            key = KeyEvent.VK_R;

        } else if (str.equals("VK_CTRL-VK_Q")) {
            key = KeyEvent.VK_Q;

        } else if (str.equals("VK_ENTER")) {
            key = KeyEvent.VK_ENTER;

        } else if (str.equals("VK_DOWN")) {
            key = KeyEvent.VK_DOWN;

        } else if (str.equals("VK_UP")) {
            key = KeyEvent.VK_UP;
        }

        return key;
    }

    /**
     * Scans children in document order and stops at the first ExecInterval that is neither default
     * nor fictif. If there is none, currentNode keeps whatever value it had.
     */
    protected final void selectFirstItem() {
        for (int i=0; i<owner.getChildNodes().getLength(); i++) {
            if (owner.getChildNodes().item(i) instanceof ExecInterval) {
                ExecInterval node = (ExecInterval)owner.getChildNodes().item(i);
                if (!node.isDefault() && !node.isFictif()) {
                    currentNode = (ExecInterval)owner.getChildNodes().item(i);
                    return;
                }
            }
        }
    }

    protected final void clearCurrent() {
        currentNode = null;
    }

    /**
     * Registers only when this instance is not already among the frame's listeners, so one key
     * press is not handled twice. A null frame is simply skipped.
     */
    protected final void attachListener() {
        ExecutionDocument ownerDoc = (ExecutionDocument)owner.getOwnerDocument();
        ViewFrame frame = ownerDoc.getExecutionWindow2().getViewFrame();

        if (frame == null)
            return;

        KeyListener[] listeners = frame.getKeyListeners();
        boolean contains = containsListener(listeners);

        if (!contains) {
                // attach
                frame.addKeyListener(this);
        }
    }

    private boolean containsListener(KeyListener[] listeners) {
        for (KeyListener listener : listeners)
            if (listener == this)
                return true;

        return false;
    }

    /**
     * Removal repeats until the frame no longer reports this listener, so every duplicate
     * registration is gone when the loop ends.
     */
    protected final void detachListener() {
        // remove all listener
        currentNode = null;
        ExecutionDocument ownerDoc = (ExecutionDocument)owner.getOwnerDocument();
        ViewFrame frame = ownerDoc.getExecutionWindow2().getViewFrame();

        if( frame == null)
            return;

        KeyListener[] listeners = frame.getKeyListeners();
        boolean contains = containsListener(listeners);

        while( contains) {
            frame.removeKeyListener(this);
            listeners = frame.getKeyListeners();
            contains = containsListener(listeners);
        }
    }

    /**
     * Sibling walks skip default and fictif children. Each successful move both updates
     * currentNode and asks the owner's scheduler to play it.
     */
    public final void keyPressed(final KeyEvent e) {
        // only accept key function when engine is in the playing state
        if (owner.getExecutionDocument().getState() != 2)
            return;

        if( currentNode == null) {
            selectFirstItem();
        }

        // With no selectable child, only Enter does anything. It reports the owner itself, rather
        // than a child, to the parent group's scheduler.
        if (currentNode == null) {
            // no focusable Node in the tree
            switch(e.getKeyCode()) {
                case KeyEvent.VK_ENTER:
                    if ( enterEnabled ) {
                        // select the owning time container
                        MediaEvent event = new MediaEvent(owner, MediaEvent.EVENT_CODE);
                        (( ExecTimeGroup )owner.getParentNode()).scheduler.notifyPlayerEvent(event);
                    }
                break;
            }
            return;
        }

        switch (e.getKeyCode()) {

            // Left stops at the first selectable child and does not wrap, so pressing it at the
            // first child does nothing.
            case KeyEvent.VK_LEFT:
                if (leftEnabled) {
                    ExecInterval node = (ExecInterval)currentNode.getPreviousSibling();
                    while( node != null && (node.isDefault() || node.isFictif()))
                        node = (ExecInterval)node.getPreviousSibling();

                    if (node != null) {
                        currentNode = node;
                        owner.scheduler.Play(currentNode);
                    }
                }
                break;

            // Right wraps around. With children A, B (fictif) and C, pressing Right on C finds no
            // later selectable sibling, so selectFirstItem picks A and A is played.
            case KeyEvent.VK_RIGHT:
                if (rightEnabled) {
                    ExecInterval node = (ExecInterval)currentNode.getNextSibling();
                    while (node != null && (node.isDefault() || node.isFictif()))
                        node = (ExecInterval)node.getNextSibling();

                    if (node != null) {
                        currentNode = node;
                        owner.scheduler.Play(currentNode);
                    }
                    else {
                        selectFirstItem();
                        owner.scheduler.Play(currentNode);
                    }
                }
                break;

            // Up behaves exactly like Left and Down exactly like Right, wrap-around included; only
            // the enabling flag differs.
            case KeyEvent.VK_UP:
                if (upEnabled) {
                    ExecInterval node = (ExecInterval)currentNode.getPreviousSibling();
                    while (node != null && (node.isDefault() || node.isFictif()))
                        node = (ExecInterval)node.getPreviousSibling();

                    if (node != null) {
                        currentNode = node;
                        owner.scheduler.Play(currentNode);
                    }
                }
                break;

            case KeyEvent.VK_DOWN:
                if (downEnabled) {
                    ExecInterval node = (ExecInterval)currentNode.getNextSibling();
                    while (node != null && (node.isDefault() || node.isFictif()))
                        node = (ExecInterval)node.getNextSibling();

                    if (node != null) {
                        currentNode = node;
                        owner.scheduler.Play(currentNode);
                    }
                    else {
                        selectFirstItem();
                        owner.scheduler.Play(currentNode);
                    }
                }
                break;

            // Unlike the empty-tree case above, this runs with a current child, but the event
            // still names the owner group as its source.
            case KeyEvent.VK_ENTER:
                if (currentNode != null && enterEnabled) {
                    MediaEvent event = new MediaEvent(owner, MediaEvent.EVENT_CODE);
                    (( ExecTimeGroup )owner.getParentNode()).scheduler.notifyPlayerEvent(event);
                }
                break;

            // Escape and Q both need the modifiers to equal CTRL_MASK exactly, so Ctrl+Shift+Q
            // does nothing. The scan runs from the last child backwards to pick the last
            // selectable one.
            case KeyEvent.VK_ESCAPE:
            case KeyEvent.VK_Q:
                if (e.getModifiers() == e.CTRL_MASK && quitEnabled) {
                    // quit current state
                    // get last selectable sibling
                    int range = owner.getChildNodes().getLength();

                    ExecInterval node = null;
                    for (int i=range - 1; i>=0; i--) {
                        if (!(owner.getChildNodes().item(i) instanceof ExecInterval))
                            continue;
                        ExecInterval candidate = (ExecInterval)owner.getChildNodes().item(i);
                        if (!candidate.isDefault() && !candidate.isFictif()) {
                            node = candidate;
                            break;
                        }
                    }

                    if (node != null) {
                        currentNode = node;
                        owner.scheduler.Play(currentNode);
                    }
                }
                break;

            // Needs exactly Ctrl as the modifier. It looks for the first selectable child whose
            // state is 2, the same value keyPressed requires of the document, and sends an event
            // naming that child to the owner's scheduler.
            case KeyEvent.VK_R:
                if (e.getModifiers() == e.CTRL_MASK && returnEnabled) {
                    // notify the item that is currently playing
                    int range = owner.getChildNodes().getLength();
                    ExecInterval node = null;

                    for (int i=0; i<range; i++) {
                        if (!(owner.getChildNodes().item(i) instanceof ExecInterval))
                            continue;
                        ExecInterval candidate = (ExecInterval)owner.getChildNodes().item(i);
                        if (!candidate.isDefault() && !candidate.isFictif()) {
                            if (candidate.getState() == 2) {
                                node = candidate;
                                break;
                            }
                        }
                    }

                    MediaEvent event  = new MediaEvent(node, MediaEvent.EVENT_CODE);
                    owner.scheduler.notifyPlayerEvent(event);
                }

        } // end switch
    }

    /**
     * Only Down, Right or Enter count as forward navigation; Left, Up, Quit and Return do not.
     */
    protected final boolean hasNavigationKeys() {
        return (downEnabled || rightEnabled || enterEnabled);
    }

    /**
     * Without Right or Down, the only possible action is the Enter notification to the parent.
     * Otherwise it finds the next selectable sibling, wrapping to the first one, and records it in
     * currentNode only after playback has restarted at that child's start time.
     */
    protected final void moveToNext() {
        if (!rightEnabled && !downEnabled) {
            if (enterEnabled) {
                // select current parallel container
                MediaEvent event = new MediaEvent(owner, MediaEvent.EVENT_CODE);
                (( ExecTimeGroup )owner.getParentNode()).scheduler.notifyPlayerEvent(event);
            }
            return;
        }

        int    time = 0;
        if (currentNode == null)
            selectFirstItem();

        if (currentNode != null) {
            ExecInterval node = (ExecInterval)currentNode.getNextSibling();
            while (node != null && (node.isDefault() || node.isFictif()))
                node = (ExecInterval)node.getNextSibling();

            if (node != null)
                time = node.getReferenceElement().getStartTime();
            else {
                selectFirstItem();
                // currentNode was non-null on entry, so after selectFirstItem it is still non-null
                // and node has a reference element to read.
                node     = currentNode;
                time = node.getReferenceElement().getStartTime();
            }

            ExecutionDocument ownerDoc = (ExecutionDocument)owner.getOwnerDocument();
            // stop player before setting
            ownerDoc.stop();
            ownerDoc.onReferenced(node.getReferenceElement());
            ownerDoc.playFrom(time);
            currentNode = node;
        }
    }

    /**
     * Only key presses drive navigation, so typed and released events are ignored.
     */
    public final void keyTyped(KeyEvent e) {
    }


    public final void keyReleased(KeyEvent e) {
    }

    /**
     * Drops the owner as well as the cursor. Any later call that reads owner, such as
     * attachListener or keyPressed, cannot run after this.
     */
    protected final void detachPlayer() {
    	KeyNavigator self = this;
    	self.currentNode = null;
    	self.currentNode = null;
    	self.owner = null;
    }
}
