/*
 * A lexical token made of a code, the offset where it begins in the source and its text. Codes are
 * either keyword values in the 256–277 range or the classes STRING, NUMBER and WORD at 1024–1026.
 * Length and end are derived from the text, so a token covers the half-open span from offset to
 * offset plus length.
 */
package com.alvino.ifxstudio.miniparse;

public class Token {

    public static final int STRING=1024;
    public static final int NUMBER=1025;
    public static final int WORD=1026;
    public static final int CREATE=256;
    public static final int PROCEDURE=257;
    public static final int FUNCTION=258;
    public static final int DBA=259;
    public static final int END=260;
    public static final int EXTERNAL=261;
    public static final int DATABASE=262;
    public static final int DROP=263;
    public static final int FROM=264;
    public static final int NAME=265;
    public static final int TRIGGER=266;
    public static final int VIEW=267;
    public static final int AS=268;
    public static final int SELECT=269;
    public static final int WHERE=271;
    public static final int RENAME=272;
    public static final int UPDATE=273;
    public static final int DELETE=274;
    public static final int STATISTICS=275;
    public static final int REPLACE=276;
    public static final int OR=277;

    int code;
    int offset;
    String text;


    public Token(int code, int offset, String text) {
        // Null text becomes an empty string so getLength and end never dereference null; such a
        // token has length 0 and an end equal to its offset.
        if (text==null) {
            text="";
        }
        this.code=code;
        this.offset=offset;
        this.text=text;
    }

    public int getCode() {
        return code;
    }

    public String getText() {
        return text;
    }

    public int getOffset() {
        return offset;
    }

    public int getLength() {
        return text.length();
    }

    /**
     * The end is exclusive: a token at offset 10 with text "FROM" ends at 14, where the next
     * character starts.
     */
    public int end() {
        return offset+text.length();
    }
}
