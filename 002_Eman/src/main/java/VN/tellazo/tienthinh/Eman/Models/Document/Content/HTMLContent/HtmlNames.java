package VN.tellazo.tienthinh.Eman.Models.Document.Content.HTMLContent;

/**
 * Interface containing elements and style names used in this Model
 */
public interface HtmlNames {

	/**
	 * Container first, then its child segment.
	 */
	public static final String[] elementNames = {"HtmlContent","HtmlSegment"};

	/**
	 * Named styles available to this model.
	 */
	public static final String[] styleNames = { 
		// Basic named styles
		"Default","HighLight","HyperLink","Erase","Show"
	};

}
