package com.alvino.regraph.util;

/**
 * Position of a page to print, counted from one.
 */
class PageCell {

    int row;

    int column;

    private final PagePrinter owner;

    PageCell(final PagePrinter owner) {
        super();
        this.owner = owner;

        row = 0;
        column = 0;
    }
}
