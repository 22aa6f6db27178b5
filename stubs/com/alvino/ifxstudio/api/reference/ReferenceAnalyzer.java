// Stand-in for the host IDE's ReferenceAnalyzer: builds the graph of objects that refer to each other.
package com.alvino.ifxstudio.api.reference;

import com.alvino.ifxstudio.api.db.DatabaseObject;

public interface ReferenceAnalyzer {
    ReferenceGraph rebuildGraph(ReferenceGraph current, DatabaseObject[] roots, int type, int depth, long options)
            throws Exception;
}
