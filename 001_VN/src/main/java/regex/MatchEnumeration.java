package regex;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * An Enumeration implementation that provides the results of a global match.
 *
 * @see RegexMatchResult
 */
public final class MatchEnumeration implements Enumeration {

    /**
     * Contains the next RegexMatchResult to be found. 
     */
    private RegexMatchResult current;
    
    /**
     * Indicates the state of the enumeration. -1 means finished, 0
     * means the next match has not been looked up, 1 means current is available.
     */
    private int state = 0;
    
    /*
     * The expression we're enumerating matches for.
     */
    private BinaryExpression program;

    /**
     * The AttributeEditor we're looking for matches in.
     */
    private AttributeEditor input;

    /**
     * The starting position to look from.
     */
    private int position;

    /**
     * The limit passed to the expression on each search.
     */
    private int limit;
    
    /**
     * Constructs a new MatchEnumeration with the arguments passed.
     */
    MatchEnumeration(BinaryExpression program, 
        AttributeEditor input, 
        int position, int limit)
    {
        this.program = program;
        this.input = input;
        this.position = position;
        this.limit = limit;
    }

    /**
     * Determines whether there are any more matches.
     *
     * @return boolean of whether or not there are more matches.
     */
    public final boolean hasMoreElements() {
        // Searches at most once per pending match, so repeated calls return the cached answer.
        if (state == 0) {  // Lookahead not called yet; so get it.
            
            current = program.findMatch(input, position,
                   limit, null);
            if (current != null) {
                // Continue after this match; advance the input by at least one
                // character so empty matches don't repeat.
                int advance = current.ends[0] > 0 ? current.ends[0] : 1;
                position = current.position + advance;
                input.prefetch(advance);

                // Stays 1 until nextMatch hands current out.
                state = 1;
            }
            else {
                // -1 is final; no further searches happen.
                state = -1;
            }            
        }

        if (state == 1) {
            return true;
        }

        return false;
    }

    /*
     * Retrieves the next object in the enumeration.
     */
    public final Object nextElement() {
        return nextMatch();
    }
    
    /**
     * Retrieves the next RegexMatchResult object in the enumeration.
     */
    public final RegexMatchResult nextMatch() {
        if (hasMoreElements()) {
            // The next hasMoreElements searches again from the updated position.
            state = 0;      // The next call looks up a new match.
            return current;
        }
        // Thrown once no further match exists.
        throw new NoSuchElementException();
    }
}
