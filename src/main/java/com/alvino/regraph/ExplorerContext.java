package com.alvino.regraph;

import com.alvino.ifxstudio.api.explorer.StudioNode;

/**
 * Where in the explorer a document was opened: the node it was opened for.
 */
class ExplorerContext {
	final StudioNode node;

	ExplorerContext(StudioNode node) {
		this.node = node;
	}
}
