/*
 * Rebuilds the host's reference graph on a low-priority worker thread. Root objects come either
 * from the current diagram selection or from the print settings' object list, with options and
 * depth taken from the existing graph or host defaults. The analyzer's result replaces the host's
 * graph. Whether or not the rebuild succeeds, the host's worker slot is cleared and a refresh task
 * is queued on the Swing event thread.
 */
package com.alvino.regraph;

import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.reference.ReferenceAnalyzer;
import com.alvino.ifxstudio.api.reference.ReferenceGraph;
import com.alvino.regraph.util.PrintSettings;

import java.util.Vector;

import javax.swing.SwingUtilities;

class GraphRebuilder extends AnalyzerThread {
	private final ActionHost controller;
	private static final String[] STRINGS = {decode(""), decode("")};

	public GraphRebuilder(ActionHost panel, ReferenceAnalyzer analyzer, ReferenceGraph graph) {
		super(panel, STRINGS[0]);
		this.controller = panel;
		this.setPriority(Thread.MIN_PRIORITY);
		this.analyzer = analyzer;
		// The graph is installed and the delta cleared before the thread starts, so run starts
		// from this graph.
		ActionHost.setGraph(controller, graph);
		ActionHost.setGraphDelta(controller, null);
	}

	// Strings are stored XOR-masked with a five-value key.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 99;
				break;
			case 1:
				key = 27;
				break;
			case 2:
				key = 105;
				break;
			case 3:
				key = 50;
				break;
			default:
				key = 85;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	@Override
	public void run() {

		try {
			DatabaseObject[] roots = null;
			long options = 0;
			// Host defaults apply only when there is no graph; an existing graph's own options and
			// depth override them.
			int depth = ActionHost.getDefaultDepth(controller);
			if (ActionHost.getGraph(controller) != null) {
				options = ActionHost.getGraph(controller).getOptions();
				depth = ActionHost.getGraph(controller).getDepth();
			}
			PrintSettings settings = null;
			// option flag 0x1000000 marks a graph built from the current selection
			// in a document of the selection's type its settings choose, else the graph's flag
			if ((ActionHost.getGraphType(controller) == 418805 && ActionHost.getPrintSettings(controller) != null)
				? ActionHost.getPrintSettings(controller).selectionOnly
				: (ActionHost.getGraph(controller) != null
					&& (ActionHost.getGraph(controller).getOptions() & 0x1000000L) != 0)) {
				// The selected cells become database objects; when settings exist, the first root
				// is given them as a property under the second string key.
				Vector selected = CellConverter.toDatabaseObjects(ActionHost.getSelection(controller, false));
				roots = (DatabaseObject[]) selected.toArray(new DatabaseObject[selected.size()]);
				if ((roots != null) && (roots.length > 0) && ActionHost.getPrintSettings(controller) != null) {
					roots[0].putProperty(STRINGS[1], ActionHost.getPrintSettings(controller));
				}
				// Marks in the options that the roots came from the selection.
				options |= 0x1000000L;
			} else if ((settings = ActionHost.getPrintSettings(controller)) != null) {
				// The flag is cleared, and if the settings list no objects, roots stays null.
				options &= ~0x1000000L;
				DatabaseObject[] printed = settings.toObjectArray();
				if (printed.length > 0) {
					roots = ActionHost.getPrintSettings(controller).toObjectArray();
					roots[0].putProperty(STRINGS[1], ActionHost.getPrintSettings(controller));
				}
			}
			if (ActionHost.getPrintSettings(controller) != null) {
				// A depth in the settings, such as -1 from the depth combo, is resolved by the
				// host and overrides the graph's depth.
				depth = ActionHost.resolveDepth(controller, ActionHost.getPrintSettings(controller).depth);
			}

			// The previous graph, the roots (possibly null), 0, the depth and the options are
			// handed to the analyzer.
			ActionHost.setGraph(controller, analyzer.rebuildGraph(ActionHost.getGraph(controller), roots, 0, depth, options));
		} catch (Exception anyException) {
			// On failure the trace is printed and the host's graph keeps its old value.
			anyException.printStackTrace();
			return;
		} finally {
			// This runs after success and failure alike, so the worker slot is always cleared and
			// a refresh is always queued.
			ActionHost.setWorker(controller, null);
			SwingUtilities.invokeLater(new GraphRefreshTask(controller));
		}
	}
}
