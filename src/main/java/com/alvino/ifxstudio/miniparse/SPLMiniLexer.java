/*
 * Turns SQL/SPL text into a stream of integer token codes for a caller that loops on getNextToken
 * until it returns 0. setSourceText must be called first, because it resets every offset. Each
 * call of getNextToken moves position past one token, and tokenStart and lastEnd record that
 * token's bounds for yytext, yyoffset and yyposition. A scanned word becomes a keyword by being
 * upper-cased and looked up in a shared static table.
 */
package com.alvino.ifxstudio.miniparse;

import java.util.HashMap;
import java.util.Locale;

/**
 * Small scanner over SQL/SPL source text. Whitespace and comments ("-- ...", "{ ... }",
 * "/* ... *&#47;") are skipped; quoted strings, numbers, keywords of Token and other words are
 * returned as one token each, any other character as a token whose code is the character.
 */
public class SPLMiniLexer {

    /**
     * Maps upper-case keyword spellings to Token codes; it is filled once when the class loads and
     * only read after that.
     */
    private static final HashMap keywords = new HashMap();
    static {
        String[] names = { "CREATE", "PROCEDURE", "FUNCTION", "DBA", "END", "EXTERNAL", "DATABASE",
                "DROP", "FROM", "NAME", "TRIGGER", "VIEW", "AS", "SELECT", "WHERE", "RENAME",
                "UPDATE", "DELETE", "STATISTICS", "REPLACE", "OR" };
        // Must stay parallel to names: entry i of codes is the code for entry i of names.
        int[] codes = { Token.CREATE, Token.PROCEDURE, Token.FUNCTION, Token.DBA, Token.END,
                Token.EXTERNAL, Token.DATABASE, Token.DROP, Token.FROM, Token.NAME, Token.TRIGGER,
                Token.VIEW, Token.AS, Token.SELECT, Token.WHERE, Token.RENAME, Token.UPDATE,
                Token.DELETE, Token.STATISTICS, Token.REPLACE, Token.OR };
        for (int i = 0; i < names.length; i++) {
            keywords.put(names[i], Integer.valueOf(codes[i]));
        }
    }

    /**
     * Offset of the next character to scan; tokenStart is where the current token began and
     * lastEnd where the last nonzero token ended.
     */
    private String source = "";
    private int position;
    private int tokenStart;
    private int lastEnd;

    public void setSourceText(String text) {
        // A null text reads as empty, so the first getNextToken returns 0.
        source = text == null ? "" : text;
        position = 0;
        tokenStart = 0;
        lastEnd = 0;
    }

    /**
     * Returns the code of the next token, 0 at the end of the text.
     */
    public int getNextToken() {
        int code = scan();
        if (code != 0) {
            // Updated only for real tokens, so after the end is reached yyposition still reports
            // the end of the last token, not the end of any trailing blanks or comments.
            lastEnd = position;
        }
        return code;
    }

    private int scan() {
        skipBlanksAndComments();
        // Set after skipping, so yytext never includes leading blanks or comments; at the end it
        // equals position and yytext is empty.
        tokenStart = position;
        if (position >= source.length()) {
            return 0;
        }
        char c = source.charAt(position);
        if (c == '\'' || c == '"') {
            position++;
            // An unterminated string runs to the end of the text and still yields STRING; 'it''s'
            // stays one token.
            while (position < source.length()) {
                if (source.charAt(position++) == c) {
                    // a doubled quote stands for one quote inside the string
                    if (position < source.length() && source.charAt(position) == c) {
                        position++;
                    } else {
                        break;
                    }
                }
            }
            return Token.STRING;
        }
        if (Character.isDigit(c)) {
            while (position < source.length() && Character.isDigit(source.charAt(position))) {
                position++;
            }
            // A fraction needs a digit after the dot: "12.5" is one NUMBER, while "12." gives
            // NUMBER "12" and then '.' as a token of its own.
            if (position + 1 < source.length() && source.charAt(position) == '.'
                    && Character.isDigit(source.charAt(position + 1))) {
                position++;
                while (position < source.length() && Character.isDigit(source.charAt(position))) {
                    position++;
                }
            }
            return Token.NUMBER;
        }
        if (Character.isLetter(c) || c == '_') {
            // Letters, digits, '_' and '$' may follow the first character, but a word cannot start
            // with a digit or '$'.
            while (position < source.length() && (Character.isLetterOrDigit(source.charAt(position))
                    || source.charAt(position) == '_' || source.charAt(position) == '$')) {
                position++;
            }
            // The lookup ignores case and uses the root locale, so "select", "Select" and "SELECT"
            // all give Token.SELECT in any default locale.
            Integer keyword = (Integer) keywords.get(yytext().toUpperCase(Locale.ROOT));
            return keyword == null ? Token.WORD : keyword.intValue();
        }
        // Any other character, such as '(' or ';', is returned as its own code.
        position++;
        return c;
    }

    private void skipBlanksAndComments() {
        while (position < source.length()) {
            char c = source.charAt(position);
            if (Character.isWhitespace(c)) {
                position++;
            } else if (c == '-' && source.startsWith("--", position)) {
                // A line comment ends after its newline; if there is none, it runs to the end of
                // the text.
                int end = source.indexOf('\n', position);
                position = end < 0 ? source.length() : end + 1;
            } else if (c == '{') {
                // Brace comments do not nest: the first '}' ends them.
                position = skipTo("}", position + 1);
            } else if (c == '/' && source.startsWith("/*", position)) {
                position = skipTo("*/", position + 2);
            } else {
                return;
            }
        }
    }

    private int skipTo(String end, int from) {
        int index = source.indexOf(end, from);
        // An unclosed comment consumes the rest of the text.
        return index < 0 ? source.length() : index + end.length();
    }

    /** The exact source text of the last token. */
    public String yytext() {
        return source.substring(tokenStart, position);
    }

    /** The start offset of the last token. */
    public int yyoffset() {
        return tokenStart;
    }

    /** The offset just past the last token, 0 before the first. */
    public int yyposition() {
        return lastEnd;
    }

    public char charAt(int index) {
        return source.charAt(index);
    }

    public String getRange(int start, int length) {
        // The length counts characters from start; e.g. getRange(yyoffset(), yytext().length())
        // returns the current token's text.
        return source.substring(start, start + length);
    }
}
