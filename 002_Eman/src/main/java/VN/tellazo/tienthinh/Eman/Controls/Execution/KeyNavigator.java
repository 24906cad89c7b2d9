/*
 * Turns key presses on the main window into moves among the interval children of an
 * ExecTimeContainer. The constructor parses a semicolon-separated binding string into enable flags
 * and keyCodes. registerKeyListener attaches the listener once, and unregisterKeyListener detaches
 * every copy. While the controller reports state 2, keyPressed keeps a current interval and steps
 * to the previous or next one, skipping default and fictif intervals, then asks owner.scheduler to
 * play it. Enter instead sends a NodeEvent to the parent container's scheduler. moveNext advances
 * by seeking the controller's timeline rather than calling Play.
 */
package VN.tellazo.tienthinh.Eman.Controls.Execution;

import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.NodeEvent;
import VN.tellazo.tienthinh.Eman.Views.Window.MainWindow;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.StringTokenizer;

/**
 * Keyboard navigation among the intervals of a time container.
 */
public final class KeyNavigator implements KeyListener {
  //~ Instance fields ----------------------------------------------------------

  private ExecInterval current = null;

  /**
   * Each flag is set only by a bare token in the binding string and gates one branch of
   * keyPressed. A labeled token such as next:VK_RIGHT leaves the flag false.
   */
  private boolean leftEnabled = false;
  private boolean rightEnabled = false;

  private boolean upEnabled = false;
  private boolean downEnabled = false;

  private boolean ctrlREnabled = false;
  private boolean ctrlQEnabled = false;

  private boolean enterEnabled = false;

  ExecTimeContainer owner;
  /**
   * The constructor writes indices 0 to 4, in the order of the trailing note. A value of -1 means
   * unbound, and indices 5 and 6 are never written here.
   */
  private int[] keyCodes = {-1, -1, -1, -1, -1, -1, -1}; // prev, next, select, return, quit

  //~ Constructors -------------------------------------------------------------

  public KeyNavigator(ExecTimeContainer pOwner, String pKeyBindLabels) {
    this.owner = pOwner;

    // Example: "VK_LEFT;VK_ENTER;quit:VK_CTRL-VK_Q" sets leftEnabled and keyCodes[0]=VK_LEFT, then
    // enterEnabled and keyCodes[2]=VK_ENTER, then keyCodes[4]=VK_Q while ctrlQEnabled stays false.
    // Later tokens overwrite earlier ones in the same slot, so VK_RIGHT and VK_DOWN compete for
    // slot 1.
    StringTokenizer st = new StringTokenizer(pKeyBindLabels, ";");

    while (st.hasMoreTokens()) {
      String token = st.nextToken();

      int indx = token.indexOf(':');

      // A token with a colon is read as label:key. The prefix test looks at the whole token, so a
      // token with an unknown prefix is parsed but stored nowhere.
      if (indx != -1) {
        String label = token.substring(indx + 1);
        int keyCode = parseKeyCode(label);

        if (token.startsWith("prev:")) {
          keyCodes[0] = keyCode;
        }

        if (token.startsWith("next:")) {
          keyCodes[1] = keyCode;
        }

        if (token.startsWith("sele:")) {
          keyCodes[2] = keyCode;
        }

        if (token.startsWith("retu:")) {
          keyCodes[3] = keyCode;
        }

        if (token.startsWith("quit:")) {
          keyCodes[4] = keyCode;
        }
      } else {
        if (token.equals("VK_RIGHT")) {
          rightEnabled = true;
          keyCodes[1] = KeyEvent.VK_RIGHT;
        } else if (token.equals("VK_LEFT")) {
          leftEnabled = true;
          keyCodes[0] = KeyEvent.VK_LEFT;
        } else if (token.equals("VK_CTRL-VK_R")) {
          ctrlREnabled = true;
          keyCodes[3] = KeyEvent.VK_R;
        } else if (token.equals("VK_CTRL-VK_Q")) {
          ctrlQEnabled = true;
          keyCodes[4] = KeyEvent.VK_Q;
        } else if (token.equals("VK_ENTER")) {
          enterEnabled = true;
          keyCodes[2] = KeyEvent.VK_ENTER;
        } else if (token.equals("VK_DOWN")) {
          downEnabled = true;
          keyCodes[1] = KeyEvent.VK_DOWN;
        } else if (token.equals("VK_UP")) {
          upEnabled = true;
          keyCodes[0] = KeyEvent.VK_UP;
        }
      }
    }
  }

  //~ Methods ------------------------------------------------------------------

