// Stand-in for the host IDE's ReferenceGraphDelta: a change between two graphs (no members used).
package com.alvino.ifxstudio.api.reference;

public interface ReferenceGraphDelta {
}
