// Stand-in for the host IDE's ReferenceContext: where in an object's SQL text a reference sits.
package com.alvino.ifxstudio.api.reference;

public interface ReferenceContext {
    int getLine();

    int getColummn();

    String getSyntax();

    int getPosition();

    int getLength();
}
