package VN.tellazo.tienthinh.Eman.Models.Document.Attributes;

import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;

import VN.tellazo.tienthinh.Eman.Models.Document.BaseNode;

// Numeric value attribute that can be extended from a source attribute and
// keeps a list of observers extending it

public final class NumericAttribute extends BaseAttr
{
  /**
   * Own value; a constructor extending a source copies it from the source, and refresh() copies it
   * again later.
   */
  double value3 = 0;
  ChangeNotifier observers = null;
  NumericAttribute source = null;
	/**
	 * A root attribute has no source and starts with an empty observer list, so others can extend
	 * it.
	 */
	public NumericAttribute(double aDouble) {value3 = aDouble; 
	observers = new ChangeNotifier();}

	 // Extending constructor
  private NumericAttribute (NumericAttribute numericAttribute) {
    source = numericAttribute;
    value3 = source.value3;
    observers = new ChangeNotifier();
    // Register as observer
    source.addObserver(this);    
  }
  /**
   * Starts with observers but no source, so refresh() on such an instance dereferences a null
   * source.
   */
  protected NumericAttribute()
  { 
	  observers = new ChangeNotifier();
	  }

  // Update data
  public final void refresh() {
    value3 = source.value3;
  }
  @Override
  public final BaseNode Extend() {
    // The new attribute registers itself with this one, so this one must hold an observer list.
    return new NumericAttribute(this);
  }

  // When an attribute has an inheriting attribute, takes note
  // as observer to the source to be notified of changes
  private void addObserver(NumericAttribute observer) {
    observers.addListener((NumericAttribute) observer); 
  }

  @Override
  public final void unSynchronize() {
    // Dropping the source stops refresh() from reading it, and the fresh list forgets every prior
    // observer.
    source = null;
    // Definitely break from the source chain
    observers = new ChangeNotifier();
  }

}
