/*
 * Pairs a text and an index, starting as empty text and index -1, with a PrintablePages owner.
 */
package com.alvino.refanalyzer;

class ReferenceEntry {
    public String text;
    public int index;
    private final PrintablePages owner;

    ReferenceEntry(PrintablePages owner) {
        this.owner=owner;
        text="";
        index=-1;
    }
}
