/*
 * Serializes a table-editor constraint to an XML node tree and rebuilds an Informix constraint
 * from one. writeConstraint adds a constraint node with name, owner, type and id. Depending on the
 * type, it then adds a check expression, an index with its columns, or an index plus a nested
 * referenced constraint that carries its own table node. readAttributes branches on the type in
 * the same way, with readIndex and readRefConstraint rebuilding indexes and the referenced
 * constraint. All tag and attribute names come from the static attributeNames table and nodeTag,
 * which are set at class load.
 */
package com.alvino.refanalyzer.impl;

import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.tableeditor.TEColumn;
import com.alvino.ifxstudio.api.tableeditor.TEConstraint;
import com.alvino.ifxstudio.api.tableeditor.TEIndex;
import com.alvino.ifxstudio.informix.tableeditor.IfxColumn;
import com.alvino.ifxstudio.informix.tableeditor.IfxConstraint;
import com.alvino.ifxstudio.informix.tableeditor.IfxIndex;
import com.andrix.xml.AxmlNode;
import com.andrix.xml.Exemelable;

import java.util.Vector;

public class ConstraintXml  implements Exemelable{
    /**
     * Tag and attribute names shared by writer and reader, so each slot must mean the same on both
     * sides. For example, slot 3 holds the name on constraint, table, index and column nodes, and
     * slot 10 the type on constraint and column nodes.
     */
    static String[] attributeNames = new String[] {
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars(""))
    };
    static {
        // Runs after attributeNames is filled, since static initializers run in textual order.
        // nodeTag has no initializer of its own, so this assignment is the value it keeps.
        nodeTag = decodeString(toXorChars(""));
    }
    public static String nodeTag;
    /**
     * The constraint being written, or the one built by readAttributes, which overwrites whatever
     * the constructor stored.
     */
    TEConstraint constraint;
    
    SchemaContext context;
    
    public ConstraintXml(TEConstraint constraint) {
        this.constraint = constraint;
    }
    /**
     * Builds the constraint with the caller's context rather than one loaded from the XML. The
     * null given to the constructor is replaced inside readAttributes.
     */
    public static TEConstraint parseConstraint(SchemaContext context,AxmlNode node){
         ConstraintXml cx = new ConstraintXml(null);
         cx.readAttributes(node, context);
         return cx.constraint;
    }
    public AxmlNode  createXML(AxmlNode root){
        return writeConstraint(root, false);
    }
    
    /**
     * includeTable adds a table child. createXML passes false, while the nested referenced
     * constraint is written with true so readRefConstraint can rebuild its table context.
     */
    public AxmlNode writeConstraint(AxmlNode root,boolean includeTable){
        AxmlNode constraintNode = root.addNode(nodeTag);
        constraintNode.setAttribute(attributeNames[3],  constraint.getName());
        constraintNode.setAttribute(attributeNames[2], constraint.getOwner());
        constraintNode.setAttribute(attributeNames[10], constraint.getType());
        constraintNode.setAttribute(attributeNames[1], constraint.getId());
        if(!includeTable)
          ;
        else
          writeTable(constraintNode,(DatabaseObject)constraint.getTable());
        // the constraint type decides which details follow
        if(constraint.getType().equals("")){
          // The first matching type branch wins; this one stores only the expression and returns
          // before any index is written.
          constraintNode.setAttribute(attributeNames[14], constraint.getExpression());
          return constraintNode;
        }
        // This branch writes the index, then a child under attributeNames[11] holding the
        // referenced constraint written together with its table.
        if(constraint.getType().equals("")){
          writeIndex(constraintNode);
        TEConstraint refconst = constraint.getRefConstraint();
        ConstraintXml refcon = new ConstraintXml(refconst);
        refcon.writeConstraint(constraintNode.addNode(attributeNames[11]),true);
         return constraintNode;
        }
        if(constraint.getType().equals(""))
          ;
        else{
          // Types matching none of the three branches end here with only the four basic
          // attributes; the third type falls through to write just its index.
          return constraintNode;
         
        }
        writeIndex(constraintNode);
        return constraintNode;
    }
    
    /**
     * Owner is skipped when null, so such tables get no owner attribute; name, database and id are
     * written in every case.
     */
    private void writeTable(AxmlNode constraintNode, DatabaseObject table){
        AxmlNode tableNode = constraintNode.addNode(attributeNames[0]);
        tableNode.setAttribute(attributeNames[3],table.getName());
        if(table.getOwner() !=null)
            tableNode.setAttribute(attributeNames[2] ,table.getOwner());
        tableNode.setAttribute(attributeNames[4],table.getDatabase());
        tableNode.setAttribute(attributeNames[1],table.getID());
    
    }
    
    /**
     * Writes the constraint's index and one child per column with name, type and physical
     * position, in column-list order, which readIndex keeps when reading back.
     */
    private void writeIndex(AxmlNode root){
        AxmlNode nIndex = root.addNode(attributeNames[7]);
        TEIndex index = constraint.getIndex();
        nIndex.setAttribute(attributeNames[3], index.getName());
        nIndex.setAttribute(attributeNames[6], index.isClustered());
        nIndex.setAttribute(attributeNames[8],index.isEnabled());
        TEColumn columnList[] = index.getColumnList();
        nIndex.setAttribute(attributeNames[13], 0);
        nIndex.setAttribute(attributeNames[2],index.getOwner());
        for(int i =0; i < columnList.length;i++){
            AxmlNode nColumn = nIndex.addNode(attributeNames[9]);
            nColumn.setAttribute(attributeNames[3], columnList[i].getName());
            String ctype = columnList[i].getType();
            // When the column has no type string, the generic name of its column type is used
            // instead.
            if(ctype==null){
                ctype = columnList[i].getColumnType().getGenericTypeName();
            }
            nColumn.setAttribute(attributeNames[10],ctype);
            nColumn.setAttribute(attributeNames[5],columnList[i].getPhysicalPosition());
        }
    }

    /**
     * Builds a fresh SchemaContext from the table child when one is present; without it the
     * constraint gets an empty context.
     */
    public void loadXML(AxmlNode node) {
        SchemaContext schemaContext = new SchemaContext();
        AxmlNode tableNode = node.getChildByTag(attributeNames[0]);
        if(tableNode!=null)
            schemaContext.loadXML(tableNode);
        readAttributes(node,schemaContext);
    }
    /**
     * Replaces the constraint with a new IfxConstraint built from the four basic attributes, then
     * reads type-specific details; a type matching none of the three branches keeps only the
     * basics.
     */
    public void readAttributes(AxmlNode node,SchemaContext schemaContext){
        String constraintName = node.getAttribute(attributeNames[3]);
        String owner = node.getAttribute(attributeNames[2]);
        String constraintType = node.getAttribute(attributeNames[10]);
        int cid = node.getAttributeInt(attributeNames[1]);
        this.constraint = new IfxConstraint(constraintName,owner,constraintType,schemaContext,cid);
        if(constraintType.equals("")){
            String checkConstraint = node.getAttribute(attributeNames[14]);
            constraint.setExpression(checkConstraint);
         return;
       }
        if(constraintType.equals("")){
            TEIndex index = readIndex(node,schemaContext);
            constraint.setIndex(index);
        return;
        }
        // Reads the index and the referenced constraint from the child under attributeNames[11]
        // before setting either on the constraint.
        if(constraintType.equals("")){
          TEIndex index = readIndex(node,schemaContext);
          AxmlNode refNode = node.getChildByTag(attributeNames[11]);
          TEConstraint refConstraint = readRefConstraint(refNode);
          constraint.setIndex(index);
          constraint.setRefConstraint(refConstraint);
        
        }
    }
    /**
     * Expects the given node to hold a constraint child. The referenced constraint gets its own
     * SchemaContext from its nested table node, separate from the outer one, and only its index is
     * restored.
     */
    public TEConstraint readRefConstraint(AxmlNode node){
        AxmlNode constraintNode = node.getChildByTag(nodeTag);
        String con_name = constraintNode.getAttribute(attributeNames[3]);
        String con_owner = constraintNode.getAttribute(attributeNames[2]);
        String con_type = constraintNode.getAttribute(attributeNames[10]);
        int cid = constraintNode.getAttributeInt(attributeNames[1]);
        SchemaContext schemaContext = new SchemaContext();
        AxmlNode tableNode = constraintNode.getChildByTag(attributeNames[0]);
        if(tableNode!=null)
            schemaContext.loadXML(tableNode);
        TEIndex index = readIndex(constraintNode,schemaContext);
        TEConstraint refConstraint = new IfxConstraint(con_name,con_owner,con_type,schemaContext,cid);
        refConstraint.setIndex(index);
        return refConstraint;
    }

    public TEConstraint getConstraint(){
        return this.constraint;
    }

    /**
     * Column nodes are reached from the first column child by following next() until it returns
     * null. Each becomes an IfxColumn typed by a SimpleColumnType that wraps the stored type name.
     */
    private TEIndex  readIndex(AxmlNode node,SchemaContext schemaContext){
        AxmlNode indexNode = node.getChildByTag(attributeNames[7]);
        Vector columnVector = new Vector();
        String index_name = indexNode.getAttribute(attributeNames[3]);
        boolean clustered = indexNode.getAttributeBool(attributeNames[6]);
        boolean valid = indexNode.getAttributeBool(attributeNames[8]);
        String owner = indexNode.getAttribute(attributeNames[2]);
        AxmlNode cNode = indexNode.getChildByTag(attributeNames[9]);

        while(cNode!=null){
            String column_name = cNode.getAttribute(attributeNames[3]);
            String type_name = cNode.getAttribute(attributeNames[10]);
            int pos = cNode.getAttributeInt(attributeNames[5]);
            TEColumn column = new IfxColumn(column_name,new SimpleColumnType(type_name),pos,schemaContext,true,null,null,false);
            columnVector.add(column);
            cNode = cNode.next();
        }
        // Yields an empty array when the index node has no column children.
        TEColumn columnList[] = (TEColumn[])columnVector.toArray(new TEColumn[0]);
        TEIndex index = new IfxIndex(index_name,owner,columnList,schemaContext,valid);
        index.setClustered(clustered);
        return index;
    }

    // single-character strings get an extra XOR before decoding
    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        // Strings of zero or two or more characters pass unchanged. Only a lone character is XORed
        // with 's' here, and then again in decodeString, where position 0 uses key 13.
        if (chars.length >= 2 || chars.length == 0) {
            return chars;
        }
        chars[0] = (char) (chars[0] ^ 's');
        return chars;
    }

    // XORs each character with a key repeating every five positions
    private static String decodeString(char[] chars) {
        // The key depends on i % 5. Position 7 gives 7 % 5 = 2, so key 72; positions 0 and 5 keep
        // the default 13.
        for (int i = 0; i < chars.length; i++) {
            int key = 13;
            switch (i % 5) {
                case 0:
                    break;
                case 1:
                    key = 27;
                    break;
                case 2:
                    key = 72;
                    break;
                case 3:
                    key = 108;
                    break;
                default:
                    key = 115;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning makes equal names built here the same instance as equal literal strings.
        return new String(chars).intern();
    }
    
}
