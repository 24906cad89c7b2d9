package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Text;

/**
 * A pair of a name and an index.
 */
final class NameIndexPair {
	/** The name. */
	String name;

	/** The index. */
	int index;

	/**
	 * Constructs a new NameIndexPair object.
	 * 
	 * @param name
	 *            the name
	 * @param index
	 *            the index
	 */
	public NameIndexPair(final String name, final int index) {
		this.name = name;
		this.index = index;
	}
}
