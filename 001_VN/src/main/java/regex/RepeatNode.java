package regex;

/**
 * A repetition of one node: "x*", "x+", "x?", "x{n}", "x{n,}", "x{n,m}", greedy (as many rounds
 * as the rest of the pattern allows) or, with a trailing "?", lazy (as few as it allows).
 */
final class RepeatNode extends ValueEditor {

    // The repeated node; its next is a ContinueNode owned by this node.
    ValueEditor body;

    private int min;

    // -1 for no upper bound.
    private int max;

    private boolean greedy;

    // Rounds done so far, and the position each round started at, for the active match.
    private int count;

    private int[] roundStarts;

    RepeatNode(int id, int min, int max, boolean greedy) {
        super(id);
        this.min = min;
        this.max = max;
        this.greedy = greedy;
    }

    @Override
    final int[] match(AttributeEditor input, int position, int options, RegexMatchResult result) {
        // The same node may be entered again from inside its own rounds (a repetition nested in
        // a repetition), so the round state is kept per entry.
        int savedCount = count;
        int[] savedStarts = roundStarts;
        count = 0;
        // A fresh array for this entry; round doubles it when it fills.
        roundStarts = new int[8];
        roundStarts[0] = position;
        int[] r = iterate(input, position, options, result);
        // The outer state comes back whether or not the match succeeded.
        count = savedCount;
        roundStarts = savedStarts;
        return r;
    }

    /**
     * Called at the start and at the end of each round, with count rounds done.
     */
    final int[] iterate(AttributeEditor input, int position, int options, RegexMatchResult result) {
        // A round that matched nothing would repeat for ever: past the minimum it ends the loop.
        boolean empty = count > 0 && roundStarts[count - 1] == position;
        // Below the minimum a round is required, and empty rounds are allowed: "(a?){3}" matches
        // the empty string with three empty rounds.
        if (count < min) {
            return round(input, position, options, result);
        }
        if (empty) {
            return matchNext(input, position, options, result);
        }
        boolean more = max < 0 || count < max;
        int[] r;
        // Greedy: one more round first, and the rest of the pattern only if that fails.
        if (greedy) {
            if (more && (r = round(input, position, options, result)) != null) {
                return r;
            }
            return matchNext(input, position, options, result);
        }
        // Lazy: the rest of the pattern first, and one more round only if that fails.
        if ((r = matchNext(input, position, options, result)) != null) {
            return r;
        }
        // At the maximum with the rest failing, this path fails.
        return more ? round(input, position, options, result) : null;
    }

    private int[] round(AttributeEditor input, int position, int options, RegexMatchResult result) {
        if (count == roundStarts.length) {
            // Doubles the array: 8, 16, 32 rounds.
            int[] grown = new int[count * 2];
            System.arraycopy(roundStarts, 0, grown, 0, count);
            roundStarts = grown;
        }
        roundStarts[count] = position;
        // The count includes this round while its body runs, so iterate sees it done at the body's
        // end. It is taken back once the call returns.
        count++;
        int[] r = body.match(input, position, options, result);
        count--;
        return r;
    }

    @Override
    final void appendTo(StringBuffer b) {
        body.appendTo(b);
        // The short forms where they apply; otherwise "{n}" when min equals max, and "{n,m}" or
        // "{n,}" if not.
        if (min == 0 && max == -1) {
            b.append('*');
        } else if (min == 1 && max == -1) {
            b.append('+');
        } else if (min == 0 && max == 1) {
            b.append('?');
        } else {
            b.append('{').append(min);
            if (max != min) {
                b.append(',');
                if (max != -1) {
                    b.append(max);
                }
            }
            b.append('}');
        }
        if (!greedy) {
            b.append('?');
        }
    }
}
