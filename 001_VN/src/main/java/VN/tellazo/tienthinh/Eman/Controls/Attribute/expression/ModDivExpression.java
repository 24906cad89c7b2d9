package VN.tellazo.tienthinh.Eman.Controls.Attribute.expression;

/**
 * Evaluates an expression in which the words "mod" and "div" stand for % and /.
 */
public final class ModDivExpression {
  private Value expression;

  public ModDivExpression(String expr, boolean isRoot) {
    // replace the word operators by their symbols
    expr = replaceToken("mod", '%', expr);
    expr = replaceToken("div", '/', expr);
    expression = ExpressionParser.parseValue(expr, true);
  }

  public final int evaluate() {
    return expression.evaluate();
  }

  /**
   * Replaces every occurrence of the token that no letter touches, e.g. "7 mod 3" becomes "7 % 3"
   * while a name such as "model" is kept; text without it is returned unchanged.
   */
  private static String replaceToken(String token, char newToken, String text) {
    int index;
    int tokenLength = token.length();
    if ((index = text.indexOf(token)) != -1) {
      StringBuffer b = new StringBuffer();
      do {
        // letters inside a name are no keyword; b ends with what stood before the remaining text
        boolean keyword = !Character.isLetter(index > 0 ? text.charAt(index-1) : b.length() > 0 ? b.charAt(b.length()-1) : ' ')
            && (index+tokenLength >= text.length() || !Character.isLetter(text.charAt(index+tokenLength)));
        b.append(text.substring(0, index)).append(keyword ? String.valueOf(newToken) : token);
      } while ((index = (text = text.substring(index+tokenLength)).indexOf(token)) != -1);
      b.append(text);
      text = b.toString();
    }
    return text;
  }
}
