package VN.tellazo.tienthinh.Eman.Controls.StructuredMedia;

/**
 * Lets a component hand out its structured media editor without callers knowing its concrete
 * class.
 */
public interface StructuredMediaEditorHolder {

	/**
	 * Gets the structured media editor.
	 */
	 
	public StructuredMediaEditor getEditor();

}
