/*
 * Compiles a pattern string by recursive descent into a chain of ValueEditor nodes linked through
 * next, then wraps its head in a BinaryExpression with the group count. parseAlternatives splits
 * on "|", parseSequence chains quantified atoms, parseAtom dispatches on the current character,
 * and parseQuantifier wraps an atom in a RepeatNode. The parse methods share pos, which each
 * advances past what it consumes, nodeIds, which gives each new node the next id, and groupCount,
 * which numbers capturing groups as their "(" is read. The inner chains of groups, alternatives
 * and repetitions end in a ContinueNode that leads back to the node owning them.
 */
package regex;

/**
 * A compiled regular expression. Supported: literals, ".", "^", "$", classes "[...]" and "[^...]"
 * with ranges, the escapes \w \W \s \S \d \D \t \n \r \f and \1..\9 (back references), groups
 * "(...)" and "(?:...)", alternatives "|", and the repetitions * + ? {n} {n,} {n,m}, each
 * optionally lazy with a trailing "?".
 */
public final class RegexPattern {

    private String pattern;

    private BinaryExpression program;

    // Parser state.
    private int pos;

    private int nodeIds;

    private int groupCount;

    /**
     * Compiles the pattern.
     *
     * @throws RegexSyntaxException when the pattern is not well formed.
     */
    public RegexPattern(String pattern) throws RegexSyntaxException {
        this.pattern = pattern;
        // With owner null the top-level chain ends with next null, so ValueEditor.matchNext
        // records the end of the whole match there.
        ValueEditor head = parseAlternatives(null);
        if (pos < pattern.length()) {
            // Only an unmatched ")" stops the top level early.
            throw error("Unmatched closing parenthesis");
        }
        // Options are 0 here, and every CharNode and CharClassNode is built with ignoreCase false,
        // so matching is case-sensitive.
        program = new BinaryExpression(head, groupCount, 0);
    }

    /**
     * All the successive, non-overlapping matches of the pattern in the text.
     */
    public final MatchEnumeration matches(CharSequence input) {
        // Each call gets its own StringCharInput window starting at absolute position 0; a limit
        // of -1 puts no bound on where a match may start.
        return new MatchEnumeration(program, new StringCharInput(input), 0, -1);
    }

    /**
     * The first match in the text, or null.
     */
    public final RegexMatchResult match(CharSequence input) {
        return program.findMatch(new StringCharInput(input), 0, -1, null);
    }

    /**
     * The pattern text.
     */
    public final String toString() {
        return pattern;
    }

    private RegexSyntaxException error(String message) {
        return new RegexSyntaxException(message, pos, pos);
    }

    /**
     * Parses alternatives up to ")" or the end; each chain ends with a ContinueNode owned by
     * owner, or with nothing at the top level (owner null).
     */
    private ValueEditor parseAlternatives(GroupNode owner) throws RegexSyntaxException {
        java.util.ArrayList alternatives = new java.util.ArrayList();
        // A sequence is parsed before any "|" is looked for, so an empty pattern or an empty
        // alternative such as the end of "a|" still yields a chain (an EmptyNode).
        alternatives.add(parseSequence());
        while (pos < pattern.length() && pattern.charAt(pos) == '|') {
            pos++;
            alternatives.add(parseSequence());
        }
        // A single alternative needs no AlternationNode: its own chain is returned, with its last
        // node linked to the group's ContinueNode when inside a group.
        if (alternatives.size() == 1) {
            ValueEditor[] seq = (ValueEditor[]) alternatives.get(0);
            if (owner != null) {
                seq[1].next = new ContinueNode(nodeIds++, owner);
            }
            return seq[0];
        }
        ValueEditor[] heads = new ValueEditor[alternatives.size()];
        // Each alternative ends in a ContinueNode owned by alt, which calls alt.matchNext, so
        // whichever alternative matches, matching goes on after the alternation.
        AlternationNode alt = new AlternationNode(nodeIds++, heads);
        for (int i = 0; i < heads.length; i++) {
            ValueEditor[] seq = (ValueEditor[]) alternatives.get(i);
            seq[1].next = new ContinueNode(nodeIds++, alt);
            heads[i] = seq[0];
        }
        if (owner != null) {
            // In "(a|b)c" the chain is a then Continue(alt), and alt.next is Continue(group),
            // which ends group 1 and goes on to c.
            alt.next = new ContinueNode(nodeIds++, owner);
        }
        return alt;
    }

