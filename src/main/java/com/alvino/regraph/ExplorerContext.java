package com.alvino.regraph;

/**
 * Where in the explorer a document was opened; nothing makes one.
 */
class ExplorerContext {
}
