/*
 * Lays out graph cells in a JGraph view in one of two ways and writes the resulting bounds and
 * edge bend points back through the graph's layout cache. The layered way works in stages. Nodes
 * get layers through assignPosition and shiftNode, and placeSubtree reverses cycle-closing edges.
 * prepareLayers then splits long edges with dummy nodes and groups nodes into grid rows,
 * reduceCrossings reorders those rows, and applyLayout places columns left to right and returns
 * the bottom y. The grid way, arrange, packs nodes into a square array by walking outgoing edges,
 * enlarges nodes to fit their edges, and routes edges along the gaps between slots. Both ways
 * share nodesByCell and edgeCells, which are only read here, and edgesByNode, which the layering
 * steps rewrite.
 */
package com.alvino.regraph.layout.model;

import com.alvino.regraph.DiagramController;
import com.alvino.regraph.shapes.CollapsibleShape;
import com.alvino.regraph.shapes.ReferenceEdge;
import com.alvino.regraph.shapes.AbstractEdgeRouter;
import com.alvino.regraph.shapes.EdgeRouter;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jgraph.JGraph;
import org.jgraph.graph.AttributeMap;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.GraphCell;
import org.jgraph.graph.GraphConstants;

public class LayeredLayout {

	/**
	 * Number of median-and-swap rounds reduceCrossings runs; there is no early exit when a round
	 * changes nothing.
	 */
	private static final int MAX_ITERATIONS = 24;
	/**
	 * Vertical space added below each real node when a layered column is stacked.
	 */
	private static final int NODE_MARGIN = 20;
	private static final int COLUMN_GAP = 150;
	private static final int ROW_GAP = 10;
	/**
	 * Spacing between parallel edge ends on one side of a node, and the unit for the minimum node
	 * sizes computed from edge counts.
	 */
	public static final int LANE_GAP = 10;
	/**
	 * Gap added after every slot of the arrange grid; the routing lanes sit 20, 30 or 40 px back
	 * from the end of this gap.
	 */
	private static final int CELL_PADDING = 60;
	/**
	 * Only the key set is read, and its keys are cast to ReferenceEdge, so every key must be an
	 * edge cell whose points applyLayout clears and rebuilds.
	 */
	public Map edgeCells = new HashMap();
	/**
	 * Maps a graph cell to its LayoutNode; it is never written here, so it must be filled before
	 * any layout method runs.
	 */
	public Map nodesByCell = new HashMap();
	/**
	 * Maps a node to its outgoing LayoutEdges; several methods cast these lists to LinkedList, so
	 * any list stored here must be a LinkedList.
	 */
	public Map edgesByNode = new HashMap();
	/**
	 * Rank label (see toLabel) to a LinkedList of nodes on that layer; buildGrid adds to it
	 * without clearing, so a second prepareLayers would add every node again.
	 */
	private Map nodesByRank = new HashMap();
	/**
	 * Labels passed with the side sets in resizeNodes: index 0 goes with top, 1 with bottom, 2
	 * with left and 3 with right.
	 */
	private static String[] keys = { decode(""), decode(""), decode(""), decode("") };
	
	/**
	 * Row j holds the nodes whose layer is j + 1, in their current left-to-right order;
	 * reduceCrossings reorders rows in place.
	 */
	private LayoutNode[][] grid;
	/**
	 * Per grid row, the column width (widest real node) and stacked height, filled by
	 * applyLayout's first pass.
	 */
	private Dimension[] layerSizes;

