// Stand-in for the host IDE's StudioNodeFilter: a filter on a node's children (no members used).
package com.alvino.ifxstudio.api.explorer;

public interface StudioNodeFilter {
}
