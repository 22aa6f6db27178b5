package com.alvino.regraph;

import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.reference.ReferenceAnalyzer;
import com.alvino.ifxstudio.api.reference.ReferenceGraph;
import com.alvino.ifxstudio.api.reference.ReferenceGraphDelta;
import com.alvino.regraph.util.PrintSettings;

import java.util.Vector;

import javax.swing.SwingUtilities;

class GraphRebuilder extends AnalyzerThread {
	private final ActionHost controller;
	private static final String[] STRINGS = {decode(""), decode("")};

	public GraphRebuilder(ActionHost panel, ReferenceAnalyzer analyzer, ReferenceGraph graph) {
		super(panel, STRINGS[0]);
		this.controller = panel;
		this.setPriority(1);
		this.analyzer = analyzer;
		ActionHost.setGraph(controller, graph);
		ActionHost.setGraphDelta(controller, (ReferenceGraphDelta) null);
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
			DatabaseObject[] dbosv = null;
			long lv2 = 0;
			int iv = ActionHost.getDefaultDepth(controller);
			if (ActionHost.getGraph(controller) != null) {
				lv2 = ActionHost.getGraph(controller).getOptions();
				iv = ActionHost.getGraph(controller).getDepth();
			}
			PrintSettings cpv = null;
			// option flag 0x1000000 marks a graph built from the current selection
			// in a document of the selection's type its settings choose, else the graph's flag
			if ((ActionHost.getGraphType(controller) == 418805 && ActionHost.getPrintSettings(controller) != null)
				? ActionHost.getPrintSettings(controller).selectionOnly
				: (ActionHost.getGraph(controller) != null
					&& (ActionHost.getGraph(controller).getOptions() & 0x1000000L) != 0)) {
				Vector cels = CellConverter.toDatabaseObjects(ActionHost.getSelection(controller, false));
				dbosv = (DatabaseObject[]) cels.toArray(new DatabaseObject[cels.size()]);
				if ((dbosv != null) && (dbosv.length > 0) && ActionHost.getPrintSettings(controller) != null) {
					dbosv[0].putProperty(STRINGS[1], ActionHost.getPrintSettings(controller));
				}
				lv2 |= 0x1000000L;
			} else if ((cpv = ActionHost.getPrintSettings(controller)) != null) {
				lv2 &= ~0x1000000L;
				DatabaseObject[] printed = cpv.toObjectArray();
				if (printed.length > 0) {
					dbosv = ActionHost.getPrintSettings(controller).toObjectArray();
					dbosv[0].putProperty(STRINGS[1], ActionHost.getPrintSettings(controller));
				}
			}
			if (ActionHost.getPrintSettings(controller) != null) {
				iv = ActionHost.resolveDepth(controller, ActionHost.getPrintSettings(controller).zoomStep);
			}

			ActionHost.setGraph(controller, analyzer.rebuildGraph(ActionHost.getGraph(controller), dbosv, 0, iv, lv2));
		} catch (Exception anyException) {
			anyException.printStackTrace();
			return;
		} finally {
			ActionHost.setWorker(controller, (AnalyzerThread) null);
			SwingUtilities.invokeLater(new GraphRefreshTask(controller));
		}
	}
}