    /**
     * Parses atoms up to "|", ")" or the end; returns the first and the last node of the chain.
     */
    private ValueEditor[] parseSequence() throws RegexSyntaxException {
        ValueEditor first = null;
        ValueEditor last = null;
        // "|" and ")" are left unconsumed for parseAlternatives and the group case of parseAtom to
        // handle.
        while (pos < pattern.length() && pattern.charAt(pos) != '|' && pattern.charAt(pos) != ')') {
            ValueEditor atom = parseQuantifier(parseAtom());
            if (first == null) {
                first = atom;
            } else {
                last.next = atom;
            }
            last = atom;
        }
        // An empty sequence gets an EmptyNode so both returned ends are non-null for linking.
        if (first == null) {
            first = last = new EmptyNode(nodeIds++);
        }
        return new ValueEditor[] {first, last};
    }

    private ValueEditor parseAtom() throws RegexSyntaxException {
        char c = pattern.charAt(pos);
        switch (c) {
            case '(': {
                pos++;
                int group = -1;
                // "(?:" gives a non-capturing group (-1); any other "(" takes its number before
                // its body is parsed, so in "(a(b))" the outer group is 1 and the inner 2.
                if (pattern.startsWith("?:", pos)) {
                    pos += 2;
                } else {
                    group = ++groupCount;
                }
                GroupNode node = new GroupNode(nodeIds++, group);
                node.body = parseAlternatives(node);
                // parseAlternatives returns at ")" or at the end of the pattern, so reaching the
                // end here means the ")" is missing; pos++ below consumes the ")".
                if (pos >= pattern.length()) {
                    throw error("Missing closing parenthesis");
                }
                pos++;
                return node;
            }
            case '[':
                return parseClass();
            case '.':
                pos++;
                return new AnyCharNode(nodeIds++, false, false);
            case '^':
                pos++;
                return new CaretNode(nodeIds++, false);
            case '$':
                pos++;
                return new DollarNode(nodeIds++, false);
            case '\\':
                return parseEscape();
            // A quantifier where an atom is expected has nothing before it to repeat, as in "*a",
            // "a|*" or the second "*" of "a**".
            case '*':
            case '+':
            case '?':
            case '{':
                throw error("Nothing to repeat");
            default:
                // Any other character, including "]" and "}" outside a class, is a literal.
                pos++;
                return new CharNode(nodeIds++, c, false);
        }
    }

    private ValueEditor parseEscape() throws RegexSyntaxException {
        pos++;
        if (pos >= pattern.length()) {
            throw error("Pattern ends with a backslash");
        }
        char c = pattern.charAt(pos++);
        if ("wWsSdD".indexOf(c) != -1) {
            CharClassNode node = new CharClassNode(nodeIds++, false, false);
            node.addEscape(c);
            node.setText("\\" + c);
            return node;
        }
        if (c >= '1' && c <= '9') {
            // groupCount counts only groups opened so far, so "(a)\1" is accepted and "\1(a)" is
            // rejected.
            if (c - '0' > groupCount) {
                throw error("Back reference to a group that does not exist");
            }
            return new BackReferenceNode(nodeIds++, c - '0', false);
        }
        // t, n, r and f give their control characters and any other escaped character stands for
        // itself, so "\." matches a literal dot.
        return new CharNode(nodeIds++, escapedChar(c), false);
    }

    private static char escapedChar(char c) {
        switch (c) {
            case 't': return '\t';
            case 'n': return '\n';
            case 'r': return '\r';
            case 'f': return '\f';
            default: return c;
        }
    }

