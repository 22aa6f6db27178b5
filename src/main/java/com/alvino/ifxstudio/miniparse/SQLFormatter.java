/*
 * Reformats SQL view and trigger text by running the SPLMiniLexer over it and queueing insertions
 * of line breaks and indentation; existing characters are never removed. The static entry points
 * each build a fresh instance, so no lexer is shared between calls, and they return the input
 * unchanged if formatting throws. formatView and formatTrigger run the same state machine:
 * parenthesis and bracket depth, the last SELECT and FROM tokens, a nesting level and an estimated
 * column. Queued insertions are applied afterwards, last to first.
 */
package com.alvino.ifxstudio.miniparse;

import java.util.Stack;
import java.util.Vector;

// Folds view and trigger definitions onto several lines by inserting line breaks
// and indentation at selected tokens.

public class SQLFormatter {

    /**
     * Column threshold past which a comma triggers a break; it is compared with the running column
     * estimate, not with measured line length, and being non-final and static it applies to every
     * instance.
     */
    static int MAX_LINE_LENGTH = 60;
    /**
     * Each method hands this lexer its text with setSourceText before reading tokens.
     */
    SPLMiniLexer lexer = new SPLMiniLexer();

    /**
     * Instances are only created inside the static methods below.
     */
    private SQLFormatter() {}

