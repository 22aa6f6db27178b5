// Stand-in for the host IDE's ReferenceGraph: the objects and links found by a reference analysis.
package com.alvino.ifxstudio.api.reference;

public interface ReferenceGraph {
    ReferenceObject[] getAllObjects();

    ReferenceLink[] getLinks();

    long getOptions();

    int getDepth();

    void addReferenceGraphListener(ReferenceGraphListener listener);

    void removeReferenceGraphListener(ReferenceGraphListener listener);
}
