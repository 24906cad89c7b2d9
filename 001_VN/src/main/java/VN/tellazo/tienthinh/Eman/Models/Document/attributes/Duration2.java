/*
 * Wraps an IntAttr holding a duration in seconds, creating an unbound one named DurPref when none
 * is given. getSeconds reads that attribute but returns Integer.MAX_VALUE when the owner element's
 * Duration attribute is "indefinite", and formatDuration prints Integer.MAX_VALUE and its negation
 * as infinities.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.attributes;

public final class Duration2
{
  private IntAttr pref;
  
  public Duration2(IntAttr pref)
  {
    if (pref != null) this.pref = pref; else {
      this.pref = new IntAttr(null, "DurPref", 0);
    }
  }
  
  public Duration2(int seconds) {
    this.pref = new IntAttr(null, "DurPref", seconds);
  }
  
  public static Duration2 defaultDuration() {
    return new Duration2(0);
  }
  
  public static final String formatDuration(int seconds) {
    String text;
    if (seconds == Integer.MAX_VALUE)
      text = "+oo";
    else if (seconds == -Integer.MAX_VALUE)
      text = "-oo";
    else {
      text = "" + seconds;
    }
    return text;
  }
  
  public static Duration2 zeroDuration()
  {
    return new Duration2(0);
  }
  
  public final void setSeconds(int seconds)
  {
    this.pref.setIntValue(seconds);
  }
  
  public final void setPref(IntAttr pref) {
    this.pref = pref;
  }
  
  public final void copyFrom(Duration2 other) {
    // With a null pref this shares the other object's attribute instead of copying the number.
    if (this.pref != null) this.pref.setIntValue(other.getSeconds()); else
      this.pref = other.pref;
  }
  
  public final int getSeconds()
  {
    // An unparsable value also yields Integer.MAX_VALUE through getIntValue, so it reads as
    // indefinite too.
    if ((this.pref.getOwnerEmanElement() != null) && (this.pref.getOwnerEmanElement().getAttribute("Duration").equals("indefinite"))) return Integer.MAX_VALUE;
    return this.pref.getIntValue();
  }
  
  public final IntAttr getPref() {
    return this.pref;
  }
  
  public final Duration2 negate()
  {
    getSeconds();
    getSeconds();
    // Negating an indefinite duration gives -Integer.MAX_VALUE, which formatDuration prints as
    // "-oo"; this negation cannot overflow.
    return new Duration2(getSeconds() * -1);
  }
  
  public final String toString()
  {
    return "[" + formatDuration(getSeconds()) + "]";
  }
}
