package com.alvino.refanalyzer.impl;

import com.alvino.sql.SqlObject;
import com.alvino.sql.SqlSegment;
import com.alvino.sqlparse.ExprNode;
import com.alvino.sqlparse.SqlToken;

import java.io.PrintStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Vector;

/**
 * SqlSegmentNode is an implementation of the SqlSegment interface.
 */
public class SqlSegmentNode implements SqlSegment {
    /**
     *	Constructor parses a ExprNode into a SqlSegment node. Null ExprNodes, or children should be detected at a higher level.
     *
     *	@pre ExprNode tree node is not null.
     *	@pre Children ExprNodes are not null.
     */
    public SqlSegmentNode(ExprNode node) {
        segmentType = node.getSegmentType();

        int numChildren = node.getChildCount();
        if (numChildren > 0) {
            text = node.getText();
            children = new Vector(numChildren);

            for (int i = 0; i < numChildren; ++i) {
                SqlSegmentNode segment = new SqlSegmentNode(node.getChild(i));
                segment.parent = this;
                children.add(segment);
            }
        }

        SqlToken[] refs = node.getReferenceTokens();
        if (refs != null) {
            int numRefs = refs.length;
            if (numRefs > 0) {
                references = new Vector(numRefs);

                for (int i = 0; i < numRefs; ++i) {
                    TableReference reference = new TableReference(refs[i]);
                    references.add(reference);
                }
            }
        }

        Vector table_refs = node.getTableTokens();
        if (table_refs != null) {
            if (table_refs.size() > 0) {
                tableRefs = new Vector();

                for (int i = 0, e = table_refs.size(); i < e; ++i) {
                    SqlToken ref = (SqlToken)table_refs.get(i);
                    tableRefs.add(new TableReference(ref));
                }
            }
        }

        this.text = node.getText();
    }

    /**
     *	Returns the segment type.
     *
     *	@return String Segment type
     */
    public String getSegmentType() {
        return segmentType;
    }

    /**
     *	Fetch the parent of this segment.
     *
     *	@return SqlSegment Parent node.
     */
    public SqlSegment getParent() {
        return parent;
    }

    /**
     *	Fetch the number of children.
     *
     *	@return int Number of child segments.
     */
    public int getChildCount() {
        return (children == null ? 0 : children.size());
    }

    /**
     *	Fetch the children of this segment.
     *
     *	@return SqlSegment[] Array of SqlSegments.
     */
    public SqlSegment[] getChildren() {
        return (children == null ? null : (SqlSegment[])children.toArray(new SqlSegment[children.size()]));
    }

    /**
     *	Fetch the indexed child of this segment.
     *
     *	@pre index is >= 0 and < getChildCount()
     *
     *	@return SqlSegment Child node.
     */
    public SqlSegment getChild(int index) {
        return (SqlSegment)children.get(index);
    }

    /**
     *	Fetch the references of this segment.
     *
     *	@return SqlObject[] Array of references.
     */
    public SqlObject[] getReferences() {
        return (references == null ? null : (SqlObject[])references.toArray(new SqlObject[references.size()]));
    }

    /**
     *	Fetch all references, including the children references. None aliased.
     *
     *	@return SqlObject[] Array of references.
     */
    public SqlObject[] getRecursiveReferences() {
        return getReferencesAliased(null);
    }

    /**
     *	Fetch all references, including the children references. Aliased.
     *
     *	@return SqlObject[] Array of references.
     */
    public TableReference[] getReferencesAliased(String override_alias) {
        Vector refs = collectReferences();
        if (refs == null) return null;

        TableReference[] tRefs = (TableReference[])refs.toArray(new TableReference[refs.size()]);
        if (override_alias != null) {
            for (int i = 0, e = tRefs.length; i < e; ++i) {
                // a copy takes the alias, so the stored references keep their own
                tRefs[i] = tRefs[i].getRelativeReference(null, null, null);
                tRefs[i].overrideAlias = override_alias;
            }
        }

        return tRefs;
    }

    /**
     *	Recurse and collect references.
     */
    private Vector collectReferences() {
        //rebuild the children to include all children references for
        //to ensure we get everything.
        Vector children_list = (children == null ? null : new Vector());

        if (children_list == null) {
            return references;
        }

        if (references != null) {
            children_list.addAll(references);
        }

        SqlSegmentNode segment;
        Vector child_results;

        //recurse for children nodes.
        for (int i = 0, e = children.size(); i < e; ++i) {
            segment = (SqlSegmentNode)children.get(i);
            child_results = segment.collectReferences();

            //if we get children with no references, just ignore and move on
            //to the next child.
            if (child_results == null) continue;

            children_list.addAll(child_results);
        }

        return children_list;
    }

    /**
     *	Fetch the text of this segment.
     *
     *	@return String Text segment.
     */
    public String getText() {
        return text;
    }

    /**
     *	Fetch offset of text of this segment.
     *
     *	@return int Text offset.
     */
    public int getTextOffset() {
        return textOffset;
    }

    /**
     *	Fetch the length of this segments text.
     *
     *	@return int Text length.
     */
    public int getTextLength() {
        return (text == null ? 0 : text.length());
    }

