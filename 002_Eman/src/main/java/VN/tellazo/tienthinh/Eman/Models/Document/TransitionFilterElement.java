/*
 * Transition markup element that reports a fixed content type, media type 0 and no reversal, and
 * maps its type attribute to a position in transitionNames. Changes to values and calcMode are
 * inspected before every change goes on to the superclass.
 */
package VN.tellazo.tienthinh.Eman.Models.Document;

import java.util.StringTokenizer;
import java.util.Vector;

import org.w3c.dom.Document;

import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Animation.Transition.TransitionMedia;

/**
 * Container markup of Transitions
 *
 */
public final class TransitionFilterElement extends MediaNode
                 implements TransitionMedia {


  public TransitionFilterElement(Document doc) {
    super(doc, "TransitionFilter");
  }



 /**
  * Parse a ';' delimited string into a vector of strings
  * @param values are the values to parse
  */
 private void parseValues(String values){
   Vector valuesList = new Vector();

   // StringTokenizer skips empty tokens, so "a;;b" gives two entries and an empty string gives
   // none.
   StringTokenizer st = new StringTokenizer(values, ";");

   while (st.hasMoreTokens()) {
     valuesList.addElement(st.nextToken());
   }
 }

  //
  // Implements TransitionMedia interface
  //
  @Override
    public final String getContentType(){
    return "animation/transitionFilter";
  }


  @Override
  public final int getMediaType(){
    return 0;
  }

  public final int getTypeIndex(){
      String sType = getAttribute("type");
      // Linear, case-sensitive search: "fade" returns 36, while an unknown or misspelled name
      // returns 0, the same index as barWipe.
      for(int i=0;i<transitionNames.length;i++){
          if (sType.equals(transitionNames[i]))
            return i;
      }
      return 0;
  }


  @Override
  public final boolean isReversed(){
    return false;
  }




  /**
   * Track attributes modifications
   */
  @Override
  public final void notifyAttrModified(BaseAttr atrr, String prevValue){
    if ( atrr.getName() == "values")
            parseValues(atrr.getValue());
    else if ( atrr.getName() == "keyTimes") {
    } else if ( atrr.getName() == "calcMode"  )
           checkCalcMode(atrr.getValue());
	super.notifyAttrModified(atrr,prevValue);
  }

  private void checkCalcMode(String mode){
    // Scans AnimateElement.CALC_MODES for an exact match and returns at the first one.
    for(int i=0;i < AnimateElement.CALC_MODES.length;i++)
      if(AnimateElement.CALC_MODES[i].equals(mode)) return;
  }


  /**
   * Method for default attrs values initialization
   */
  @Override
  protected final void initDefaults(){
      super.initDefaults();
  }

  /**
   * Order matters, because getTypeIndex returns positions in this array and the range pairs below
   * index into it.
   */
  public static String [] transitionNames = {
                      "barWipe",
                      "boxWipe",
                      "fourBoxWipe",
                      "barnDoorWipe",
                      "diagonalWipe",
                      "bowTieWipe",
                      "miscDiagonalWipe",
                      "veeWipe",
                      "barnVeeWipe",
                      "zigZagWipe",
                      "barnZigZagWipe",
                      "irisWipe",
                      "triangleWipe",
                      "arrowHeadWipe",
                      "pentagonWipe",
                      "hexagonWipe",
                      "ellipseWipe",
                      "eyeWipe",
                      "roundRectWipe",
                      "starWipe",
                      "miscShapeWipe",
                      "clockWipe",
                      "pinWheelWipe",
                      "singleSweepWipe",
                      "fanWipe",
                      "doubleFanWipe",
                      "doubleSweepWipe",
                      "saloonDoorWipe",
                      "windshieldWipe",
                      "snakeWipe",
                      "spiralWipe",
                      "parallelSnakesWipe",
                      "boxSnakesWipe",
                      "waterfallWipe",
                      "pushWipe",
                      "slideWipe",
                      "fade",
                      "fillBar"
                  };

    /**
     * Each pair holds a first and last index into transitionNames, so {0,10} spans barWipe to
     * barnZigZagWipe.
     */
    public static int [] barWipeRange      = {0,10};
    /**
     * {11,20} spans irisWipe to miscShapeWipe.
     */
    public static int [] boxWipeRange      = {11,20};
    /**
     * {21,28} spans clockWipe to windshieldWipe.
     */
    public static int [] diagonalWipeRange = {21,28};
    /**
     * {29,33} spans snakeWipe to waterfallWipe.
     */
    public static int [] miscWipeRange     = {29,33};
    /**
     * {34,36} spans pushWipe to fade; fillBar, at 37, falls in no pair.
     */
    public static int [] snakeWipeRange    = {34,36};

}