    private ValueEditor parseClass() throws RegexSyntaxException {
        // start keeps the index of "[" so setText can copy the class as written, such as "[^a-z]".
        int start = pos++;
        boolean negated = pos < pattern.length() && pattern.charAt(pos) == '^';
        if (negated) {
            pos++;
        }
        CharClassNode node = new CharClassNode(nodeIds++, negated, false);
        boolean firstChar = true;
        for (;;) {
            if (pos >= pattern.length()) {
                throw error("Missing closing bracket");
            }
            char c = pattern.charAt(pos++);
            // A "]" right after "[" or "[^" is a plain character.
            if (c == ']' && !firstChar) {
                break;
            }
            firstChar = false;
            if (c == '\\') {
                if (pos >= pattern.length()) {
                    throw error("Missing closing bracket");
                }
                char e = pattern.charAt(pos++);
                if ("wWsSdD".indexOf(e) != -1) {
                    node.addEscape(e);
                    continue;
                }
                c = escapedChar(e);
            }
            char to = c;
            // A "-" makes a range only when followed by a character other than "]": in "[a-]" the
            // "a" becomes the range a..a and the "-" the range -..- on the next pass.
            if (pos + 1 < pattern.length() && pattern.charAt(pos) == '-' && pattern.charAt(pos + 1) != ']') {
                pos++;
                to = pattern.charAt(pos++);
                if (to == '\\' && pos < pattern.length()) {
                    to = escapedChar(pattern.charAt(pos++));
                }
                // Bounds compare as char codes, so "[z-a]" is rejected.
                if (to < c) {
                    throw error("Range out of order in character class");
                }
            }
            node.addRange(c, to);
        }
        node.setText(pattern.substring(start, pos));
        return node;
    }

    private ValueEditor parseQuantifier(ValueEditor atom) throws RegexSyntaxException {
        if (pos >= pattern.length()) {
            return atom;
        }
        int min;
        int max;
        char c = pattern.charAt(pos);
        if (c == '*') {
            // A max of -1 means no upper bound, as RepeatNode reads it.
            min = 0; max = -1; pos++;
        } else if (c == '+') {
            min = 1; max = -1; pos++;
        } else if (c == '?') {
            min = 0; max = 1; pos++;
        } else if (c == '{') {
            // The bounds are the text up to the first "}" after "{": "{3}" gives min = max = 3,
            // "{2,}" gives 2 and -1, "{2,5}" gives 2 and 5, and "{,3}" fails to parse.
            int close = pattern.indexOf('}', pos);
            if (close == -1) {
                throw error("Missing closing brace");
            }
            String bounds = pattern.substring(pos + 1, close);
            try {
                int comma = bounds.indexOf(',');
                if (comma == -1) {
                    min = max = Integer.parseInt(bounds.trim());
                } else {
                    min = Integer.parseInt(bounds.substring(0, comma).trim());
                    String upper = bounds.substring(comma + 1).trim();
                    max = upper.length() == 0 ? -1 : Integer.parseInt(upper);
                }
            } catch (NumberFormatException e) {
                throw error("Bad repetition bounds");
            }
            // "{5,2}" is rejected; an unbounded max of -1 is exempt from the check.
            if (max != -1 && max < min) {
                throw error("Bad repetition bounds");
            }
            pos = close + 1;
        } else {
            return atom;
        }
        boolean greedy = true;
        // A "?" right after a quantifier makes it lazy, so "a*?" tries fewer rounds first.
        if (pos < pattern.length() && pattern.charAt(pos) == '?') {
            greedy = false;
            pos++;
        }
        RepeatNode repeat = new RepeatNode(nodeIds++, min, max, greedy);
        repeat.body = atom;
        // The atom's next becomes the ContinueNode that calls iterate, so the RepeatNode, not the
        // atom, is what parseSequence links into the outer chain.
        atom.next = new ContinueNode(nodeIds++, repeat);
        return repeat;
    }
}
