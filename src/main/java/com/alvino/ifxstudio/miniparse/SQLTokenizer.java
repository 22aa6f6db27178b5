package com.alvino.ifxstudio.miniparse;

import java.util.Vector;

public final class SQLTokenizer {

    private SPLMiniLexer lexer;
    private boolean atEnd;
    private Vector tokens;
    private int position;

    public SQLTokenizer(String sourceText) {
        lexer = new SPLMiniLexer();
        lexer.setSourceText(sourceText);
        position = -1;
    }

    /**
     * Advances to the next token and returns its code.
     * Returns 0 if the end of the source text has been reached.
     */
    public int getNextToken() {
        if (position < lastIndex()) {
            return ((Token) tokens.get(++position)).getCode();
        } else {
            int tokenCode = lexer==null ? 0 : lexer.getNextToken();
            if (tokenCode != 0) {
                addToken(
                    new Token(tokenCode, lexer.yyoffset(), lexer.yytext())
                );
                position++;
            } else {
                // end of source text reached
                lexer = null;
            }
            return tokenCode;
        }
    } // end getNextToken()

    private int lastIndex() {
        return (tokens == null ? -1 : tokens.size() - 1);
    }

    private void addToken(Token token) {
        if (tokens == null) {
            tokens = new Vector();
        }
        tokens.add(token);
    }

    public String getTokenText() {
        if (tokens == null) {
            return "";
        } else if (position < 0 || position >= tokens.size()) {
            return "";
        } else {
            return ((Token) tokens.get(position)).getText();
        }
    } // end getTokenText()

    public void rewind() {
        position = -1;
    }

} // end class
