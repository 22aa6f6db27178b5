/*
 * Holds one reference between two ComparableReference objects and writes it to or reads it from an
 * XML node. createXML emits the name, type and state, the ids of the source and target objects,
 * the SyntaxContext's position data and any foreign-key constraint, then nests child links under
 * their own tag. parseChildren reverses this: it turns the ids back into objects through a map the
 * graph supplies and rebuilds the context from a SqlToken. comparePosition and compareOrder give
 * two orderings over links, by place in the text or by identity.
 */
package com.alvino.refanalyzer.impl;

import com.alvino.ifxstudio.api.reference.ReferenceContext;
import com.alvino.ifxstudio.api.reference.ReferenceLink;
import com.alvino.ifxstudio.api.tableeditor.TEColumn;
import com.alvino.ifxstudio.api.tableeditor.TEConstraint;
import com.alvino.sqlparse.SqlToken;
import com.andrix.xml.AxmlNode;
import com.andrix.xml.Exemelable;

import java.util.HashMap;
import java.util.Vector;

/**
 * One reference from a source object to a target object: the name as written, where it stands in the
 * source's text, and for a foreign key its constraint.
 */
class BaseReferenceLink implements ReferenceLink, Exemelable
{
	/** linkState: a reference in SQL text, a table's foreign key. */
	static final int SQL_REFERENCE = 0;
	static final int FOREIGN_KEY = 1;

	ComparableReference source;
	ComparableReference target;
	String name;
	// the foreign key's TEConstraint, else null
	Object linkData;
	int linkState;
	/**
	 * Set by the constructor and saved and read as the "type" attribute, apart from linkState.
	 */
	int type;
	/**
	 * Null when the link has no known place in source text; createXML then writes no context node,
	 * and comparePosition counts it as position 0.
	 */
	ReferenceContext context;

	/**
	 * Left empty for parseChildren to fill, as ObservableGraph.loadXML does.
	 */
	BaseReferenceLink()
	{
	}

	/**
	 * context, name and linkData stay null, and linkState stays 0 (SQL_REFERENCE), until the
	 * caller sets them.
	 */
	BaseReferenceLink(ComparableReference source, ComparableReference target, int type)
	{
		this.source = source;
		this.target = target;
		this.type = type;
	}

	public com.alvino.ifxstudio.api.reference.ReferenceObject getSource()
	{
		return source;
	}

	public com.alvino.ifxstudio.api.reference.ReferenceObject getTarget()
	{
		return target;
	}

	/** The referring column of a foreign key, else null. */
	public String getColumnName()
	{
		// The first column of the constraint's index names the referring column, so a key over
		// several columns reports only its first; an empty column list or a null first column also
		// gives null.
		if (!(linkData instanceof TEConstraint) || ((TEConstraint) linkData).getIndex() == null)
		{
			return null;
		}
		TEColumn[] columns = ((TEConstraint) linkData).getIndex().getColumnList();
		return columns.length > 0 && columns[0] != null ? columns[0].getName() : null;
	}

	public ReferenceContext getSyntaxContext()
	{
		return context;
	}

	public ReferenceLink[] getChildren()
	{
		// A plain link has no children, so createXML writes no children node for it.
		return null;
	}

	public boolean isBroken()
	{
		return false;
	}

	/** Orders by where the references stand in the source text. */
	int comparePosition(BaseReferenceLink other)
	{
		// A missing context counts as 0, so a link without one sorts before a link placed at
		// position 1 or later.
		int position = context == null ? 0 : context.getPosition();
		return Integer.compare(position, other.context == null ? 0 : other.context.getPosition());
	}

	/** Orders by source, then target, then name. */
	int compareOrder(BaseReferenceLink other)
	{
		int result = source.compareWith(other.source);
		if (result == 0)
		{
			result = target.compareWith(other.target);
		}
		// Names are compared, ignoring case, only when both are set; if either is null, links with
		// the same source and target compare equal.
		if (result == 0 && name != null && other.name != null)
		{
			result = name.compareToIgnoreCase(other.name);
		}
		return result;
	}

	public AxmlNode createXML(AxmlNode parent)
	{
		AxmlNode node = parent.addNode(CompositeReferenceLink.tagNames[1]);
		node.setAttribute("name", name);
		node.setAttribute("type", type);
		node.setAttribute("state", linkState);
		// The ids are written only when source is set; parseChildren looks both up again in the id
		// map, so they must be ids of objects written in the same graph.
		if (source != null)
		{
			node.setAttribute("source", source.getObject().getID());
			node.setAttribute("target", target.getObject().getID());
		}
		if (context != null)
		{
			AxmlNode contextNode = node.addNode("context");
			contextNode.setAttribute("line", context.getLine());
			contextNode.setAttribute("column", context.getColummn());
			contextNode.setAttribute("position", context.getPosition());
			contextNode.setAttribute("length", context.getLength());
			contextNode.setAttribute("syntax", context.getSyntax());
		}
		// Only a TEConstraint is saved, under a "constraint" node that ConstraintXml fills.
		if (linkData instanceof TEConstraint)
		{
			new ConstraintXml((TEConstraint) linkData).createXML(node.addNode("constraint"));
		}
		ReferenceLink[] children = getChildren();
		if (children != null)
		{
			AxmlNode childrenNode = node.addNode(CompositeReferenceLink.tagNames[0]);
			for (int i = 0; i < children.length; i++)
			{
				((BaseReferenceLink) children[i]).createXML(childrenNode);
			}
		}
		return node;
	}

	public void loadXML(AxmlNode node)
	{
		// Passes no id map, so source and target keep whatever they held, and the error list is
		// thrown away.
		parseChildren(node, null, new Vector());
	}

	/**
	 * Reads the link from its node; context maps the object ids of "source" and "target" to their
	 * ComparableReferences (null leaves them to the caller). What cannot be read goes into errors.
	 */
	public void parseChildren(AxmlNode node, HashMap context, Vector errors)
	{
		name = node.getAttribute("name");
		type = node.getAttributeInt("type");
		linkState = node.getAttributeInt("state");
		// The parameter context is the id map; the field of the same name is reached through
		// this.context below.
		if (context != null)
		{
			source = (ComparableReference) context.get(node.getAttribute("source"));
			target = (ComparableReference) context.get(node.getAttribute("target"));
			if (source == null || target == null)
			{
				// A link naming an id missing from the map is reported by its name;
				// ObservableGraph.loadXML then drops it because its source or target is null.
				errors.add(name);
			}
		}
		AxmlNode contextNode = node.getChildByTag("context");
		if (contextNode != null)
		{
			SqlToken token = new SqlToken();
			token.setText(name);
			// setPosition takes line, column, length and then position, an order unlike the one in
			// which createXML writes them.
			token.setPosition(contextNode.getAttributeInt("line"), contextNode.getAttributeInt("column"),
					contextNode.getAttributeInt("length"), contextNode.getAttributeInt("position"));
			this.context = new SyntaxContext(contextNode.getAttribute("syntax"), token);
		}
		AxmlNode constraintNode = node.getChildByTag("constraint");
		// A constraint node without ConstraintXml's own child leaves linkData null.
		if (constraintNode != null && constraintNode.getChildByTag(ConstraintXml.nodeTag) != null)
		{
			ConstraintXml constraint = new ConstraintXml(null);
			constraint.loadXML(constraintNode.getChildByTag(ConstraintXml.nodeTag));
			linkData = constraint.getConstraint();
		}
	}
}
