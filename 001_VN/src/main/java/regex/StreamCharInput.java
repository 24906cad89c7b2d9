package regex;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Character input read from a byte stream, using mark and reset to look
 * ahead.
 *
 */
final class StreamCharInput implements AttributeEditor {
	
    /**
     * The underlying input stream.
     */
    private BufferedInputStream stream;
    
    /**
     * Position the stream reads next. -1 before the first read, so advance knows there is no mark
     * to reset to.
     */
    private int currentPos;

    /**
     * First position known to be past the end, relative to the current character.
     * Integer.MAX_VALUE means not found yet.
     */
    private int eofPos;

    /**
     * Read limit given to mark; it grows in steps of 1024.
     */
    private int bufferLimit;
    
    private char current;
    
    /**
     * Constructs a StreamCharInput reading from the given stream, advancing
     * by prefetch characters if prefetch is positive.
     */
    StreamCharInput(InputStream stream, int prefetch) {
        if (stream instanceof BufferedInputStream) {
            this.stream = (BufferedInputStream) stream;
        }
        else {
            // mark and reset are needed, and BufferedInputStream supports them.
            this.stream = new BufferedInputStream(stream, 1024);
        }
        
        this.bufferLimit = 1024;
        
        // Nothing read yet; end of input not known.
        this.currentPos = -1;
        this.eofPos = Integer.MAX_VALUE;
        
        // Reads the first character so charAt(0) works before any prefetch.
        this.advance();

        if (prefetch > 0) {
            this.prefetch(prefetch);
        }
    }
    
    // Moves to the next character of the stream and stores it in current;
    // returns false at the end of input or on a read error.
    private boolean advance() {      
        // An eofPos of 1 means position 1 is past the end, so there is nothing to move onto and
        // current stays as it is.
        if (this.eofPos == 1) {
            return false;
        }

        // Each step shifts positions down by one, keeping eofPos relative to current; an end found
        // at 5 becomes 4.
        this.eofPos--;
        
        try {
            if (this.currentPos != -1) {
                // Returns to the mark just after the current character, undoing any lookahead
                // reads.
                this.stream.reset();
            }
            
            int c = this.stream.read();

            // The mark sits after the new current character, so position 1 is the first byte read
            // after a reset.
            this.stream.mark(this.bufferLimit);

            if (c == -1) {
                this.eofPos = 1;
                this.current = '\uffff';
                return false;
            }

			// Each byte becomes one char in 0..255, without charset decoding.
			this.current = (char) c;

            this.currentPos = 1;
            
            return true;
        } 
        catch (IOException ex) {
            // A read error is treated as end of input.
            ex.printStackTrace();
        }
        
        this.current = '\uffff';
        return false;
    }
    
    
    /**
     * Retrieves the character at the given position, or '\uffff' at or
     * past the end of input.
     *
     * @param position the 0-based position of the character to return.
     *
     * @return char the character at the given position.
     */
    public final char charAt(int position) {
        if (position == 0) {
            return this.current;
        }
        
        // Positions past the end return without touching the stream.
        if (position >= this.eofPos) {
            return '\uffff';
        }
        
        if (position >= this.bufferLimit) {
            try {
                // E.g. position 2500 with a limit of 1024 raises the limit to 3072 before
                // re-marking.
                while (this.bufferLimit <= position) {
                    this.bufferLimit += 1024;
                }
                
                this.stream.reset();
                this.stream.mark(this.bufferLimit);
                
                this.skipBytes(position - 1);
            }
            catch (IOException ex) {}
        }
        else if (this.currentPos != position) {
            // Sequential reads skip the reset: after reading position p, currentPos is p + 1.
            try {
                this.stream.reset();
                // From the mark, skipping position - 1 bytes reaches the wanted byte; charAt(3)
                // skips 2.
                this.skipBytes(position - 1);
            } 
            catch (IOException ex) {}
        }
        
        char c = '\uffff';

		try {
		    int read = this.stream.read();

            this.currentPos = position + 1;

		    if (read == -1) {
                this.eofPos = position;                
                return c;
            }

            c = (char) read;
		} 
		catch (IOException ex) {}

        return c;    
    }

    // Skips count bytes, repeating skip until done or the end of input is reached.
    private void skipBytes(long count) throws IOException {
        while (count > 0) {
            long skipped = this.stream.skip(count);
            if (skipped <= 0) {
                break;
            }
            count -= skipped;
        }
    }

    
    /**
     * Advances by numChars characters, returning a boolean indicating 
     * whether it was successful or not.
     *
     * @param numChars The number of chars to advance.
     *
     * @return false if the end of input was hit.
     */
    public final boolean prefetch(int numChars) {
        boolean available = true;
        
        // Stops at the first failed step and drops the remaining count.
        while (available && numChars-- > 0) {
            available = advance();
        }
        
        return available;
    }


    /**
     * Indicates whether there are any more characters left.
     *
     * @return true as long as the underlying stream isn't EOF.
     */    
    public final boolean hasChar() {
         // Also false after a read error, which advance treats like the end.
         return (this.current != '\uffff');
     }

}
