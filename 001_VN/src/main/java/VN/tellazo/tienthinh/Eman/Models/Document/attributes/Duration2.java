package VN.tellazo.tienthinh.Eman.Models.Document.attributes;

/**
 * Duration held in an IntAttr, in seconds, with Integer.MAX_VALUE standing for an unbounded
 * duration.
 */
public final class Duration2
{
  private IntAttr pref;
  
  public Duration2(IntAttr paramIntAttr)
  {
    if (paramIntAttr != null) this.pref = paramIntAttr; else {
      // A missing attribute is replaced by a detached one holding 0.
      this.pref = new IntAttr(null, "DurPref", 0);
    }
  }
  
  public Duration2(int paramInt) {
    this.pref = new IntAttr(null, "DurPref", paramInt);
  }
  
  public static Duration2 defaultDuration() {
    return new Duration2(0);
  }
  
  public static final String formatDuration(int paramInt) {
    String str;
    // Integer.MAX_VALUE prints as "+oo" and -2147483647 (that is, -Integer.MAX_VALUE) as "-oo".
    if (paramInt == Integer.MAX_VALUE)
      str = "+oo";
    else if (paramInt == -2147483647)
      str = "-oo";
    else {
      str = "" + paramInt;
    }
    return str;
  }
  
  public static Duration2 zeroDuration()
  {
    return new Duration2(0);
  }
  
  public final void setSeconds(int paramInt)
  {
    this.pref.setIntValue(paramInt);
  }
  
  public final void setPref(IntAttr paramIntAttr) {
    this.pref = paramIntAttr;
  }
  
  public final void copyFrom(Duration2 paramDuration2) {
    // With an existing pref only the number is copied; otherwise the two durations share one
    // IntAttr.
    if (this.pref != null) this.pref.setIntValue(paramDuration2.getSeconds()); else
      this.pref = paramDuration2.pref;
  }
  
  public final int getSeconds()
  {
    // An owner whose "Duration" attribute is "indefinite" overrides the stored number with
    // Integer.MAX_VALUE.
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
    // Negating Integer.MAX_VALUE gives -2147483647, which formatDuration prints as "-oo".
    return new Duration2(getSeconds() * -1);
  }
  
  public final String toString()
  {
    return "[" + formatDuration(getSeconds()) + "]";
  }
}
