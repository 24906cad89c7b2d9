/*
 * String tables naming text granularities and display modes.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.Content.TextContent;

public interface TextContentTypes
{
	/**
	 * Levels ordered from the whole text down to a character, then up to a section.
	 */
	public final static String[] GRANULARITY_NAMES = {
				"TextContent", 
				"Character",
				"Word",
				"Phrase",
				"Sentence",
				"Paragraph",
				"Section" 
				};
	/**
	 * Names for the ways text can be shown.
	 */
	public final static String[] DISPLAY_MODES = {
				"Default", 
				"HighLight",
				"HyperLink",
				"Erase",
				"Show"
				};
}
