package regex;

/**
 * A node that matches a backreference to a numbered group.
 *
 */
final class BackReferenceNode extends ValueEditor {

	// The index of the group this node references.
	private int groupIndex;
	
	/**
	 * Constructs a backreference node with the group number.
	 *
	 * @param id the node id.
	 */
	BackReferenceNode(int id, int groupIndex, boolean ignoreCase) {
		super(id);
				
		this.groupIndex = groupIndex;
	}
	
	// Matches the text captured by the referenced group.
	@Override
	final int[] match(AttributeEditor input, int position, 
		int options, RegexMatchResult result) 
	{
		// The comparison is always case sensitive.
		int start = result.starts[groupIndex];
		int end = result.ends[groupIndex];
		
		// A group that has not captured fails the match rather than matching empty.
		if (start == -1 || end == -1) {
			return null;
		}
		
		// E.g. a capture at 2..5 compared at position 10 checks input 10..12 against 2..4, then
		// continues at 13. An empty capture consumes nothing.
		for (int i = start; i < end; i++) {
			if (input.charAt(position + i - start) != input.charAt(i)) {
				return null;
			}
		}

		return matchNext(input, position + end - start, options, result);
	}
	
	@Override
	final void appendTo(StringBuffer b) {
		b.append('\\').append(groupIndex);
	}
}