    /**
     * On any exception the stack trace is printed and the original text is returned.
     */
    public static String foldView(String sourceText) {
        String foldedview = sourceText;
        try {
            foldedview = (new SQLFormatter()).formatView(sourceText);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return foldedview;
    }

    public static String foldTrigger(String sourceText) {
        String foldedTrigger = sourceText;
        try {
            foldedTrigger = (new SQLFormatter()).formatTrigger(sourceText);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return foldedTrigger;
    } // end foldTrigger()

	/**
	 * Null or empty input is returned as is; otherwise the lexer decides where the kept text
	 * begins.
	 */
	public static String stripComments(String sourceText) {
		String strippedSource = sourceText;
		try {
			if (sourceText != null && sourceText.length() != 0) {
				strippedSource = (new SQLFormatter()).stripLeadingToken(sourceText);
			}
		} catch (Exception e) {e.printStackTrace();}
		return strippedSource;
	} // end stripComments()

	// drops everything in front of the first token the lexer returns
	private String stripLeadingToken(String sourceText) {
		// Anything the lexer skips ahead of its first token is cut off; with no token at all (code
		// 0) the text is returned whole.
		try {
			lexer.setSourceText(sourceText);
			int tokenCode = lexer.getNextToken();
			if (tokenCode == 0) {
				return sourceText;
			}
			// yyoffset is the start of the token just read, so the result begins exactly at that
			// token.
			return sourceText.substring(lexer.yyoffset());
		} catch (Exception e) {
			e.printStackTrace();
			return sourceText;
		}
	}

	// local information
    private static final String indentUnit = decode("");
    /**
     * Entry 0 is inserted after a comma in a parenthesised list, entry 1 after an AS that follows
     * ')'.
     */
    private static String[] insertTexts =
        (new String[] {
            decode(""),
            decode("")
        });

    // reverses the XOR masking of the embedded string constants
    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 21;
                    break;
                case 1:
                    key = 45;
                    break;
                case 2:
                    key = 16;
                    break;
                case 3:
                    key = 64;
                    break;
                default:
                    key = 69;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Indentation is cut from indentUnit in blocks of 20: len 47 gives two whole units plus the
     * first 7 characters, each piece capped at the unit's own length.
     */
    private static String indent(int len) {
        if (len <= 20) {
            return indentUnit.substring(0, Math.min(len, indentUnit.length()));
        } else {
            StringBuffer buffer = new StringBuffer(len);
            // whole units
            for (int i = 0, lenq = len / 20; i < lenq; i++) {
                buffer.append(indentUnit);
            }
            // final piece
            buffer.append(indentUnit.substring(0, Math.min(len % 20, indentUnit.length())));
            return buffer.toString();
        }
    } // end indent(int)

    /**
     * Tokens are scanned once; every break is recorded as a Token with code 0 holding the offset
     * and text to insert, and the source is rebuilt only at the end.
     */
    private String formatView(String sourceText) {
        lexer.setSourceText(sourceText);
        int tokenCode;
        Vector insertPositions = new Vector();         // Vector of Token's
        int column = 0;
        int prevEnd = 0;
        int prevCode = 0;
        Token lastSelect = null;
        Token lastFrom = null;
        int parenDepth = 0;
        int bracketDepth = 0;
        int indentLevel = 0;
        // parenthesis depths at which an indent level was opened
        Stack parenthDepths = new Stack();
        Token lastExpressionStart = null;
        while ((tokenCode = lexer.getNextToken()) != 0) {
            int tokenOffset = lexer.yyoffset();
            Token token = new Token(tokenCode, tokenOffset, lexer.yytext());
            // Column grows by the distance from the previous token's end to this token's end, so
            // whitespace counts too; prevEnd 10 and an end of 16 add 6.
            column += (token.end() - prevEnd);
            switch (tokenCode) {
                case '(':
                    lastExpressionStart = token;
                    parenDepth++;
                    break;
                case ')':
                    // un-indent when closing the parenthesis that opened the indent
                    if (indentLevel > 1 && ! parenthDepths.empty()) {
                        if (((Integer) parenthDepths.peek()).intValue() == parenDepth) {
                            indentLevel--;
                            column = 1 + indentLevel * 3;
                            insertPositions.add(
                                new Token(0, tokenOffset, "\n" + indent(1 + indentLevel*3))
                            );
                            parenthDepths.pop();
                        }
                    }
                    // The guard keeps depth from going negative on an unbalanced ')'.
                    if (parenDepth > 0) {
                        parenDepth--;
                    }
                    if (parenDepth == 0) {
                        lastExpressionStart = null;
                    }
                    break;
                case ',':
                    // Commas inside brackets never cause a break.
                    if (bracketDepth > 0) {
                        break;        // left bracketed alone
                    }
                    // Commas one parenthesis deep before any SELECT, such as a column list; the
                    // break goes after the comma (offset + 1), and this case ends here even
                    // without a break, so the select-list test below is skipped.
                    if (lastExpressionStart != null && parenDepth == 1 && lastSelect == null) {
                        if (column > MAX_LINE_LENGTH) {
                            // start on a fresh line
                            insertPositions.add(new Token(0, tokenOffset + 1, insertTexts[0]));
                            column = 7;
                        }
                        break;
                    }
                    // Select-list commas at depth 0, after a SELECT and before its FROM; a comma
                    // right after '.' is skipped. At level 1 the new line is indented to column 7.
                    if (prevCode != '.' && parenDepth == 0 && lastSelect != null && lastFrom == null) {
                        if (column > MAX_LINE_LENGTH) {
                            column = 4 + indentLevel * 3;
                            insertPositions.add(
                                new Token(0, tokenOffset + 1, "\n" + indent(4 + indentLevel*3))
                            );
                        }
                    }
                    break;
                case '[':
                    bracketDepth++;
                    break;
                case ']':
                    if (bracketDepth > 0) {
                        bracketDepth--;
                    }
                    break;
                case Token.FROM:
                    // FROM is moved to a new line at level * 3 characters, unless it follows '.',
                    // and recording it enables the WHERE break.
                    if (prevCode != '.' && lastSelect != null) {
                        column = indentLevel * 3;
                        insertPositions.add(
                            new Token(0, tokenOffset, "\n" + indent(indentLevel*3))
                        );
                        lastFrom = token;
                    }
                    break;
                case Token.AS:
                    // After AS following ')', insertTexts[1] is placed after the AS keyword and
                    // the column restarts at 3.
                    if (prevCode == ')') {
                        insertPositions.add(
                            new Token(0, tokenOffset+token.getLength(), insertTexts[1])
                        );
                        column = 3;
                    }
                    break;
                case Token.SELECT:
                    lastSelect = token;
                    // A SELECT right after '(' at level 1 or deeper records the depth for the
                    // matching ')' and starts on a new line at 1 + level * 3 + 2, e.g. column 6 at
                    // level 1.
                    if (prevCode == '(') {
                        if (indentLevel > 0) {
                            parenthDepths.push(new Integer(parenDepth));
                            column = 1 + indentLevel*3;
                            if (indentLevel > 0) {
                                // extra 2 spaces of indent
                                column += 2;
                            }
                            insertPositions.add(
                                new Token(0, tokenOffset, "\n" + indent(column))
                            );
                        }
                    }
                    // Every SELECT, the first included, raises the level, so top-level FROM and
                    // WHERE sit at 3 characters; clearing lastFrom re-enables select-list commas
                    // for this SELECT.
                    indentLevel++;
                    lastFrom = null;
                    break;
                case Token.WHERE:
                    // WHERE breaks only after a FROM of the current SELECT has been seen, and then
                    // clears it so later WHEREs need a new FROM.
                    if (prevCode != '.' && lastFrom != null) {
                        column = indentLevel * 3;
                        insertPositions.add(
                            new Token(0, tokenOffset, "\n" + indent(indentLevel*3))
                        );
                        lastFrom = null;
                    }
                    break;
            }
            prevCode = token.code;
            prevEnd = token.end();
        } // end while()
        // Insertions were queued in ascending offset order, so applying them from last to first
        // keeps every earlier offset valid.
        StringBuffer txtsource = new StringBuffer(sourceText);
        for (int i = insertPositions.size()-1; i >= 0; i--) {
            Token token = (Token) insertPositions.get(i);
            txtsource.insert(token.offset, token.text);
        }
        return txtsource.toString();
    } // end formatView()

    /**
     * Same rules as formatView, step for step; a change to one of them alone makes views and
     * triggers fold differently.
     */
    private String formatTrigger(String sourceText) {
        lexer.setSourceText(sourceText);
        int tokenCode;
        Vector insertPositions = new Vector();         // Vector of Token's
        int column = 0;
        int prevEnd = 0;
        int prevCode = 0;
        Token lastSelect = null;
        Token lastFrom = null;
        int parenDepth = 0;
        int bracketDepth = 0;
        int indentLevel = 0;
        // parenthesis depths at which an indent level was opened
        Stack parenthDepths = new Stack();
        Token lastExpressionStart = null;
        while ((tokenCode = lexer.getNextToken()) != 0) {
            int tokenOffset = lexer.yyoffset();
            Token token = new Token(tokenCode, tokenOffset, lexer.yytext());
            column += (token.end() - prevEnd);
            switch (tokenCode) {
                case '(':
                    lastExpressionStart = token;
                    parenDepth++;
                    break;
                case ')':
                    // un-indent when closing the parenthesis that opened the indent
                    if (indentLevel > 1 && ! parenthDepths.empty()) {
                        if (((Integer) parenthDepths.peek()).intValue() == parenDepth) {
                            indentLevel--;
                            column = 1 + indentLevel * 3;
                            insertPositions.add(
                                new Token(0, tokenOffset, "\n" + indent(1 + indentLevel*3))
                            );
                            parenthDepths.pop();
                        }
                    }
                    if (parenDepth > 0) {
                        parenDepth--;
                    }
                    if (parenDepth == 0) {
                        lastExpressionStart = null;
                    }
                    break;
                case ',':
                    if (bracketDepth > 0) {
                        break;        // left bracketed alone
                    }
                    if (lastExpressionStart != null && parenDepth == 1 && lastSelect == null) {
                        if (column > MAX_LINE_LENGTH) {
                            // start on a fresh line
                            insertPositions.add(new Token(0, tokenOffset + 1, insertTexts[0]));
                            column = 7;
                        }
                        break;
                    }
                    if (prevCode != '.' && parenDepth == 0 && lastSelect != null && lastFrom == null) {
                        if (column > MAX_LINE_LENGTH) {
                            column = 4 + indentLevel * 3;
                            insertPositions.add(
                                new Token(0, tokenOffset + 1, "\n" + indent(4 + indentLevel*3))
                            );
                        }
                    }
                    break;
                case '[':
                    bracketDepth++;
                    break;
                case ']':
                    if (bracketDepth > 0) {
                        bracketDepth--;
                    }
                    break;
                case Token.FROM:
                    if (prevCode != '.' && lastSelect != null) {
                        column = indentLevel * 3;
                        insertPositions.add(
                            new Token(0, tokenOffset, "\n" + indent(indentLevel*3))
                        );
                        lastFrom = token;
                    }
                    break;
                case Token.AS:
                    if (prevCode == ')') {
                        insertPositions.add(
                            new Token(0, tokenOffset+token.getLength(), insertTexts[1])
                        );
                        column = 3;
                    }
                    break;
                case Token.SELECT:
                    lastSelect = token;
                    if (prevCode == '(') {
                        if (indentLevel > 0) {
                            parenthDepths.push(new Integer(parenDepth));
                            column = 1 + indentLevel*3;
                            if (indentLevel > 0) {
                                // extra 2 spaces of indent
                                column += 2;
                            }
                            insertPositions.add(
                                new Token(0, tokenOffset, "\n" + indent(column))
                            );
                        }
                    }
                    indentLevel++;
                    lastFrom = null;
                    break;
                case Token.WHERE:
                    if (prevCode != '.' && lastFrom != null) {
                        column = indentLevel * 3;
                        insertPositions.add(
                            new Token(0, tokenOffset, "\n" + indent(indentLevel*3))
                        );
                        lastFrom = null;
                    }
                    break;
            }
            prevCode = token.code;
            prevEnd = token.end();
        } // end while()
        StringBuffer txtsource = new StringBuffer(sourceText);
        for (int i = insertPositions.size()-1; i >= 0; i--) {
            Token token = (Token) insertPositions.get(i);
            txtsource.insert(token.offset, token.text);
        }
        return txtsource.toString();
    } // end formatTrigger()

} // end class
