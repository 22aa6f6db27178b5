// Stand-in for the host IDE's ReferenceGraphListener: told about each change of a graph being built.
package com.alvino.ifxstudio.api.reference;

public interface ReferenceGraphListener {
    void graphChanged(ReferenceGraphEvent event);
}