	// Reverses the XOR masking of the string constants.
	private static String decode(String masked) {
		char[] chars = masked.toCharArray();
		for(int i = 0; i < chars.length; i++) {
			int mask;
			// The mask depends only on the index mod 5, so it repeats every five characters; XOR
			// with the same cycle undoes itself, so this routine both masks and unmasks.
			switch(i % 5) {
				case 0:
					mask = 124;
					break;
				case 1:
					mask = 93;
					break;
				case 2:
					mask = 4;
					break;
				case 3:
					mask = 37;
					break;
				default:
					mask = 79;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

	/**
	 * Layers are keyed by their decimal string, so buildGrid must use the same conversion to find
	 * rank j + 1.
	 */
	private String toLabel(int rank) {
		return String.valueOf(rank);
	}

	
	/**
	 * Replaces every edge that skips layers with a chain of DummyNodes, one per intermediate
	 * layer, joined by EdgeSegments that keep the original edge cell. For example, an edge from
	 * layer 1 to layer 4 gets dummies on layers 2 and 3 and three segments. Afterwards each edge
	 * spans exactly one layer, which countCrossings relies on.
	 */
	private void insertDummyNodes() {

		List longEdges = new LinkedList();


		int i = 0;
		Iterator nodeIterator = this.edgesByNode.keySet().iterator();
		while(nodeIterator.hasNext()) {
			LayoutNode node = (LayoutNode)nodeIterator.next();

			Iterator edgeIterator = ((List)this.edgesByNode.get(node)).iterator();
			while(edgeIterator.hasNext()) {
				LayoutEdge edge = (LayoutEdge)edgeIterator.next();

				// An edge counts as long only if its target lies more than one layer below its
				// source; edges to the same, next or an earlier layer stay as they are.
				i = node.getLayer() + 1;
				if(i < edge.getTarget()
						.getLayer()) {
					longEdges.add(edge);
				}
			}
		}
		// Splitting happens in a second loop because addEdgeTo puts new keys into edgesByNode,
		// which would break the key-set iteration above.
		Iterator longEdgeIterator = longEdges.iterator();
		while(longEdgeIterator.hasNext()) {
			LayoutEdge edge = (LayoutEdge)longEdgeIterator.next();

			LayoutNode source = edge.getSource();
			LayoutNode target = edge.getTarget();

			((List)this.edgesByNode.get(source)).remove(edge);

			LayoutNode previous = source;
			// The loop runs target layer minus source layer minus one times, and previous
			// advances, so each segment links consecutive layers and the last one reaches the real
			// target.
			for(int j = source.getLayer() + 1; j < target
					.getLayer(); j++) {
				DummyNode dummy = new DummyNode(edge, previous);

				dummy.setLayer(j);

				addEdgeTo(previous,
						new EdgeSegment(previous, dummy, edge.getEdgeCell()));

				previous = dummy;
			}
			addEdgeTo(previous, new EdgeSegment(previous, target, edge.getEdgeCell()));
		}
	}

	/**
	 * Appends the edge to the node's outgoing list, creating and registering a LinkedList on first
	 * use.
	 */
	private void addEdgeTo(LayoutNode node, LayoutEdge edge) {
		LinkedList edges = (LinkedList)this.edgesByNode.get(node);
		if(edges == null) {
			edges = new LinkedList();

			this.edgesByNode.put(node, edges);
		}
		edges.add(edge);
	}

	/**
	 * Both steps read node layers, so layers must already be assigned; the dummy nodes must exist
	 * before buildGrid so that they get grid slots.
	 */
	public void prepareLayers() {
		insertDummyNodes();

		buildGrid();
	}

	/**
	 * Collects every node, including dummies, which appear only as keys of edgesByNode, into rank
	 * lists, then copies them into the grid array.
	 */
	private void buildGrid() {
		Iterator nodeIterator = allNodes().iterator();
		while(nodeIterator.hasNext()) {
			LayoutNode node = (LayoutNode)nodeIterator.next();

			String rank = toLabel(node.getLayer());
			addToRank(rank, node);
		}

		// The row count is the number of distinct ranks, and row j is filled from rank j + 1; a
		// rank with no nodes leaves an empty row.
		int i = this.nodesByRank.keySet().size();
		this.grid = new LayoutNode[i][];
		for(int j = 0; j < i; j++) {
			Collection rankNodes = (Collection)this.nodesByRank.get(toLabel(j + 1));

			this.grid[j] = new LayoutNode[(rankNodes == null ? 0 : rankNodes.size())];
			if(this.grid[j].length != 0) {
				int k = 0;
				for(Object rankNode: rankNodes) {
					this.grid[j][k] = (LayoutNode) rankNode;
					k++;
				}
			}
		}
	}

	private void addToRank(Object rank, LayoutNode node) {
		LinkedList rankNodes = (LinkedList)this.nodesByRank.get(rank);
		if(rankNodes == null) {
			rankNodes = new LinkedList();

			this.nodesByRank.put(rank, rankNodes);
		}
		rankNodes.add(node);
	}

	private Collection allNodes() {
		Set nodes = new HashSet();
		nodes.addAll(this.nodesByCell.values());
		nodes.addAll(this.edgesByNode.keySet());

		return nodes;
	}

	/**
	 * Depth-first walk that keeps the current path. An edge whose target is already on the path
	 * closes a cycle and is reversed by moveEdge; an unvisited target is entered recursively.
	 */
	private void placeSubtree(LayoutNode node, List visited, List path) {
		visited.add(node);
		path.add(node);

		// A snapshot of the edges is taken because moveEdge removes edges from this same list
		// while the loop runs.
		Object[] edges = this.edgesByNode.get(node) != null ? ((List)this.edgesByNode.get(node))
				.toArray() : new Object[0];

		for(int i = 0; i < edges.length; i++) {
			LayoutEdge edge = (LayoutEdge)edges[i];
			LayoutNode source = edge.getSource();
			LayoutNode target = edge.getTarget();
			// only edges back to a node on the current path close a cycle
			if(path.contains(target)) {
				moveEdge(edge, source, target);
			} else if(!visited.contains(target)) {
				placeSubtree(target, visited, path);
			}
		}
		// The node leaves the path on return but stays in visited, so a later edge into it does
		// not count as closing a cycle.
		path.remove(node);
	}

	/**
	 * Flips the edge, then moves it out of the source's list and into the target's list, so it is
	 * filed under the other end from now on.
	 */
	private void moveEdge(LayoutEdge edge, LayoutNode source,
			LayoutNode target) {
		edge.reverse();

		((List)this.edgesByNode.get(source)).remove(edge);

		addEdgeTo(target, edge);
	}

	/**
	 * Visits nodes in DepthComparator order and starts a walk from each node not yet visited, with
	 * a fresh path each time.
	 */
	public void placeSubtreesByDepth() {
		Object[] nodes = this.edgesByNode.keySet().toArray();
		// If the sort throws, the trace is printed and the walk continues in whatever order the
		// array is in.
		try {
			Arrays.sort(nodes, new DepthComparator(this));
		} catch(Exception e) {
			e.printStackTrace();
		}
		// visited is shared by all walks, so each node is entered at most once in total.
		List visited = new LinkedList();
		for(int i = 0; i < nodes.length; i++) {
			if(!visited.contains(nodes[i])) {
				placeSubtree((LayoutNode) nodes[i], visited, new LinkedList());
			}
		}
	}

	/**
	 * Files the edge under the LayoutNode mapped to the cell; the cell should already be present
	 * in nodesByCell.
	 */
	public void addEdgeForCell(DefaultGraphCell cell,
			LayoutEdge edge) {
		LinkedList edges = (LinkedList) this.edgesByNode.get(this.nodesByCell
				.get(cell));
		if(edges == null) {
			edges = new LinkedList();

			this.edgesByNode.put(this.nodesByCell.get(cell),
					edges);
		}
		edges.add(edge);
	}

	/**
	 * Scans every other node's outgoing list for edges that end at this node, so each call costs
	 * time linear in the total number of edges.
	 */
	public List incomingEdges(LayoutNode node) {
		List incoming = new LinkedList();
		for(Iterator nodeIterator = this.edgesByNode.keySet().iterator(); nodeIterator
				.hasNext();) {
			LayoutNode other = (LayoutNode) nodeIterator.next();
			// Skipping the node's own list means a self-loop is never reported as incoming.
			if(other == node) {
				continue;
			}
			List edges = (List) this.edgesByNode.get(other);
			if(edges == null) {
				continue;
			}
			for(Object element: edges) {
				LayoutEdge edge = (LayoutEdge) element;
				if(edge.getTarget() == node) {
					incoming.add(edge);
				}
			}
		}
		return incoming;
	}

	/**
	 * Places the node one layer below its deepest incoming source, then walks its outgoing edges.
	 * Targets already visited that lie at or above this node are pushed down with shiftNode; the
	 * other targets are placed recursively.
	 */
	public void assignPosition(LayoutNode node,
			LinkedList visited) {
		List incoming = incomingEdges(node);

		int i = 0;
		visited.add(node);
		for(Iterator edgeIterator = incoming.iterator(); edgeIterator
				.hasNext();) {
			LayoutEdge edge = (LayoutEdge) edgeIterator.next();

			i = Math.max(edge.getSource().getLayer(), i);
		}
		// Starts from 0, so a node with no incoming edges lands on layer 1; with sources on layers
		// 2 and 3 the node gets layer 4.
		i++;
		node.setLayer(i);

		List outgoing = (List)this.edgesByNode.get(node);
		if(outgoing == null) {
			return;
		}
		for(Object element: outgoing) {
			LayoutNode target = ((LayoutEdge) element).getTarget();
			int k = target.getLayer();

			// Here the shift is i + 1 - k, which puts the target exactly one layer below this
			// node; for example, this node on layer 3 and the target on layer 2 gives a shift of
			// 2.
			if(visited.contains(target) && k <= i) {
				shiftNode(target, i + 1 - k);
				continue;
			}
			assignPosition(target, visited);
		}
	}

	/**
	 * Moves the node down by amount, then recursively pushes each target at or above the new layer
	 * to one layer below it. For example, a node on layer 2 shifted by 2 lands on 4, and its
	 * target on layer 3 is shifted by 4 + 1 - 3 = 2, to layer 5.
	 */
	private void shiftNode(LayoutNode node, int amount) {
		List edges = (List)this.edgesByNode.get(node);

		int i = node.getLayer() + amount;
		node.setLayer(i);
		if(edges == null) {
			return;
		}
		for(Iterator edgeIterator = edges.iterator(); edgeIterator
				.hasNext();) {
			LayoutEdge edge = (LayoutEdge) edgeIterator.next();
			LayoutNode target = edge.getTarget();
			int j = target.getLayer();

			// Targets already below the node need no change, and self-loops are skipped so that
			// the recursion does not call itself on the same node.
			if((j > i) || (target == node)) {
				continue;
			}
			shiftNode(target, i + 1 - j);
		}
	}

	/**
	 * Runs the layered pipeline on nodes whose layers are already set and returns top plus the
	 * tallest column height, so a caller can place the next block below it.
	 */
	public int layout(JGraph graph, int top) {
		prepareLayers();

		reduceCrossings();

		return applyLayout(graph, top);
	}

	/**
	 * Works in three passes over the grid. The first sizes each column, the second places nodes,
	 * and the third builds bend points for every edge cell. All node and edge attribute changes
	 * are committed in one edit at the end.
	 */
	private int applyLayout(JGraph graph, int top) {
		Map attributesByCell = new Hashtable();

		Hashtable resized = new Hashtable();

		this.layerSizes = new Dimension[this.grid.length];

		int maxHeight = 0;
		// A column's width is its widest real node, and its height is the sum of each real node's
		// fitted height plus NODE_MARGIN, with 10 for each dummy.
		for(int j = 0; j < this.grid.length; j++) {
			this.layerSizes[j] = new Dimension();
			for(int n = 0; n < this.grid[j].length; n++) {
				LayoutNode node = this.grid[j][n];

				boolean isDummy = node instanceof DummyNode;
				// The 10 added here must match the dummy height used in the second pass, or the
				// column would not be centred correctly.
				if(isDummy) {
					this.layerSizes[j] = new Dimension(
							(int) this.layerSizes[j].getWidth(),
							(int) this.layerSizes[j].getHeight() + 10);
				} else {
					DefaultGraphCell cell = (DefaultGraphCell) node.getCell();
					if(cell == null) {
						continue;
					}
	
					Rectangle2D bounds = GraphConstants
							.getBounds(cell.getAttributes());
	
					// fitHeight may enlarge the node and record the change in resized, so the
					// column height already includes any growth.
					this.layerSizes[j] = new Dimension((int) Math.max(
							this.layerSizes[j].getWidth(), bounds
									.getWidth()), (int) (this.layerSizes[j].getHeight()
									+ fitHeight(node, resized) + NODE_MARGIN));
				}
			}
			maxHeight = (int) Math.max(this.layerSizes[j].getHeight(), maxHeight);
		}

		// The enlarged heights are committed before the second pass reads the bounds back to place
		// the nodes.
		graph.getGraphLayoutCache().edit(resized);

		// Columns start at x = 10 and advance by column width plus COLUMN_GAP.
		double x = 10.0D;
		for(int k = 0; k < this.grid.length; k++) {
			// Each column is centred vertically against the tallest one; for example, with a
			// maximum height of 300 and a column height of 200, the column starts at 50 below top.
			double y = (maxHeight - this.layerSizes[k].getHeight()) / 2.0D;
			for(int m = 0; m < this.grid[k].length; m++) {
				LayoutNode node = this.grid[k][m];
	
				boolean isDummy = node instanceof DummyNode;
				// Dummies get a thin band as wide as their column; the third pass uses its centre
				// as the height for the edge passing through.
				if(isDummy) {
					((DummyNode) node)
							.setBounds(new Rectangle2D.Double(x, y + top,
									this.layerSizes[k].getWidth(), 10.0D));
	
					y += 10.0D;

					continue;
				}

				DefaultGraphCell cell = (DefaultGraphCell) node.getCell();
				if(cell == null) {
					continue;
				}

				AttributeMap attributes = cell.getAttributes();

				Rectangle2D bounds = GraphConstants.getBounds(attributes);

				// Centres the node horizontally in its column; a node 80 wide in a column 120 wide
				// is offset by 20.
				double offset = (this.layerSizes[k].getWidth() - bounds.getWidth()) / 2.0D;

				GraphConstants.setBounds(attributes,
						new Rectangle2D.Double(x + offset, y + top,
								bounds.getWidth(),
								bounds.getHeight()));

				attributesByCell.put(cell, attributes);

				y += bounds.getHeight() + NODE_MARGIN;
			}

			x += this.layerSizes[k].getWidth() + COLUMN_GAP;
		}


		// x is reset so that the third pass walks the same column positions as the second.
		x = 10.0D;
		for(Iterator edgeIterator = this.edgeCells.keySet().iterator(); edgeIterator
				.hasNext();) {
			ReferenceEdge edgeCell = (ReferenceEdge) edgeIterator.next();
	
			// Points are cleared first because every later step only appends or prepends to them.
			edgeCell.clearPoints();
		}

		for(int k = 0; k < this.grid.length; k++) {
			for(int m = 0; m < this.grid[k].length; m++) {
				LayoutNode node = this.grid[k][m];
				if(node instanceof DummyNode) {
					DummyNode dummy = (DummyNode) node;
					ReferenceEdge edgeCell = dummy.getOriginalEdge().getEdgeCell();
					Rectangle2D rect = dummy.getBounds();
					// The grid index k holds layer k + 1, so this test compares the edge cell's
					// source layer with the dummy's row. It picks the end of the point list that
					// the two points join.
					if(((LayoutNode) this.nodesByCell.get(edgeCell.getSourceCell())).getLayer() <= k) {
						edgeCell.appendPoint(new Point2D.Double((int) rect.getX() - 20,
								(int) rect.getCenterY()));
						edgeCell.appendPoint(new Point2D.Double(
								(int) (rect.getX() + rect.getWidth()) + 20,
								(int) rect.getCenterY()));

					} else {
						edgeCell.prependPoint(new Point2D.Double((int) rect.getX() - 20,
								(int) rect.getCenterY()));
						edgeCell.prependPoint(new Point2D.Double(
								(int) (rect.getX() + rect.getWidth()) + 20,
								(int) rect.getCenterY()));
					}
					continue;
				}

				List outgoing = (List) this.edgesByNode.get(node);
	
				if(outgoing == null) {
					outgoing = new LinkedList();
				}

				// Outgoing edges fan out around the node's centre, offset by (n - half) *
				// LANE_GAP; with 3 edges, half is 1 and the offsets are -10, 0 and +10.
				int half = outgoing.size() / 2;

				Object[] outgoingArray = outgoing.toArray();
				Arrays.sort(outgoingArray, new PositionComparator(this, node));
				for(int n = 0; n < outgoingArray.length; n++) {

					LayoutEdge edge = (LayoutEdge) outgoingArray[n];
					ReferenceEdge edgeCell = edge.getEdgeCell();
					Rectangle2D rect = node.getBounds();

					// When the edge runs in the same direction as its cell, its point goes at the
					// end of the list; otherwise it goes at the front, so the list still runs from
					// the cell's source.
					if(edgeCell.getSourceCell() == node.getCell()) {
						edgeCell.appendPoint(new Point2D.Double(x
								+ this.layerSizes[k].getWidth() + 20.0D,
								(int) rect.getCenterY() + (n - half) * LANE_GAP));
					} else {
						edgeCell.prependPoint(new Point2D.Double(x
								+ this.layerSizes[k].getWidth() + 20.0D,
								(int) rect.getCenterY() + (n - half) * LANE_GAP));
					}
				}
	
				neighborPositions(this.grid, node, node.getLayer() - 1);

				List incoming = incomingEdges(node);
	
				if(incoming == null) {
					incoming = new LinkedList();
				}

				int incomingHalf = incoming.size() / 2;

				Object[] incomingArray = incoming.toArray();
				Arrays.sort(incomingArray, new PositionComparator(this, node));
				for(int n = 0; n < incomingArray.length; n++) {

					LayoutEdge edge = (LayoutEdge) incomingArray[n];
					ReferenceEdge edgeCell = edge.getEdgeCell();
					Rectangle2D rect = node.getBounds();

					// Incoming points sit 20 px left of the column and use the same fan-out; only
					// edges coming from an earlier layer add a point here.
					if(edgeCell.getTargetCell() == node.getCell()
							&& node.getLayer() > edge.getSource().getLayer()) {
						edgeCell.appendPoint(new Point2D.Double(x - 20.0D,
								(int) rect.getCenterY() + (n - incomingHalf) * LANE_GAP));
		
						continue;
					}
					if(edgeCell.getSourceCell() == node.getCell()
							&& node.getLayer() > edge.getSource().getLayer()) {
						edgeCell.prependPoint(new Point2D.Double(x - 20.0D,
								(int) rect.getCenterY() + (n - incomingHalf) * LANE_GAP));
					}
				}
			}

			x += this.layerSizes[k].getWidth() + COLUMN_GAP;
		}

		// Every edge cell in edgeCells gets the shared router, even cells with no bend points.
		for(Iterator edgeIterator = this.edgeCells.keySet().iterator(); edgeIterator
				.hasNext();) {
			ReferenceEdge edgeCell = (ReferenceEdge) edgeIterator.next();

			AttributeMap attributes = edgeCell.getAttributes();

			GraphConstants.setRouting(attributes, AbstractEdgeRouter
					.getRouter());


			attributesByCell.put(edgeCell, attributes);
		}

		// A single edit applies the node bounds and the edge routings together.
		graph.getGraphLayoutCache().edit(attributesByCell, null, null, null);

		// The bottom is top plus the tallest column height, not the real extent of the nodes below
		// top.
		return top + maxHeight;
	}

	/**
	 * Makes the node tall enough for its edge lanes: LANE_GAP times one more than the larger of
	 * its outgoing and incoming counts. The caller must skip nodes without a cell, because the
	 * cell is used directly.
	 */
	private double fitHeight(LayoutNode node, Map changes) {
		DefaultGraphCell cell = (DefaultGraphCell)node.getCell();

		AttributeMap attributes = cell.getAttributes();
		Rectangle2D bounds = GraphConstants.getBounds(attributes);

		List outgoing = (List)this.edgesByNode.get(node);

		List incoming = incomingEdges(node);

		int i = (outgoing == null ? 0 : outgoing.size());
		// For example, 3 outgoing and 1 incoming edge give 10 * (3 + 1) = 40, so a node 30 high
		// grows to 40.
		int j = LANE_GAP * (Math.max(i, incoming == null ? 0 : incoming
				.size()) + 1);
		if(bounds.getHeight() < j) {
			// The position is reset to 0,0 here; applyLayout's second pass sets the real position
			// afterwards.
			GraphConstants.setBounds(attributes, new Rectangle2D.Double(0.0D,
					0.0D, bounds.getWidth(), j));

			changes.put(cell, attributes);

			return j;
		}
		return bounds.getHeight();
	}

	/**
	 * Each round sorts the rows by median and then swaps neighbours to reduce crossings.
	 */
	private void reduceCrossings() {
		LayoutNode[][] lastGrid = this.grid;

		LayoutNode[][] startGrid = lastGrid;

		for(int i = 0; i < MAX_ITERATIONS; i++) {
			// clone copies only the outer array, so every round works on the same row arrays as
			// this.grid, and the reorderings remain after the outer array is restored.
			lastGrid = (LayoutNode[][]) lastGrid.clone();

			assignMedians(lastGrid);
			optimizeOrder(lastGrid);
		}

		this.grid = startGrid;
	}

	/**
	 * Counts crossings between each pair of adjacent rows. Source nodes are walked left to right;
	 * for each edge into the next row, it adds the edges already recorded that end to the right of
	 * this edge's target, since those edges start further left and end further right.
	 */
	private int countCrossings(LayoutNode[][] layers) {
		int crosses = 0;

		for(int i = 0; i < layers.length; i++) {
			for(int j = 0; j < layers[i].length; j++) {
				// Edge counts are per-call scratch state on the nodes and must start at zero.
				layers[i][j].resetEdgeCount();
			}
		}

		for(int i = 0; i < layers.length - 1; i++) {
			for(int j = 0; j < layers[i].length; j++) {
				LayoutNode node = layers[i][j];

				List edges = (List)this.edgesByNode.get(node);
				if(edges == null) {
					continue;
				}

				Object[] edgeArray = edges.toArray();
				for(int k = 0; k < edgeArray.length; k++) {
					LayoutEdge edge = (LayoutEdge)edgeArray[k];
					LayoutNode target = edge.getTarget();

					// Row i holds layer i + 1, so only edges into layer i + 2, the next row, are
					// counted; after insertDummyNodes that includes every forward edge.
					if(target.getLayer() == i + 2) {
						boolean found = false;
						// After the target is found, every node further right contributes the
						// number of earlier edges that ended at it.
						for(int n = 0; n < layers[(i + 1)].length; n++) {
							if(found) {
								crosses += layers[(i + 1)][n].getEdgeCount();
							}

							if(layers[(i + 1)][n] == target) {
								found = true;
							}
						}

						target.incrementEdgeCount();
					}
				}
			}
		}

		return crosses;
	}

	/**
	 * Hill-climbs with adjacent swaps: each swap is kept only if it strictly lowers the total
	 * crossing count, and full passes repeat until one keeps nothing. The loop ends because the
	 * count is non-negative and falls with each kept swap; each pair costs two full counts.
	 */
	private void optimizeOrder(LayoutNode[][] layers) {
		int changed = 1;
		while(changed != 0) {
			int rearranged = 0;
			for(int i = 0; i < layers.length; i++) {
                for(int j = 0; j < layers[i].length - 1; j++) {
                    int crossingsBefore = countCrossings(layers);
                    LayoutNode tmp = layers[i][j];
                    layers[i][j] = layers[i][(j + 1)];
                    layers[i][(j + 1)] = tmp;

                    int crossingsAfter = countCrossings(layers);
                    // Equal counts are undone, so ties never cause swaps back and forth.
                    if(crossingsAfter < crossingsBefore) {
                        rearranged = 1;
                        continue;
                    }
                    // Swapping the same pair again restores the order from before the trial.
                    LayoutNode leftOver = layers[i][j];
                    layers[i][j] = layers[i][(j + 1)];
                    layers[i][(j + 1)] = leftOver;
                }
			}


			changed = rearranged;
		}
	}

	/**
	 * Rows are handled top to bottom, so row i takes its medians from row i - 1 after that row has
	 * been sorted. The nodes in row 0 have no row above and all get -1.
	 */
	private void assignMedians(LayoutNode[][] layers) {
		for(int i = 0; i < layers.length; i++) {

			for(int j = 0; j < layers[i].length; j++) {
				LayoutNode node = layers[i][j];

				node.setMedian(medianPosition(layers,
						node, i - 1));
			}

			// ColumnComparator decides how the medians, including -1, order the row.
			Arrays.sort(layers[i], new ColumnComparator(this));
		}
	}

	/**
	 * Takes the median index of the node's predecessors in the given row. It returns -1 when there
	 * are none, the middle value for an odd count, and the mean for two. For a larger even count
	 * it interpolates between the two middle values, weighted by how spread out each half is.
	 */
	private int medianPosition(LayoutNode[][] layers,
			LayoutNode node, int layer) {
		List positions = neighborPositions(layers, node,
				layer);

		int j = positions.size() / 2;

		int k = positions.size();
		if(k == 0) {

			return -1;
		}
		if(k % 2 == 1) {

			return ((Integer)positions.get(j)).intValue();
		}
		if(k == 2) {

			return (((Integer)positions.get(0)).intValue() + ((Integer)positions
					.get(1)).intValue()) / 2;
		}
		// For example, positions [0, 3, 4, 5] give j = 2, m = 3 - 0 = 3 and n = 5 - 4 = 1, so the
		// result is (3 * 4 + 1 * 3) / 4 = 3 after integer division.
		int m = ((Integer)positions.get(j - 1)).intValue()
				- ((Integer)positions.get(0)).intValue();
		int n = ((Integer)positions.get(k - 1)).intValue()
				- ((Integer)positions.get(j)).intValue();
		// Both halves are tight clusters, so the plain mean of the two middle values is used to
		// avoid dividing by zero.
		if(m + n == 0) {
			return (((Integer)positions.get(j - 1)).intValue() + ((Integer)positions.get(j)).intValue()) / 2;
		}

		return (m * ((Integer)positions.get(j)).intValue() + n
				* ((Integer)positions.get(j - 1)).intValue())
				/ (m + n);
	}

	/**
	 * Lists, in ascending order, the row indices of nodes in the given row that have edges to the
	 * node. A node with two such edges appears twice, and a negative row yields an empty list.
	 */
	private List neighborPositions(LayoutNode[][] layers,
			LayoutNode node, int layer) {
		List positions = new LinkedList();
		if(layer < 0) {
			return positions;
		}
		for(int i = 0; i < layers[layer].length; i++) {
			LayoutNode neighbor = layers[layer][i];

			List edges = (List)this.edgesByNode.get(neighbor);
			if(edges == null) {
				continue;
			}
			for(Object element : edges) {
				LayoutEdge edge = (LayoutEdge)element;
				if(edge.getTarget() != node) {
					continue;
				}
				// Boxed as Integer because medianPosition casts each element back.
				positions.add(new Integer(i));
			}
		}

		return positions;
	}

	/**
	 * Assigns layers starting from each node keyed in edgesByNode, in DegreeComparator order.
	 * Nodes that have no outgoing list and are never reached as a target keep whatever layer they
	 * had.
	 */
	public void assignLayersByDegree() {
		Object[] nodes = this.edgesByNode.keySet().toArray();

		Arrays.sort(nodes, new DegreeComparator(this));

		LinkedList visited = new LinkedList();
		// There is no visited check here, so every start recomputes its node's layer from the
		// current layers of its sources.
		for(int i = 0; i < nodes.length; i++) {
			assignPosition((LayoutNode)nodes[i], visited);
		}
	}

	/**
	 * Never returns null; a node without edges gets a new empty list that is not stored in the
	 * map.
	 */
	private List edgesOf(Object node) {
		List edges = (List)this.edgesByNode.get(node);

		edges = edges != null ? edges : new ArrayList();

		return edges;
	}
	
	/**
	 * Grid layout. Each unplaced node, largest first by SizeComparator, starts a new tree past the
	 * highest occupied second index and is expanded by placeInGrid. Nodes are then enlarged,
	 * centred in per-slot widths and heights, and their edges routed. It returns the right edge (x
	 * plus widths) and the total height.
	 */
	public Point2D arrange(JGraph graph, double x, double y) {
		int c, i, len= this.nodesByCell.keySet().size();
		// The array is len by len for len mapped cells; the first index selects the horizontal
		// slot and the second the vertical one.
		LayoutNode[][] cells= new LayoutNode[len][len];

		Object[] sortedNodes= this.nodesByCell.values().toArray();

		Arrays.sort(sortedNodes, new SizeComparator(this));

		Collection placedNodes= new HashSet(27);
		try {
			for(i= 0; i < sortedNodes.length; i++) {
				LayoutNode node= (LayoutNode) sortedNodes[i];
				if(placedNodes.contains(node))
					continue;
				// maxColumn returns -1 on an empty array, so the first tree starts at second index
				// 0.
				placeInGrid(node, cells, 0, maxColumn(cells) + 1,
						placedNodes);
			}
			DiagramController.layoutToggle= !DiagramController.layoutToggle;
		} catch(Exception e) {
			// Any exception during placement, including an index beyond the len by len array,
			// discards the partial placement and fills a square grid instead.
			cells= new LayoutNode[sortedNodes.length][sortedNodes.length];

			// Nodes fill the first index up to c and then wrap; with 5 nodes, c = 3, and the
			// positions are (0,0), (1,0), (2,0), (0,1), (1,1).
			c= (int) Math.ceil(Math.sqrt(sortedNodes.length));

			int j= 0;
			i= 0;
			for(int k= 0; k < sortedNodes.length; k++) {
				cells[j][i]= ((LayoutNode) sortedNodes[k]);
				((LayoutNode) sortedNodes[k]).setGridPosition(new Point(j, i));
				j++;

				if(j < c)
					continue;
				j= 0;
				i++;
			}
		}

		// resizeNodes writes enlarged bounds into the cells' attribute maps, which the next loop
		// reads back and the later edit commits.
		resizeNodes(cells, graph);

		Map changes= new HashMap();
		double[] widths= new double[cells.length];
		double[] heights= new double[cells.length];
		// widths is indexed by the first index and heights by the second, each holding the largest
		// node size in that slot.
		for(int j= 0; j < cells.length; j++) {
			for(c= 0; c < cells.length; c++) {
				LayoutNode node= cells[j][c];
				if(node == null)
					continue;
				Rectangle2D bounds= GraphConstants
						.getBounds(node.getCell().getAttributes());
				widths[j]= Math.max(bounds.getWidth(),
						widths[j]);
				heights[c]= Math.max(bounds.getHeight(),
						heights[c]);
			}
		}

		for(int j= 0; j < cells.length; j++) {
			for(c= 0; c < cells.length; c++) {
				LayoutNode node= cells[j][c];
				if(node != null) {
					GraphCell cell= node.getCell();
					AttributeMap attributes= cell.getAttributes();
					Rectangle2D bounds= GraphConstants
							.getBounds(attributes);

					GraphConstants.setBounds(attributes, new Rectangle2D.Double(
							x + cellX(widths, heights, j, c, bounds),
							y + cellY(widths, heights, j, c, bounds),
							bounds.getWidth(),
							bounds.getHeight()));

					changes.put(cell, attributes);
				}
			}
		}
		graph.getGraphLayoutCache().edit(changes);

		// Width starts at x, so it is a right-edge coordinate, while height below starts at 0.
		double totalWidth= x;
		for(int j= 0; j < widths.length; j++) {
			double width= widths[j];
			// Only trailing empty slots are skipped; for widths [100, 0, 80, 0, 0] the sum is x +
			// 160 + 60 + 140.
			if(isZeroFrom(widths, j))
				continue;

			totalWidth+= width + CELL_PADDING;
		}

		double totalHeight= 0.0D;
		for(int j= 0; j < heights.length; j++) {
			double height= heights[j];
			if(isZeroFrom(heights, j))
				continue;

			totalHeight+= height + CELL_PADDING;
		}

		// Routing runs after the edit, so it sees the final node bounds.
		routeEdges(cells, widths, heights, x, y);

		return new Point2D.Double(totalWidth, totalHeight);
	}

	/**
	 * True when every value from start to the end is zero, which marks the unused tail of the slot
	 * arrays.
	 */
	private boolean isZeroFrom(double[] values, int start) {
		for(int i= start; i < values.length; i++) {
			double d= values[i];
			if(d != 0.0D)
				return false;
		}
		return true;
	}

	/**
	 * For each placed node, sorts its outgoing and incoming edges into four side sets by comparing
	 * grid positions. It stores the sets on the node, then grows the node to fit LANE_GAP per edge
	 * plus three lanes of margin.
	 */
	private void resizeNodes(LayoutNode[][] cells,
			JGraph graph) {
		for(int i= 0; i < cells.length; i++) {
			for(int j= 0; j < cells.length; j++) {
				LayoutNode node= cells[i][j];
				if((node == null))
					continue;
				AttributeMap attributes= node.getCell().getAttributes();
				Rectangle2D bounds= GraphConstants
						.getBounds(attributes);

				ArrayList edgeList= new ArrayList();
				edgeList.addAll(edgesOf(node));
				edgeList.addAll(incomingEdges(node));

				Object[] edgeArray= edgeList.toArray();
				Set top= new HashSet();
				Set left= new HashSet();
				Set right= new HashSet();
				Set bottom= new HashSet();
				for(int k= 0; k < edgeArray.length; k++) {
					LayoutEdge edge= (LayoutEdge) edgeArray[k];
					LayoutNode source= edge.getSource();

					// For outgoing edges: the same first index goes left, the same second index
					// bottom, first indices one apart bottom, second indices one apart left;
					// otherwise the edge goes left when the second difference is larger and bottom
					// when it is not.
					if(source == node) {
						Point point1= edge.getTarget().getGridPosition();
						Point point2= node.getGridPosition();

						if(point1.x == point2.x) {
							left.add(edge);
							continue;
						}
						if(point1.y == point2.y) {
							bottom.add(edge);
							continue;
						}
						if(Math.abs(point1.x - point2.x) == 1) {
							bottom.add(edge);
							continue;
						}
						if(Math.abs(point1.y - point2.y) == 1) {
							left.add(edge);
							continue;
						}
						if(Math.abs(point1.y - point2.y) > Math.abs(point1.x
								- point2.x)) {
							left.add(edge);
							continue;
						}
						if(Math.abs(point1.y - point2.y) <= Math.abs(point1.x
								- point2.x)) {
							bottom.add(edge);
							continue;
						}
						left.add(edge);

						continue;
					}
					// Incoming edges use different sides: the same first index goes left, the same
					// second index bottom, first indices one apart top, second indices one apart
					// right; otherwise bottom when the second difference is larger and left when
					// it is not.
					Point point1= source.getGridPosition();
					Point point2= edge.getTarget().getGridPosition();

					if(point1.x == point2.x) {
						left.add(edge);
						continue;
					}
					if(point1.y == point2.y) {
						bottom.add(edge);
						continue;
					}
					if(Math.abs(point1.x - point2.x) == 1) {
						top.add(edge);
						continue;
					}
					if(Math.abs(point1.y - point2.y) == 1) {
						right.add(edge);
						continue;
					}
					if(Math.abs(point1.y - point2.y) > Math.abs(point1.x
							- point2.x)) {
						bottom.add(edge);
						continue;
					}
					if(Math.abs(point1.y - point2.y) <= Math.abs(point1.x
							- point2.x)) {
						left.add(edge);
						continue;
					}
					left.add(edge);
				}

				node.setSideEdges(top, keys[0]);
				node.setSideEdges(left, keys[2]);
				node.setSideEdges(bottom, keys[1]);
				node.setSideEdges(right, keys[3]);

				// For example, 2 right and 4 bottom edges need a width of 10 * (4 + 3) = 70; the
				// node only ever grows.
				int minWidth= LANE_GAP * (Math.max(right.size(), bottom.size()) + 3);

				int minHeight= LANE_GAP * (Math.max(left.size(), top.size()) + 3);

				GraphConstants.setBounds(attributes, new Rectangle2D.Double(
						bounds.getX(), bounds.getY(), Math.max(
								bounds.getWidth(), minWidth), Math.max(
								bounds.getHeight(), minHeight)));
			}
		}
	}

	/**
	 * Returns the highest second index that holds a node, or -1 when the array is empty.
	 */
	private int maxColumn(LayoutNode[][] cells) {
		int i= -1;
		for(int j= 0; j < cells.length; j++) {
			for(int k= 0; k < cells.length; k++) {
				if(cells[j][k] != null) {
					i= Math.max(k, i);
				}
			}
		}
		return i;
	}

	/**
	 * Routes each placed node's outgoing edges; incoming edges are handled from their source
	 * nodes.
	 */
	private void routeEdges(LayoutNode[][] cells,
			double[] widths, double[] heights,
			double x, double y) {
		for(int i= 0; i < cells.length; i++) {
			for(int j= 0; j < cells.length; j++) {
				LayoutNode node= cells[i][j];
				if((node == null))
					continue;
				routeEdgesOf(cells, node,
						widths, heights, x,
						y);
			}
		}
	}

	/**
	 * The node must be in cells, because its position is used for every edge; nodes with no
	 * outgoing edges are skipped.
	 */
	private void routeEdgesOf(LayoutNode[][] cells,
			LayoutNode node, double[] widths,
			double[] heights, double x,
			double y) {
		List edges= (List) this.edgesByNode.get(node);

		Point position= findPosition(cells,
				node);

		if(edges == null)
			return;
		if(edges.size() == 0)
			return;
		Object[] edgeArray= edges.toArray();
		routeEdge(edgeArray, node, cells,
				position, widths, x,
				heights, y);
	}

	/**
	 * Rebuilds each outgoing edge's bend points from the slot positions of its two ends. Ends in
	 * the same slot line or in adjacent slots get two points on a shared lane; others get an
	 * L-shaped three-point path. Each point is shifted by LANE_GAP times the end's edge offset so
	 * that parallel edges do not overlap.
	 */
	private void routeEdge(Object[] edges,
			LayoutNode node,
			LayoutNode[][] cells, Point position,
			double[] widths, double x,
			double[] heights, double y) {
		for(int i= 0; i < edges.length; i++) {
			LayoutEdge edge= (LayoutEdge) edges[i];

			LayoutNode target= edge.getTarget();
			LayoutNode source= edge.getSource();

			Rectangle2D nodeBounds= GraphConstants
					.getBounds(node.getCell().getAttributes());

			Rectangle2D targetBounds= GraphConstants
					.getBounds(target.getCell().getAttributes());

			Point targetPosition= findPosition(cells, target);

			ReferenceEdge edgeCell= edge.getEdgeCell();
			// Replaces the router set by applyLayout with the one used for grid routing.
			GraphConstants.setRouting(
					edgeCell.getAttributes(),
					EdgeRouter.getInstance());

			// Both the source and target cells of the edge must have a CollapsibleShape as their
			// first child.
			CollapsibleShape targetShape= (CollapsibleShape) edgeCell
					.getTargetCell().getChildAt(0);

			CollapsibleShape sourceShape= (CollapsibleShape) edgeCell
					.getSourceCell().getChildAt(0);

			sourceShape.moveTo(nodeBounds.getCenterX(), nodeBounds.getCenterY());
			// Clearing here means each edge's points come only from this call, whatever was set
			// before.
			edgeCell.clearPoints();

			Rectangle2D targetShapeBounds= GraphConstants
					.getBounds(targetShape.getCell().getAttributes());

			Rectangle2D sourceShapeBounds= GraphConstants
					.getBounds(sourceShape.getCell().getAttributes());
			double cx, cy;
			cx= targetShapeBounds.getCenterX();
			cy= targetShapeBounds.getCenterY();
			targetShape.moveTo(cx, cy);
			cx= sourceShapeBounds.getCenterX();
			cy= sourceShapeBounds.getCenterY();
			sourceShape.moveTo(cx, cy);

			// Same first index: a vertical lane 30 px before the start of the next slot. For
			// example, with widths [100, 80] the lane is at x + 130, between slot 0 ending at 100
			// and slot 1 starting at 160.
			if(position.x == targetPosition.x) {
				double lane= cumulativeWidth(position.x, widths) - 30.0D + x;
				// When the layout edge runs the same way as its cell, points are appended in
				// order; when it was reversed, prepending them in the same order keeps the list
				// running from the cell's source to its target.
				if(edgeCell.getTargetCell() == target.getCell()) {
					edgeCell.appendPoint(new Point2D.Double(lane,
							nodeBounds.getCenterY() - LANE_GAP
									* source.getEdgeOffset(edgeCell, edge, edges, i)));
					edgeCell.appendPoint(new Point2D.Double(lane,
							targetBounds.getCenterY() - LANE_GAP
									* target.getEdgeOffset(edgeCell, edge, edges, i)));
					targetShape.setEdgeY(edgeCell, targetBounds.getCenterY() - LANE_GAP
							* target.getEdgeOffset(edgeCell, edge, edges, i));
					sourceShape.setEdgeY(edgeCell, nodeBounds.getCenterY() - LANE_GAP
							* source.getEdgeOffset(edgeCell, edge, edges, i));
					continue;
				}
				edgeCell.prependPoint(new Point2D.Double(lane,
						nodeBounds.getCenterY() - LANE_GAP
								* source.getEdgeOffset(edgeCell, edge, edges, i)));
				edgeCell.prependPoint(new Point2D.Double(lane,
						targetBounds.getCenterY() - LANE_GAP
								* target.getEdgeOffset(edgeCell, edge, edges, i)));
				sourceShape.setEdgeY(edgeCell, targetBounds.getCenterY() - LANE_GAP
						* source.getEdgeOffset(edgeCell, edge, edges, i));
				targetShape.setEdgeY(edgeCell, nodeBounds.getCenterY() - LANE_GAP
						* target.getEdgeOffset(edgeCell, edge, edges, i));
				continue;
			}
			// Same second index: a horizontal lane 30 px above the start of the next vertical
			// slot.
			if(position.y == targetPosition.y) {
				double cumulativeHeight= cumulativeHeight(position.y, heights) - 30.0D + y;
				if(edgeCell.getTargetCell() == target.getCell()) {
					edgeCell.appendPoint(new Point2D.Double(nodeBounds.getCenterX() - LANE_GAP
							* source.getEdgeOffset(edgeCell, edge, edges, i),
							cumulativeHeight));
					edgeCell.appendPoint(new Point2D.Double(targetBounds.getCenterX() - LANE_GAP
							* target.getEdgeOffset(edgeCell, edge, edges, i),
							cumulativeHeight));
					targetShape.setEdgeX(edgeCell, targetBounds.getCenterX() - LANE_GAP
							* target.getEdgeOffset(edgeCell, edge, edges, i));
					sourceShape.setEdgeX(edgeCell, nodeBounds.getCenterX() - LANE_GAP
							* source.getEdgeOffset(edgeCell, edge, edges, i));
					continue;
				}
				edgeCell.prependPoint(new Point2D.Double(nodeBounds.getCenterX() - LANE_GAP
						* target.getEdgeOffset(edgeCell, edge, edges, i),
						cumulativeHeight));
				edgeCell.prependPoint(new Point2D.Double(targetBounds.getCenterX() - LANE_GAP
						* source.getEdgeOffset(edgeCell, edge, edges, i),
						cumulativeHeight));
				sourceShape.setEdgeX(edgeCell, targetBounds.getCenterX() - LANE_GAP
						* source.getEdgeOffset(edgeCell, edge, edges, i));
				targetShape.setEdgeX(edgeCell, nodeBounds.getCenterX() - LANE_GAP
						* target.getEdgeOffset(edgeCell, edge, edges, i));
				continue;
			}
			// Neighbouring first indices: a vertical lane 20 px before the slot after the smaller
			// index.
			if(Math.abs(position.x - targetPosition.x) == 1) {
				double cumulativeWidth= cumulativeWidth(Math.min(position.x,
						targetPosition.x), widths) - 20.0D + x;
				if(edgeCell.getTargetCell() == target.getCell()) {
					edgeCell.appendPoint(new Point2D.Double(cumulativeWidth,
							nodeBounds.getCenterY() - LANE_GAP
									* source.getEdgeOffset(edgeCell, edge, edges, i)));
					edgeCell.appendPoint(new Point2D.Double(cumulativeWidth,
							targetBounds.getCenterY() - LANE_GAP
									* target.getEdgeOffset(edgeCell, edge, edges, i)));
					targetShape.setEdgeY(edgeCell, targetBounds.getCenterY() - LANE_GAP
							* target.getEdgeOffset(edgeCell, edge, edges, i));
					sourceShape.setEdgeY(edgeCell, nodeBounds.getCenterY() - LANE_GAP
							* source.getEdgeOffset(edgeCell, edge, edges, i));
					continue;
				}
				edgeCell.prependPoint(new Point2D.Double(cumulativeWidth,
						nodeBounds.getCenterY() - LANE_GAP
								* source.getEdgeOffset(edgeCell, edge, edges, i)));
				edgeCell.prependPoint(new Point2D.Double(cumulativeWidth,
						targetBounds.getCenterY() - LANE_GAP
								* target.getEdgeOffset(edgeCell, edge, edges, i)));
				sourceShape.setEdgeY(edgeCell, targetBounds.getCenterY() - LANE_GAP
						* source.getEdgeOffset(edgeCell, edge, edges, i));
				targetShape.setEdgeY(edgeCell, nodeBounds.getCenterY() - LANE_GAP
						* target.getEdgeOffset(edgeCell, edge, edges, i));
				continue;
			}
			// Neighbouring second indices: a horizontal lane 20 px above the slot after the
			// smaller index.
			if(Math.abs(position.y - targetPosition.y) == 1) {
				if(edgeCell.getTargetCell() == target.getCell()) {
					double cumulativeHeight= cumulativeHeight(
							Math.min(position.y, targetPosition.y),
							heights) - 20.0D + y;
					edgeCell.appendPoint(new Point2D.Double(nodeBounds.getCenterX() - LANE_GAP
							* source.getEdgeOffset(edgeCell, edge, edges, i),
							cumulativeHeight));
					edgeCell.appendPoint(new Point2D.Double(targetBounds.getCenterX() - LANE_GAP
							* target.getEdgeOffset(edgeCell, edge, edges, i),
							cumulativeHeight));
					targetShape.setEdgeX(edgeCell, targetBounds.getCenterX() - LANE_GAP
							* target.getEdgeOffset(edgeCell, edge, edges, i));
					sourceShape.setEdgeX(edgeCell, nodeBounds.getCenterX() - LANE_GAP
							* source.getEdgeOffset(edgeCell, edge, edges, i));
					continue;
				}
				double cumulativeHeight= cumulativeHeight(
						Math.min(position.y, targetPosition.y),
						heights) - 20.0D + y;
				edgeCell.prependPoint(new Point2D.Double(nodeBounds.getCenterX() - LANE_GAP
						* source.getEdgeOffset(edgeCell, edge, edges, i),
						cumulativeHeight));
				edgeCell.prependPoint(new Point2D.Double(targetBounds.getCenterX() - LANE_GAP
						* target.getEdgeOffset(edgeCell, edge, edges, i),
						cumulativeHeight));
				sourceShape.setEdgeX(edgeCell, targetBounds.getCenterX() - LANE_GAP
						* source.getEdgeOffset(edgeCell, edge, edges, i));
				targetShape.setEdgeX(edgeCell, nodeBounds.getCenterX() - LANE_GAP
						* target.getEdgeOffset(edgeCell, edge, edges, i));
				continue;
			}
			// Farther apart and mostly vertical: leave along a lane 40 px before the end of the
			// source's horizontal slot, turn at the target's row lane, and enter from above.
			if(Math.abs(position.y - targetPosition.y) > Math
					.abs(position.x - targetPosition.x)) {
				double cumulativeWidth= cumulativeWidth(position.x,
						widths) - 40.0D + x;

				double cumulativeHeight= cumulativeHeight(targetPosition.y,
						heights) - 40.0D + y;
				if(edgeCell.getTargetCell() == target.getCell()) {
					edgeCell.appendPoint(new Point2D.Double(cumulativeWidth,
							nodeBounds.getCenterY() - LANE_GAP
									* source.getEdgeOffset(edgeCell, edge, edges, i)));
					edgeCell.appendPoint(new Point2D.Double(cumulativeWidth, cumulativeHeight));
					edgeCell.appendPoint(new Point2D.Double(targetBounds.getCenterX() - LANE_GAP
							* target.getEdgeOffset(edgeCell, edge, edges, i),
							cumulativeHeight));
					targetShape.setEdgeX(edgeCell, targetBounds.getCenterX() - LANE_GAP
							* target.getEdgeOffset(edgeCell, edge, edges, i));
					sourceShape.setEdgeY(edgeCell, nodeBounds.getCenterY() - LANE_GAP
							* source.getEdgeOffset(edgeCell, edge, edges, i));
					continue;
				}
				edgeCell.prependPoint(new Point2D.Double(cumulativeWidth,
						nodeBounds.getCenterY() - LANE_GAP
								* source.getEdgeOffset(edgeCell, edge, edges, i)));
				edgeCell.prependPoint(new Point2D.Double(cumulativeWidth, cumulativeHeight));
				edgeCell.prependPoint(new Point2D.Double(targetBounds.getCenterX() - LANE_GAP
						* target.getEdgeOffset(edgeCell, edge, edges, i),
						cumulativeHeight));
				sourceShape.setEdgeX(edgeCell, targetBounds.getCenterX() - LANE_GAP
						* source.getEdgeOffset(edgeCell, edge, edges, i));
				targetShape.setEdgeY(edgeCell, nodeBounds.getCenterY() - LANE_GAP
						* target.getEdgeOffset(edgeCell, edge, edges, i));
				continue;
			}
			// Farther apart and mostly horizontal, or equal: leave along the source's row lane,
			// turn at the target's column lane, and enter from the side.
			if(Math.abs(position.y - targetPosition.y) <= Math
					.abs(position.x - targetPosition.x)) {
				double cumulativeHeight= cumulativeHeight(position.y,
						heights) - 40.0D + y;

				double cumulativeWidth= cumulativeWidth(targetPosition.x,
						widths) - 40.0D + x;
				if(edgeCell.getTargetCell() == target.getCell()) {
					edgeCell.appendPoint(new Point2D.Double(nodeBounds.getCenterX() - LANE_GAP
							* source.getEdgeOffset(edgeCell, edge, edges, i),
							cumulativeHeight));
					edgeCell.appendPoint(new Point2D.Double(cumulativeWidth, cumulativeHeight));
					edgeCell.appendPoint(new Point2D.Double(cumulativeWidth,
							targetBounds.getCenterY() - LANE_GAP
									* target.getEdgeOffset(edgeCell, edge, edges, i)));
					targetShape.setEdgeY(edgeCell, targetBounds.getCenterY() - LANE_GAP
							* target.getEdgeOffset(edgeCell, edge, edges, i));
					sourceShape.setEdgeX(edgeCell, nodeBounds.getCenterX() - LANE_GAP
							* source.getEdgeOffset(edgeCell, edge, edges, i));
					continue;
				}
				edgeCell.prependPoint(new Point2D.Double(nodeBounds.getCenterX() - LANE_GAP
						* source.getEdgeOffset(edgeCell, edge, edges, i),
						cumulativeHeight));
				edgeCell.prependPoint(new Point2D.Double(cumulativeWidth, cumulativeHeight));
				edgeCell.prependPoint(new Point2D.Double(cumulativeWidth,
						targetBounds.getCenterY() - LANE_GAP
								* target.getEdgeOffset(edgeCell, edge, edges, i)));
				sourceShape.setEdgeY(edgeCell, targetBounds.getCenterY() - LANE_GAP
						* source.getEdgeOffset(edgeCell, edge, edges, i));
				targetShape.setEdgeX(edgeCell, nodeBounds.getCenterX() - LANE_GAP
						* target.getEdgeOffset(edgeCell, edge, edges, i));
			}
		}
	}
	
	/**
	 * Sums width plus CELL_PADDING through index inclusive, giving the start of slot index + 1;
	 * widths [100, 80] with index 0 give 160.
	 */
	private double cumulativeWidth(int index, double[] widths) {
		double d= 0.0D;
		for(int i= 0; i <= index; i++) {
			d+= widths[i] + CELL_PADDING;
		}
		return d;
	}

	/**
	 * Same as cumulativeWidth but over the vertical slots.
	 */
	private double cumulativeHeight(int index,
			double[] heights) {
		double d= 0.0D;
		for(int i= 0; i <= index; i++) {
			d+= heights[i] + CELL_PADDING;
		}
		return d;
	}

	/**
	 * Linear scan by identity that returns (first index, second index), or null when the node is
	 * not in the array.
	 */
	private Point findPosition(LayoutNode[][] cells,
			LayoutNode node) {
		for(int i= 0; i < cells.length; i++) {
			for(int j= 0; j < cells.length; j++) {
				if(node == cells[i][j]) {
					return new Point(i, j);
				}
			}
		}
		return null;
	}

	/**
	 * Start of the slot plus the centring offset; with widths [100, 80], slot 1 and a node 40
	 * wide, the result is 160 + 20 = 180.
	 */
	private double cellX(double[] widths,
			double[] heights, int column, int row,
			Rectangle2D bounds) {
		double d1= 0.0D;
		for(int i= 0; i < column; i++) {
			double d2= widths[i];

			d1+= d2 + CELL_PADDING;
		}
		double value= widths[column];
		return d1 + (value - bounds.getWidth()) / 2.0D;
	}

	/**
	 * Same as cellX but vertical, using the second index and the heights.
	 */
	private double cellY(double[] widths,
			double[] heights, int column, int row,
			Rectangle2D bounds) {
		double d1= 0.0D;
		for(int i= 0; i < row; i++) {
			double d2= heights[i];

			d1+= d2 + CELL_PADDING;
		}
		double value= heights[row];
		return d1 + (value - bounds.getHeight()) / 2.0D;
	}

	/**
	 * Places the node at (row, column), then its targets. Leaf targets go in a square-ish block
	 * one step further along the second index; the first half of the other targets recurse in the
	 * same second index below the block, and the rest recurse in a new one past every occupied
	 * slot. It returns the next free first index.
	 */
	private int placeInGrid(LayoutNode node,
			LayoutNode[][] cells, int row,
			int column, Collection placed) throws Exception {
		int firstRow= row;

		cells[row][column]= node;
		node.setGridPosition(new Point(row, column));
		placed.add(node);

		List edges= (List)this.edgesByNode.get(node);
		if(edges == null) {
			// firstRow still equals row here, so a node with no edges always returns row + 1.
			return firstRow != row ? firstRow : firstRow + 1;
		}
		Object[] edgeArray= edges.toArray();

		// Leaf targets go into a square block; targets with own edges are placed recursively.
		List leftOrder= new ArrayList();
		List rightOrder= new ArrayList();
		for(int p= 0; p < edgeArray.length; p++) {
			LayoutEdge edge= (LayoutEdge)edgeArray[p];
			List targetEdges= (List)this.edgesByNode
					.get(edge.getTarget());

			if((targetEdges == null) || (targetEdges.size() == 0)) {
				leftOrder.add(edge);
			} else {
				rightOrder.add(edge);
			}
		}

		Object[] left= leftOrder.toArray();
		// The block is floor(sqrt(n)) deep; with 5 leaves, l = 2 and they land at (r, c+1), (r+1,
		// c+1), (r, c+2), (r+1, c+2) and (r, c+3).
		int l = (int)Math.sqrt(left.length);
		for(int k = 0; k < left.length; k++) {
			LayoutNode child = ((LayoutEdge)left[k]).getTarget();
			int m = k % l;
			// An already placed leaf keeps its slot number, so it leaves a gap in the block.
			if(placed.contains(child)) continue;
			cells[(row + m)][(column + 1 + k / l)] = child;
			child.setGridPosition(new Point(row + m, column + 1 + k / l));
			placed.add(child);
		}
		// With no leaves, l is 0 and start equals row, which the checks below handle.
		int start = row + l;

		Object[] right = rightOrder.toArray();
		// ceil puts the extra target in the upper half; 3 targets split into 2 and 1.
		int midOfRightOrder = (int)Math.ceil(right.length / 2.0D);
		int upper = start;
		for(int j = 0; j < midOfRightOrder; j++) {
			LayoutNode child = ((LayoutEdge)right[j]).getTarget();
			if(placed.contains(child)) continue;
			// Starting at firstRow would overwrite this node, so the next index is used instead.
			if(upper != firstRow)
				upper = placeInGrid(child,
						cells, upper, column, placed);
			else
				upper = placeInGrid(child,
						cells, upper + 1, column, placed);
		}

		int lower = start;
		// The lower half goes to a fresh second index past everything placed so far, including the
		// upper half's subtrees.
		column = maxColumn(cells) + 1;
		for(int j = midOfRightOrder; j < right.length; j++) {
			LayoutNode child = ((LayoutEdge)right[j]).getTarget();
			if(placed.contains(child)) continue;
			if(lower != firstRow)
				lower = placeInGrid(child,
						cells, lower, column, placed);
			else
				lower = placeInGrid(child,
						cells, lower + 1, column, placed);
		}

		// The further-down end of the two halves is returned, and never less than firstRow + 1.
		int lastRow = Math.max(upper, lower);
		return lastRow != firstRow ? lastRow : firstRow + 1;
	}

	/**
	 * Gives other classes in the package the never-null edge list for a node, for example for
	 * comparators.
	 */
	static List listFor(LayeredLayout layout, Object node) {
		return layout.edgesOf(node);
	}

}
