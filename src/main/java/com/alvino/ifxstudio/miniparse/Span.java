/*
 * Holds a stretch of source text as a start offset and a length.
 */
package com.alvino.ifxstudio.miniparse;

public class Span {
    int offset;
    int length;
    public Span(int offset, int length) {
        this.offset = offset; this.length = length;
    }
    /**
     * Covers tokenStart's start through tokenEnd's end: offsets 5 and 20, length 4, give 19.
     */
    public Span(Token tokenStart, Token tokenEnd) {
        this.offset = tokenStart.offset;
        this.length = (tokenEnd.offset + tokenEnd.getLength()) - this.offset;
    }
} // end class
