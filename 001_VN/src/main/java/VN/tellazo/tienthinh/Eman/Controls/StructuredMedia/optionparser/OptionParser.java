/*
 * Parses a space-separated option string into key, key=value or key=value(args) entries and passes
 * each to an OptionHandler. Top-level parentheses are first rewritten to braces so one regex can
 * take the args as a group, and each match is classed by which alternative filled. Any syntax
 * problem or handler rejection calls fail, which prints a message and stack trace and ends the
 * process.
 */
package VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.optionparser;

import regex.MatchEnumeration;
import regex.RegexMatchResult;
import regex.RegexPattern;
import regex.RegexSyntaxException;

public
final class OptionParser  {

    private boolean verbose = false;
    public final void setVerbose(boolean on)
    {
        verbose = on;
    }
    public final void trace(java.lang.String msg)
    {
        if (verbose)
            System.out.print("\n" + msg);
    }
    /**
     * Exits the JVM with status 1, so callers never continue past it.
     */
    public static void fail(java.lang.String msg)
    {
        System.err.print("\nError, " + msg + "\n");
        Thread.dumpStack();
        System.exit(1);
    }

    public final void parse(OptionHandler h, String s)
    {
        String aa;
        String bb;
        String cc;

        StringBuffer src = new StringBuffer(s);

        // need some extra space at start and end of
        // buffer to account for parser useage
        src.insert(0, " ");
        src.insert(src.length(), " ");

        // replace all '(' and ')' chars with '{' '}'
        // only if they are on top level. Thus quoting
        // of such highlevel grouping symbols can be done as.
        //
        // Ex:. person ( )   equals  person { }  as parens are highlevel
        // but person ( ( ) ) equals person{ ( ) } as only the
        // outer parens are replaced.

        int paren = 0;
        for (int i=0; i<src.length(); i++)
        {
            switch(src.charAt(i))
            {
            case '{' :
            case '}' :
                // Braces stand for rewritten top-level parentheses, so input braces would be
                // ambiguous.
                fail("'{' and '}' used as metachars, not allowed in input.");
            case '(' :
                if (paren == 0)
                    src.setCharAt(i, '{');
                paren += 1;
                break;
            case ')' :
                {
                    paren -= 1;
                    if (paren == 0)
                        src.setCharAt(i, '}');
                }
            default :
                break;
            }
        }

        if (paren != 0)
            fail("Not balanced parenthesis in input");

        RegexPattern pat = null;
        try
        {
            // Alternatives: a bare word; word=value without spaces or braces; word=value{args},
            // where the lazy .*? stops at the first closing brace. Groups 1, 3 and 6 wrap the
            // three alternatives.
            pat = new RegexPattern
                ("((\\w+)\\s+)|((\\w+)=([^\\s\\{\\}]+)\\s+)|((\\w+)=([^\\s]+)\\{(.*?)\\}\\s+)");
        }
        catch (RegexSyntaxException unexpected)
        {
            fail("\n" + unexpected);
        }

        trace("\nRegexp used during parse:\n" + pat + "\n");

        // Example: "x=y(1 2) z" becomes " x=y{1 2} z ", giving accept("x", "y", "1 2") and then
        // accept("z", null, null).
        MatchEnumeration e = pat.matches(src);

        while (e.hasMoreElements())
        {
            RegexMatchResult mat = e.nextMatch();
            aa = bb = cc = null;

            // The code treats an empty wrapper group as the alternative that did not match; parts
            // a case lacks stay null for the handler.
            if (!mat.group(1).equals(""))
            {
                // type one Case
                aa = mat.group(2);
            }
            else if (!mat.group(3).equals(""))
            {
                // type 2 Case:
                aa = mat.group(4);
                bb = mat.group(5);
            }
            else if (!mat.group(6).equals(""))
            {
                // type 3 Case:
                aa = mat.group(7);
                bb = mat.group(8);
                cc = mat.group(9);
            }
            else
            {
                fail("\nShould not get here.");
            }
            // The handler sees entries in input order; a false return ends the process via fail.
            boolean accepted = h.accept(aa,bb,cc);
            trace("key value arg: | " + aa + " | " + bb + " | " + cc + " | ");
            if (accepted == false)
                fail("Unrecognized key: " + aa);
        }

        trace("\n");
    }

    public static void printUsage(java.lang.String classname,
                                  java.lang.String options,
                                  java.lang.String example)
    {
        System.out.print("\n\n");
        System.out.println("Usage:");
        System.out.println("Class:  " + classname);
        System.out.println("Options: " + options);
        System.out.println("Example: " + example);
        System.out.print("\n");
    }
}
