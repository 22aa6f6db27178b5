/*
 * Represents one reference link that bundles several child links between the same source and
 * target, taking its column name, syntax context, link data and link state from the first child.
 * Instances come either from the three-argument constructor, which is given the children, or from
 * the no-argument constructor followed by parseChildren, which rebuilds the children from XML. A
 * composite link never reports itself as broken.
 */
package com.alvino.refanalyzer.impl;

import com.alvino.ifxstudio.api.reference.ReferenceContext;
import com.alvino.ifxstudio.api.reference.ReferenceLink;
import com.andrix.xml.AxmlNode;
import com.andrix.xml.Exemelable;

import java.util.HashMap;
import java.util.Vector;

class CompositeReferenceLink extends BaseReferenceLink implements ReferenceLink, Exemelable
{
	private ReferenceLink[] children;
	/**
	 * Element names used by parseChildren: index 0 names the container element and index 1 names
	 * the element for each child link.
	 */
	static String[] tagNames;
	
	// decodes the obfuscated lookup strings
	static
	{
		String[] names = new String[2];
		char[] chars = "".toCharArray();
		int index = 0;
		while (index < chars.length)
		{
			int key;
			switch (index % 5)
			{
				case 0:
					key = 114;
					break;
				case 1:
					key = 81;
					break;
				case 2:
					key = 31;
					break;
				case 3:
					key = 45;
					break;
				default:
					key = 97;
					break;
			}
			chars[index] = (char)(chars[index] ^ key);
			index++;
		}
		names[0] = new String(chars).intern();
		char[] chars1 = "".toCharArray();
		int index1 = 0;
		while (index1 < chars1.length)
		{
			int key;
			switch (index1 % 5)
			{
				case 0:
					key = 114;
					break;
				case 1:
					key = 81;
					break;
				case 2:
					key = 31;
					break;
				case 3:
					key = 45;
					break;
				default:
					key = 97;
					break;
			}
			chars1[index1] = (char)(chars1[index1] ^ key);
			index1++;
		}
		names[1] = new String(chars1).intern();
		tagNames = names;
	}

	CompositeReferenceLink()
	{
	}

	/**
	 * The vector must hold only ReferenceLink elements, and the first must be a BaseReferenceLink,
	 * because linkData and linkState are copied from children[0]; an empty vector throws
	 * ArrayIndexOutOfBoundsException.
	 */
	CompositeReferenceLink(ComparableReference source, ComparableReference target, Vector children)
	{
		super(source, target, 0x64);
		this.children = (ReferenceLink[])children.toArray(new ReferenceLink[children.size()]);
		linkData = getBaseLink().linkData;
		linkState = getBaseLink().linkState;
	}

	public String getColumnName()
	{
		return getBaseLink().getColumnName();
	}

	public ReferenceLink[] getChildren()
	{
		return children;
	}

	/**
	 * Every delegating getter depends on this cast, so it fails while children is null or empty.
	 */
	private BaseReferenceLink getBaseLink()
	{
		return (BaseReferenceLink)children[0];
	}

	/**
	 * Reads the base attributes first, then builds one BaseReferenceLink for each sibling child
	 * element, parsed with no context but sharing errors and given this link's source and target;
	 * if the container element is absent, children is left unchanged.
	 */
	public void parseChildren(AxmlNode node, HashMap context, Vector errors)
	{
		int flag = Settings.controlFlag;
		super.parseChildren(node, context, errors);
		AxmlNode childrenNode = node.getChildByTag(tagNames[0]);
		if (childrenNode == null)
		{
			return;
		}
		Vector links = new Vector();
		AxmlNode leaf = childrenNode.getChildByTag(tagNames[1]);
		while (leaf != null)
		{
			BaseReferenceLink link = new BaseReferenceLink();
			link.parseChildren(leaf, null, errors);
			link.source = source;
			link.target = target;
			links.add(link);
			leaf = leaf.next();
			if (flag != 0)
			{
				return;
			}
			if (flag != 0)
			{
				break;
			}
		}
		children = (ReferenceLink[])links.toArray(new ReferenceLink[links.size()]);
	}

	public ReferenceContext getSyntaxContext()
	{
		return getBaseLink().getSyntaxContext();
	}

	public boolean isBroken()
	{
		return false;
	}
}
