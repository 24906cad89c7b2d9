/*
 * Finds the top-level operator at which an expression text is split, scanning characters while
 * tracking parenthesis depth so that nested operators are ignored. parseArithmetic returns a
 * BinaryOperation with codes 1 (+), 2 (-), 3 (*), 4 (/) or 0 (%), and throws when nothing is
 * found. parseComparison and parseLogical return ComparisonExpression or LogicalExpression
 * objects, or null when no operator is present. containsComparisonOperator and
 * containsLogicalOperator are cheap presence tests over the whole text, and the class holds only
 * static members.
 */
package VN.tellazo.tienthinh.Eman.Controls.Attribute.expression;

public final class ExpressionParser2  {
  /**
   * Used only for plain substring presence; "=" alone already matches "<=", ">=" and "!=".
   */
  private static final String[] COMPARISON_OPERATORS = {"!=", "=", "<", ">", "<=", ">="};
  private static final String[] LOGICAL_OPERATORS = {"and", "or", "not", "xor"};

  /**
   * Looks for the keywords as words of their own, so words such as "order" do not count as
   * containing "or".
   */
  protected static boolean containsLogicalOperator(String expr) {
    boolean contains = false;
    for (int i=0; i<LOGICAL_OPERATORS.length && !contains; i++) {
      // Every occurrence is tested, so in "color or x" the "or" inside "color" fails, but the
      // later standalone "or" is found.
      for (int at = expr.indexOf(LOGICAL_OPERATORS[i]); at != -1 && !contains; at = expr.indexOf(LOGICAL_OPERATORS[i], at+1)) {
        contains = isKeywordAt(expr, at, LOGICAL_OPERATORS[i].length());
      }
    }
    return contains;
  }

  /**
   * True when the keyword of that length at i has no letter just before or after it, so the "or"
   * inside a name such as "color" is no keyword.
   */
  private static boolean isKeywordAt(String expr, int i, int length) {
    // Digits and spaces are not letters, so "1or2" still counts as containing the keyword "or".
    return (i == 0 || !Character.isLetter(expr.charAt(i-1)))
        && (i+length >= expr.length() || !Character.isLetter(expr.charAt(i+length)));
  }

  /**
   * Matches anywhere, even inside parentheses, unlike parseComparison.
   */
  protected static boolean containsComparisonOperator(String expr) {
    boolean contains = false;
    for (int i=0; i<COMPARISON_OPERATORS.length; i++) {
      if (expr.indexOf(COMPARISON_OPERATORS[i]) != -1) {
        contains = true;
        break;
      }
    }
    return contains;
  }

  /**
   * Holds only static helpers, so it is never instantiated.
   */
  private ExpressionParser2() {
  }

  /**
   * Returns the top-level operator to split on, checked in the order +, -, then the rightmost of
   * *, /, %; the last occurrence of each outside parentheses is kept.
   */
  protected static final BinaryOperation parseArithmetic(String expr) {
	// Depth counter: characters at any depth above 0 are skipped.
	int opBracketLevel = 0;
	//pluses
	int positionOfPlus = -1;
	//minuses
	int positionOfMinus = -1;
	//asterisks
	int positionOfAsttr = -1;
	//slashes
	int positionOfSlash = -1;
	//mods
	int positionOfMod = -1;
    // find the operator with the lowest precedence
        int exprLen = expr.length();
		for (int i=0; i<exprLen; i++) {
			if (expr.charAt(i) == '(') {
				opBracketLevel++;
			} else if (expr.charAt(i) == ')') {
				opBracketLevel--;
			} else if (opBracketLevel == 0) {
				if (expr.charAt(i) == '+') {
					// Overwritten on each match, so the rightmost top-level "+" wins.
					positionOfPlus = i;
				} else if (expr.charAt(i) == '-') {
					// Records a minus only when the nearest non-space character before it exists
					// and is not an operator. A leading or unary minus, as in "-3" or "2*-3", is
					// therefore never a split point.
					int p = i - 1;
					while (p >= 0 && Character.isWhitespace(expr.charAt(p))) p--;
					if (p >= 0 && "+-*/%".indexOf(expr.charAt(p)) == -1) positionOfMinus = i;
				} else if (expr.charAt(i) == '*') {
					positionOfAsttr = i;
				} else if (expr.charAt(i) == '/') {
					positionOfSlash = i;
				} else if (expr.charAt(i) == '%') {
					positionOfMod = i;
				}
			}
		}
        
        // For example, "a-b+c" splits at the "+" (index 3) into "a-b" and "c".
        if (positionOfPlus > -1) {
            return new BinaryOperation(positionOfPlus, 1);
        }
        // Reached only when there is no top-level "+". The extra checks reject a minus that
        // directly follows another recorded operator.
        if (positionOfMinus > -1 && positionOfPlus!=positionOfMinus-1
            && positionOfAsttr!=positionOfMinus-1 && positionOfSlash!=positionOfMinus-1
            && positionOfMod!=positionOfMinus-1) {
            return new BinaryOperation(positionOfMinus, 2);
        }
        // Picks the rightmost of *, / and %; for example, "8/2*3" splits at the "*" (index 3) into
        // "8/2" and "3", so they group left to right.
        if (positionOfAsttr > -1 && positionOfAsttr > positionOfSlash && positionOfAsttr > positionOfMod) {
            return new BinaryOperation(positionOfAsttr, 3);
        }
        if (positionOfSlash > -1 && positionOfSlash > positionOfMod) {
            return new BinaryOperation(positionOfSlash, 4);
        }
        if (positionOfMod > -1) {
            return new BinaryOperation(positionOfMod, 0);
        }
        // For example, "(1+2)" reaches here, because its only operator is inside parentheses.
        throw new RuntimeException("Unable to parse expression: " + expr);
    }

