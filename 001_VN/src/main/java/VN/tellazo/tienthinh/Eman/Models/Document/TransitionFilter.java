/*
 * A media node for an animation transition, whose kind is its type attribute matched against
 * WIPE_TYPES. It reports the content type animation/transitionFilter and media type 0, and is
 * never animatable. Changes to the values and calcMode attributes are split or checked before
 * every attribute change is passed on to MediaNode.
 */
package VN.tellazo.tienthinh.Eman.Models.Document;

import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Animation.Transition.TransitionMedia;

import java.util.StringTokenizer;
import java.util.Vector;

import org.w3c.dom.Document;

public final class TransitionFilter extends MediaNode implements TransitionMedia {
  /**
   * Array order defines the index that indexOfType returns, e.g. "boxWipe" is 1 and "fillBar" is
   * 37.
   */
  public static String[] WIPE_TYPES =
    {"barWipe", "boxWipe", "fourBoxWipe", "barnDoorWipe", "diagonalWipe",
    "bowTieWipe", "miscDiagonalWipe", "veeWipe", "barnVeeWipe", "zigZagWipe",
    "barnZigZagWipe", "irisWipe", "triangleWipe", "arrowHeadWipe", "pentagonWipe",
    "hexagonWipe", "ellipseWipe", "eyeWipe", "roundRectWipe", "starWipe",
    "miscShapeWipe", "clockWipe", "pinWheelWipe", "singleSweepWipe",
    "fanWipe", "doubleFanWipe", "doubleSweepWipe", "saloonDoorWipe",
    "windshieldWipe", "snakeWipe", "spiralWipe", "parallelSnakesWipe",
    "boxSnakesWipe", "waterfallWipe", "pushWipe", "slideWipe", "fade", "fillBar"};

  public static int[] barWipeRange = {0, 10};
  public static int[] boxWipeRange = {11, 20};
  public static int[] diagonalWipeRange = {21, 28};
  public static int[] ellipseWipeRange = {29, 33};
  public static int[] miscWipeRange = {34, 36};


  /**
   * TransitionFilter
   *
   * @param document Document
   */
  public TransitionFilter(Document document) {
    super(document, "TransitionFilter");
  }

  @Override
  public final String getContentType() {
    return "animation/transitionFilter";
  }

  @Override
  public final int getMediaType() {
    return 0;
  }

  public final int indexOfType() {
    // Compares the type attribute exactly and case-sensitively with each name in turn and returns
    // the first match.
    String temp = this.getAttribute("type");
    int i = 0;
    for(; i<WIPE_TYPES.length; i++) {
      if(temp.equals(WIPE_TYPES[i]))
        return i;
    }
    // An unknown type gets 0, the same index as barWipe.
    return 0;
  }

  public final boolean isAnimatable() {
    return false;
  }

  @Override
  public final void notifyAttrModified(BaseAttr attr, String oldValue) {
    if (attr.getName().equals("values")) {
      // parse values
      String val = attr.getValue();
      // Splits the values attribute on ';', e.g. "0;0.5;1" gives three entries; empty segments are
      // skipped by StringTokenizer.
      Vector<String> vals = new Vector<String>();
      StringTokenizer tk = new StringTokenizer(val, ";");
      while (tk.hasMoreTokens()) {
        vals.addElement(tk.nextToken());
      }
    } else if (attr.getName().equals("calcMode")) {
      validateCalcMode(attr.getValue());
    }
    // The superclass is notified for every attribute, after the checks above.
    super.notifyAttrModified(attr, oldValue);
  }

  /**
   * Checks the mode against AnimateElement.CALC_MODES; the result is not stored or returned.
   */
  private void validateCalcMode(String mode) {
    boolean valid = false;
    String val = mode;
    int i = 0;
    // Scans AnimateElement.CALC_MODES and stops at the first exact match.
    while (i < AnimateElement.CALC_MODES.length && !valid) {
      if (AnimateElement.CALC_MODES[i].equals(val)) {
        valid = true;

      } else {
        i++;
      }
    }
  }


  @Override
  protected final void onUnsynchronized() {
    super.onUnsynchronized();
  }

}