  private static int parseKeyCode(String pLabel) {
    // Unknown labels yield -1. The Ctrl labels map to the letter's code alone, so the modifier is
    // not kept in the result.
    int keyCode = -1;

    if (pLabel.equals("VK_RIGHT")) {
      keyCode = KeyEvent.VK_RIGHT;
    }

    if (pLabel.equals("VK_LEFT")) {
      keyCode = KeyEvent.VK_LEFT;
    }

    if (pLabel.equals("VK_CTRL-VK_R")) {
      keyCode = KeyEvent.VK_R;
    }

    if (pLabel.equals("VK_CTRL-VK_Q")) {
      keyCode = KeyEvent.VK_Q;
    }

    if (pLabel.equals("VK_ENTER")) {
      keyCode = KeyEvent.VK_ENTER;
    }

    if (pLabel.equals("VK_DOWN")) {
      keyCode = KeyEvent.VK_DOWN;
    }

    if (pLabel.equals("VK_UP")) {
      keyCode = KeyEvent.VK_UP;
    }

    return keyCode;
  }

  protected final void selectFirstChild() {
    // find the first child interval that is neither default nor fictif
    for (int i = 0; i < owner.getChildNodes().getLength(); i++) {
      if (owner.getChildNodes().item(i) instanceof ExecInterval) {
        ExecInterval p = ((ExecInterval)owner.getChildNodes().item(i));

        if (p.isDefault() || p.isFictif()) {
          continue;
        }

        current = ((ExecInterval)owner.getChildNodes().item(i));

        return;
      }
    }
  }

  protected final void clearCurrent() {
    current = null;
  }

  protected final void registerKeyListener() {
    MainWindow mw = ((ExecutionController)owner.getOwnerDocument()).getExecutionWindow().getWindow();

    // containsListener keeps the same listener from being attached twice; a null window skips
    // registration.
    if ((mw != null) && (!containsListener(mw.getKeyListeners()))) {
      mw.addKeyListener(this);
    }
  }

  private boolean containsListener(KeyListener[] pListeners) {
    boolean res = false;

    for (KeyListener pListener : pListeners) {
      if (pListener == this) {
        res = true;

        break;
      }
    }

    return res;
  }

  protected final void unregisterKeyListener() {
    // current is reset even when there is no window to detach from.
    current = null;

    MainWindow mw = ((ExecutionController)owner.getOwnerDocument()).getExecutionWindow().getWindow();

    if (mw != null) {
      // the listener may have been added multiple times
      for (;;) {
        mw.removeKeyListener(this);

        // The loop ends as soon as no copy remains in the window's listener array.
        if (!containsListener(mw.getKeyListeners())) {
          break;
        }
      }
    }
  }

  private ExecInterval findFirstActive() {
    int len = owner.getChildNodes().getLength();

    for (int i = 0; i < len; i++) {
      // Children that are not intervals are passed over.
      if (!(owner.getChildNodes().item(i) instanceof ExecInterval)) {
        continue;
      }
      ExecInterval p = (ExecInterval)owner.getChildNodes().item(i);

      if (p.isDefault() || p.isFictif()) {
        continue;
      }

      // Only intervals whose getState() is 2 count as active. The first eligible one in child
      // order is returned, or null if there is none.
      if (p.getState() != 2) {
        continue;
      } else {
        return p;
      }
    }

    return null;
  }

  private ExecInterval findLastActive() {
    int len = owner.getChildNodes().getLength();

    // Scanning from the end, this returns the last eligible interval, without the state check used
    // in findFirstActive, or null when none exists.
    for (int i = len - 1;  i >= 0; i--) {
      if (!(owner.getChildNodes().item(i) instanceof ExecInterval)) {
        continue;
      }
      ExecInterval p = (ExecInterval)owner.getChildNodes().item(i);

      if (p.isDefault() || p.isFictif()) {
        continue;
      } else {
        return p;
      }
    }

    return null;
  }