  protected static final BinaryOperation parseComparison(String expr) {
    int opBracketLevel=0;
    //ltcharacters
    int lessThanLoc = -1;
    //gtcharacters
    int greaterThanLoc = -1;
    //equals
    int equalLoc = -1;
    //ne
    int notEqualLoc = -1;
    //lecharacters
    int lessOrEqualLoc = -1;
    //gecharacters
    int greaterOrEqualLoc = -1;
		int length = expr.length();
    // Keeps the first occurrence of each operator. Two-character operators consume their "=" via
    // i++, so "<=" is not also counted as "<" and "=".
    for (int i=0; i<length; i++) {
		if (expr.charAt(i) == '(') {
			opBracketLevel++;
		} else if (expr.charAt(i) == ')') {
			opBracketLevel--;
		} else if (opBracketLevel == 0) {
			if (expr.charAt(i) == '!' && expr.charAt(i+1) == '=') {
					if (notEqualLoc == -1) notEqualLoc = i;
					i++;
			} else if (expr.charAt(i) == '<' && expr.charAt(i+1) == '=') {
					if (lessOrEqualLoc == -1) lessOrEqualLoc = i;
					i++;
			} else if (expr.charAt(i) == '>' && expr.charAt(i+1) == '=') {
					if (greaterOrEqualLoc == -1) greaterOrEqualLoc = i;
					i++;
			} else if (expr.charAt(i) == '<') {
					if (lessThanLoc == -1) lessThanLoc = i;
			} else if (expr.charAt(i) == '>') {
					if (greaterThanLoc == -1) greaterThanLoc = i;
			} else if (expr.charAt(i) == '=') {
					if (equalLoc == -1) equalLoc = i;
			}
		}
    }
    // Fixed priority: <, >, =, !=, <=, >=. For example, "a<=b" yields code 19 at index 1, and
    // "a=b<c" splits at "<" (index 3).
    if (lessThanLoc > -1) {
      return new ComparisonExpression(lessThanLoc, 15);
    }
    if (greaterThanLoc > -1) {
      return new ComparisonExpression(greaterThanLoc, 16);
    }
    if (equalLoc > -1) {
      return new ComparisonExpression(equalLoc, 17);
    }
    if (notEqualLoc > -1) {
      return new ComparisonExpression(notEqualLoc, 18);
    }
    if (lessOrEqualLoc > -1) {
      return new ComparisonExpression(lessOrEqualLoc, 19);
    }
    if (greaterOrEqualLoc > -1) {
      return new ComparisonExpression(greaterOrEqualLoc, 20);
    }
    // No top-level comparison operator was found.
    return null;
  }

  protected static final BinaryOperation parseLogical(String expr) {
    int opBracketLevel=0;
    //and
    int andLoc = -1;
    //or
    int orLoc = -1;
    //not
    int notLoc = -1;
	//xor
    int xorLoc = -1;
	int length = expr.length();
    for (int i=0; i<length; i++) {
		if (expr.charAt(i) == '(') {
			opBracketLevel++;
		} else if (expr.charAt(i) == ')') {
			opBracketLevel--;
		} else if (opBracketLevel == 0) {
			// Reading ahead is bounded by the length of the text; letters inside a name are no keyword.
			if (i+2 < length && expr.charAt(i) == 'a' && expr.charAt(i+1) == 'n' && expr.charAt(i+2)=='d' && isKeywordAt(expr, i, 3)) {
					if (andLoc == -1) andLoc = i;
					// Skips the rest of the keyword so that its letters are not scanned again.
					i+=2;
			} else if (i+1 < length && expr.charAt(i) == 'o' && expr.charAt(i+1) == 'r' && isKeywordAt(expr, i, 2)) {
					if (orLoc == -1) orLoc = i;
					i++;
			} else if (i+2 < length && expr.charAt(i) == 'n' && expr.charAt(i+1) == 'o' && expr.charAt(i+2)=='t' && isKeywordAt(expr, i, 3)) {
					if (notLoc == -1) notLoc = i;
					i+=2;
			} else if (i+2 < length && expr.charAt(i) == 'x' && expr.charAt(i+1) == 'o' && expr.charAt(i+2)=='r' && isKeywordAt(expr, i, 3)) {
					if (xorLoc == -1) xorLoc = i;
					i+=2;
			}
		}
    }
    // Among the first occurrences of and, or and xor, the rightmost wins. For example, "a or b and
    // c" has "or" at 2 and "and" at 7, so it splits at 7. Codes are 30 (and), 31 (or), 33 (xor)
    // and 32 (not).
    if (andLoc > -1 && andLoc>orLoc && andLoc>xorLoc) {
      return new LogicalExpression(andLoc, 30);
    }
    if (orLoc > -1 && orLoc>xorLoc && orLoc>andLoc) {
      return new LogicalExpression(orLoc, 31);
    }
    if (xorLoc > -1 && xorLoc>orLoc && xorLoc>andLoc) {
      return new LogicalExpression(xorLoc, 33);
    }
    // not is chosen only when none of and, or or xor qualified.
    if (notLoc > -1) {
      return new LogicalExpression(notLoc, 32);
    }
    return null;
  }
}