    /**
     *	Build a formatted string of reference names.
     *
     *	@return String formatted list of references.
     */
    private static String buildNameList(Vector refs) {
        StringBuffer sb = new StringBuffer("");
        if (refs == null) return sb.toString();

        if (refs.isEmpty()) return sb.toString();

        sb.append(strings[0]);

        for (int i = 0, e = refs.size(); i < e; ++i) {
            TableReference ref = (TableReference)refs.get(i);

            if (i > 0) sb.append("");
            sb.append(ref.getName());

            String alias = ref.getAlias();
            if (alias != null && alias.length() > 0) sb.append("").append(alias).append("");
        }

        sb.append("");

        return sb.toString();
    }

    /**
     *	Debug dump. Writes to the given stream.
     *
     *	@pre PrintStream is not null.
     */
    public void dump(PrintStream out) {
        dumpIndented(out, 0);
    }

    /**
     *	Debug Dump utilising hierarchy.
     *
     *	@pre out is not null.
     */
    private void dumpIndented(PrintStream out, int indent) {
        SqlSegment[] children = getChildren();
        SqlObject[] refs = getReferences();

        char[] tabs = new char[indent * 3];
        Arrays.fill(tabs, ' ');

        String tab = new String(tabs);

        String text = getText();
        if (text == null) text = "";

        out.println(tab + "" + segmentType + "" + buildNameList(tableRefs) + " " + text);

        if (refs != null) {
            for (int i = 0, e = refs.length; i < e; ++i) {
                out.println(tab + strings[1] + refs[i].toString());
            }
        }

        if (children == null) return;

        for (int i = 0, e = children.length; i < e; ++i) {
            SqlSegmentNode segment = (SqlSegmentNode)children[i];
            segment.dumpIndented(out, indent + 1);
        }
    }

    /**
     *	Fetch a hashmap of all table aliases for this node.
     *
     *	@return HashMap populated with table names alias, name either fully qualified or modified by supplied arguments.
     */
    public HashMap getTableAliases(String use_catalog, String use_schema, String use_table) {
        HashMap aliases = new HashMap();

        if (tableRefs == null || tableRefs.isEmpty()) return aliases;

        for (int i = 0, e = tableRefs.size(); i < e; ++i) {
            TableReference ref = (TableReference)tableRefs.get(i);
            String name = ref.getRawRelativeSpec(use_catalog, use_schema, use_table);
            String alias = ref.getAlias();

            if (alias == null) continue;
            if (alias.length() <= 0) continue;
            aliases.put(alias, name);
        }

        return aliases;
    }

    /**
     *	Fetch a hashmap of all table aliases for this node.
     *
     *	@return HashMap populated alias as the key and contents a TableReference for the relative table, built from the given args.
     */
    public HashMap getTableAliasesAsObjects(String use_catalog, String use_schema, String use_table) {
        HashMap aliases = new HashMap();

        if (tableRefs == null || tableRefs.isEmpty()) return aliases;

        for (int i = 0, e = tableRefs.size(); i < e; ++i) {
            TableReference ref = (TableReference)tableRefs.get(i);
            String alias = ref.getAlias();

            if (alias == null) continue;
            if (alias.length() <= 0) continue;

            aliases.put(alias, ref.getRelativeReference(use_catalog, use_schema, use_table));
        }

        return aliases;
    }

    /**
     *	Remove a child from a node.
     *
     *	@param index Index from which the child resides.
     *
     *	@pre index is >= 0
     */
    public void removeChild(int index) {
        children.remove(index);
    }

    /**
     *	Remove all the children from this node.
     *
     *	@post Node has no children.
     */
    public void removeChildren() {
        if (children != null) {
            children.clear();
        }
    }

    /**
     *	Modify the parent segment from this node.
     *
     *	@param nParent New parent segment.
     */
    public void setParent(SqlSegment nParent) {
        parent = nParent;
    }

    /**
     *	Modify the references associated with this node. Note that modifying the references
     *	with this method, does not flag the node as being modified or any parent nodes so
     *	a rebuild cannot be determined from the model afterwards.
     *
     *	@param nRefs New references of this segment.
     */
    public void setReferences(SqlObject[] nRefs) {
        references = new Vector(Arrays.asList(nRefs));
    }

    /**
     *	Modify the text associated with this node. Note that modifying the text
     *	with this method, does not flag the node as being modified or any parent nodes so
     *	a rebuild cannot be determined from the model afterwards.
     *
     *	@param nTextSegment New segment text.
     */
    public void setText(String nTextSegment) {
        text = nTextSegment;
    }

    //
    //	Member fields.
    //

    //segment type
    String segmentType;
    //references
    Vector references;
    //vector of SqlSegments
    Vector children;
    //text segment, for replace algorithms.
    String text;
    //offset from begin of query text of the first indice of text.
    int textOffset; //not set anywhere.
    //parent node, nulled at root.
    SqlSegment parent;

    //table references of this node, used for aliases and dumps.
    private Vector tableRefs;

    private static String[] strings;
    static {
        strings = new String[]{ "", "" };
    }
}