  @Override
  public final void keyPressed(KeyEvent event) {
    // Keys are ignored unless the controller's current state is 2. With no current interval, the
    // first eligible child is picked before the key is handled.
    if (owner.getController().getCurrentState() == 2) {
      if (current == null) {
        selectFirstChild();
      }

      if (current != null) {
        switch (event.getKeyCode()) {
          case KeyEvent.VK_UP: {
            if (!upEnabled) {
              break;
            }

            // Up walks back over default and fictif siblings. At the first eligible interval
            // nothing plays, and there is no wrap.
            ExecInterval previous = current;

            while ((previous = (ExecInterval)previous.getPreviousSibling()) != null) {
              if ((previous.isDefault()) || (previous.isFictif())) {
                continue;
              }

              break;
            }

            if (previous != null) {
              current = previous;
              owner.scheduler.Play(current);
            }

            return;
          }

          case KeyEvent.VK_DOWN: {
            if (!downEnabled) {
              break;
            }

            ExecInterval next = current;

            while ((next = (ExecInterval)next.getNextSibling()) != null) {
              if ((next.isDefault()) || (next.isFictif())) {
                continue;
              }

              break;
            }

            // Down wraps: past the last eligible interval the selection returns to the first,
            // which is then played.
            if (next != null) {
              current = next;
            } else {
              selectFirstChild();
            }

            owner.scheduler.Play(current);

            return;
          }

          case KeyEvent.VK_LEFT: {
            if (!leftEnabled) {
              break;
            }

            ExecInterval previous = current;

            while ((previous = (ExecInterval)previous.getPreviousSibling()) != null) {
              if ((previous.isDefault()) || (previous.isFictif())) {
                continue;
              }

              break;
            }

            // Left matches Up exactly, stopping at the first eligible interval.
            if (previous != null) {
              current = previous;
              owner.scheduler.Play(current);
            }

            return;
          }

          case KeyEvent.VK_RIGHT: {
            if (!rightEnabled) {
              break;
            }

            ExecInterval next = current;

            while ((next = (ExecInterval)next.getNextSibling()) != null) {
              if ((next.isDefault()) || (next.isFictif())) {
                continue;
              }

              break;
            }

            // Right matches Down, including the wrap to the first interval.
            if (next != null) {
              current = next;
            } else {
              selectFirstChild();
            }

            owner.scheduler.Play(current);

            return;
          }

          case KeyEvent.VK_ENTER: {
            // Enter reports a NodeEvent from this container to its parent's scheduler, which
            // requires the parent to be an ExecTimeContainer.
            if (enterEnabled) {
              NodeEvent ev = new NodeEvent(owner, NodeEvent.eventId);
              ((ExecTimeContainer)owner.getParentNode()).scheduler.notifyPlayerEvent(ev);
            }

            return;
          }

          case KeyEvent.VK_ESCAPE:
          case KeyEvent.VK_Q: {
            // Escape, or Q with exactly the CTRL modifier, jumps to the last interval, and only
            // when ctrlQEnabled is set.
            if (((event.getKeyCode() == KeyEvent.VK_ESCAPE) || (event.getModifiers() == KeyEvent.CTRL_MASK)) && ctrlQEnabled) {
              ExecInterval last = findLastActive();

              if (last != null) {
                current = last;

                owner.scheduler.Play(current);
              }
            }

            return;
          }

          case KeyEvent.VK_R: {
            // Here any modifiers other than exactly CTRL fall through to the switch break, so
            // Ctrl+R is what triggers this action.
            if ((event.getModifiers() != KeyEvent.CTRL_MASK) || !ctrlREnabled) {
              break;
            }

            ExecInterval first = findFirstActive();

            // If no interval is active, first is null and the event is sent with a null source.
            NodeEvent ev = new NodeEvent(first, NodeEvent.eventId);
            owner.scheduler.notifyPlayerEvent(ev);

            return;
          }
        }

        // A disabled key breaks out of the switch and ends here, as does any key with no case.
        return;
      } else {
        // With no eligible interval to select, only Enter still acts, reporting to the parent
        // container.
        if ((event.getKeyCode() == KeyEvent.VK_ENTER) && (enterEnabled)) {
          NodeEvent ev = new NodeEvent(owner, NodeEvent.eventId);
          ((ExecTimeContainer)owner.getParentNode()).scheduler.notifyPlayerEvent(ev);
        }
      }
    }
  }

  @Override
  public final void keyTyped(KeyEvent event) {
  }

  @Override
  public final void keyReleased(KeyEvent event) {
  }

  protected final boolean hasKeyBindings() {
    // Only forward movement or Enter count as bindings, so a navigator with just Left, Up or Ctrl
    // keys reports none.
    if ((downEnabled) || (rightEnabled) || (enterEnabled)) {
      return true;
    }

    return false;
  }

  protected final void moveNext() {
    // Without Right or Down bindings, moveNext falls back to the Enter notification when Enter is
    // enabled.
    if (rightEnabled || (downEnabled)) {
      if (current == null) {
        selectFirstChild();
      }

      if (current != null) {
        ExecInterval next = current;

        while ((next = (ExecInterval)next.getNextSibling()) != null) {
          if ((next.isDefault()) || (next.isFictif())) {
            continue;
          }

          break;
        }

        // Past the last interval, moveNext wraps to the first one; if no eligible interval exists,
        // next stays null and getTemporalReference fails.
        if (next == null) {
          selectFirstChild();
          next = current;
        }

        // Instead of calling Play, the move stops the controller, collects the ancestors of the
        // target's temporal reference and seeks to its absolute begin. For a target beginning at
        // 5000, the timeline is sought to 5000.
        int time = next.getTemporalReference().getAbsoluteBegin();

        ExecutionController controller = (ExecutionController)owner.getOwnerDocument();
        controller.stop();
        controller.collectAncestors(next.getTemporalReference());
        controller.seekTimeline(time);

        // current is updated only after the seek, so it names the interval just sought to.
        current = next;

      }
    } else {
      if (enterEnabled) {
        NodeEvent ev = new NodeEvent(owner, NodeEvent.eventId);
        ((ExecTimeContainer)owner.getParentNode()).scheduler.notifyPlayerEvent(ev);
      }
    }
  }

  protected final void dispose() {
    // Both references are dropped here; detaching from the window is left to
    // unregisterKeyListener.
    clearCurrent();
    current = null;
    owner = null;
  }
}
