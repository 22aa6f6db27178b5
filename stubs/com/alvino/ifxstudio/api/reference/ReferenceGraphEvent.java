// Stand-in for the host IDE's ReferenceGraphEvent: progress of a graph being built (type < 0: minus the expected total).
package com.alvino.ifxstudio.api.reference;

public interface ReferenceGraphEvent {
    int getType();

    ReferenceGraph getGraph();

    ReferenceObject getObject();

    ReferenceLink getLink();
}
