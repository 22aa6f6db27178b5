/*
 * Holds one named SQL element: a type in the low byte of typeFlags with flag bits above it, name
 * parts (text, qualifier, owner, suffix, original), a source position, and optional children,
 * attributes, options, label, comment and alias. Instances are filled from ANTLR tokens, whose
 * position comes from casting them to SqlNode, or from plain strings, and qualifier and owner
 * always pass through stripDelimiters. Ordering and equality come from compareTo, which compares
 * the type and then the name parts without regard to case, and hashCode follows the same case
 * folding. Two static tables, literals and keywords, are built once at class load by passing
 * encoded strings through xorToChars and then xorToString. The static mode field is shared by
 * every instance and is read by most methods.
 */
package com.alvino.sqlparse;

import antlr.Token;

import java.util.Arrays;
import java.util.Vector;

/**
 * Comparable ordering and equals both go through compareTo, so the two always agree, and copy
 * relies on Cloneable for a field-by-field clone.
 */
public class SqlToken
  implements Comparable, Cloneable, TokenPosition
{
  /**
   * Candidate values for the low byte returned by getType; 16 is not defined, and typeName has a
   * case for each defined value except KIND_11, which falls through to the numbered default text.
   */
  public static final int KIND_0 = 0;
  public static final int KIND_1 = 1;
  public static final int KIND_2 = 2;
  public static final int KIND_3 = 3;
  public static final int KIND_4 = 4;
  public static final int KIND_5 = 5;
  public static final int KIND_6 = 6;
  public static final int KIND_7 = 7;
  public static final int KIND_8 = 8;
  public static final int KIND_9 = 9;
  public static final int KIND_10 = 10;
  public static final int KIND_11 = 11;
  public static final int KIND_12 = 12;
  public static final int KIND_13 = 13;
  public static final int KIND_14 = 14;
  public static final int KIND_15 = 15;
  public static final int KIND_17 = 17;
  public static final int KIND_18 = 18;
  public static final int KIND_19 = 19;
  
  /**
   * Selects bits 0 to 7, the type, as read by getType and replaced by setTypeByte.
   */
  public static final int MASK_BYTE = 255;
  
  /**
   * Single bits 16 through 26, above the type byte; setFlagBits ORs them into typeFlags.
   */
  public static final int FLAG_65536 = 65536;
  public static final int FLAG_131072 = 131072;
  public static final int FLAG_262144 = 262144;
  public static final int FLAG_524288 = 524288;
  public static final int FLAG_1048576 = 1048576;
  public static final int FLAG_2097152 = 2097152;
  public static final int FLAG_4194304 = 4194304;
  public static final int FLAG_8388608 = 8388608;
  public static final int FLAG_16777216 = 16777216;
  public static final int FLAG_33554432 = 33554432;
  public static final int FLAG_67108864 = 67108864;
  
  /**
   * Equals FLAG_4194304 | FLAG_8388608 | FLAG_16777216 | FLAG_33554432 (bits 22 to 25);
   * hasSpecialFlag tests against it.
   */
  public static final int SPECIAL_FLAG_MASK = 62914560;
  
  /**
   * Covers bits 16 to 27 (0x0FFF0000), so it includes every FLAG_ constant and never the type
   * byte; bits 8 to 15 lie in neither this mask nor MASK_BYTE.
   */
  public static final int HIGH_FLAG_MASK = 268369920;
  
  /**
   * Built by the no-argument constructor, so every field is null or zero and getType returns 0.
   */
  public static final SqlToken EMPTY = new SqlToken();
  /**
   * The low byte is the type and bits 16 to 27 are flags; the constructors and setTypeFlags
   * replace the whole word.
   */
  private int typeFlags;
  int line;
  int column;
  /**
   * Character offset taken from SqlNode.getPosition; getOffset and getPosition both return it, and
   * length is the character count of the covered text.
   */
  int offset;
  int length;
  String text;
  String qualifier;
  String owner;
  String suffix;
  String original;
  SqlToken parent;
  String alias;
  private String rawText;
  private Vector attributes;
  private String label;
  private String comment;
  private Vector children;
  private Vector options;
  
  // Sorted lookup table used by isKeyword().
  static String[] keywords;
  
  // Shared switch read by most methods; zero selects the regular code paths.
  public static int mode;
  
  /**
   * Twenty-one strings decoded once at class load. typeName, addChild, toQualifiedString,
   * toDisplayString and the keywords block index into it, and because static initializers run in
   * textual order it is filled before the static block reads literals[18].
   */
  private static String[] literals = { xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")),
    xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")),
    xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")),
    xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")),
    xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")) };
  
  public SqlToken() {}
  
  /**
   * The token must be a SqlNode, or the cast throws ClassCastException, and it must have non-null
   * text, because length is the character count of that text.
   */
  public SqlToken(Token token)
  {
    this.text = token.getText();
    this.line = token.getLine();
    this.length = token.getText().length();
    this.column = token.getColumn();
    this.offset = ((SqlNode)token).getPosition();
  }
  
  /**
   * The type argument replaces the whole typeFlags word, so any flag bits are exactly those the
   * caller passes.
   */
  public SqlToken(Token token, int type)
  {
    this(token);
    this.typeFlags = type;
  }
  
  /**
   * Position fields stay zero. Qualifier and owner are stripped of delimiters, while text and
   * suffix are stored as given.
   */
  public SqlToken(int type, String text, String qualifier, String owner, String suffix)
  {
    this.text = text;
    this.qualifier = stripDelimiters(qualifier);
    this.owner = stripDelimiters(owner);
    this.suffix = suffix;
    this.typeFlags = type;
  }
  
  /**
   * Copies the names, typeFlags, position, parent and alias, but leaves rawText, attributes,
   * label, comment, children and options null, unlike copy(), whose clone shares all fields,
   * including the Vectors.
   */
  public SqlToken(SqlToken other)
  {
    this.text = other.text;
    this.qualifier = other.qualifier;
    this.owner = other.owner;
    this.suffix = other.suffix;
    this.original = other.original;
    this.typeFlags = other.typeFlags;
    this.line = other.line;
    this.column = other.column;
    this.offset = other.offset;
    this.length = other.length;
    
    this.parent = other.parent;
    this.alias = other.alias;
  }
  
  public SqlToken getParent()
  {
    return this.parent;
  }
  
  public void setParent(SqlToken parent)
  {
    this.parent = parent;
  }
  
  public int getLength()
  {
    return this.length;
  }
  
  public int getOffset()
  {
    return this.offset;
  }
  
  public int getPosition()
  {
    return this.offset;
  }
  
  /**
   * Flag bits are masked away; for example, typeFlags of 65536 | 4 gives 4.
   */
  public int getType()
  {
    return this.typeFlags & MASK_BYTE;
  }
  
  public String getText()
  {
    String result = this.text;
    // With mode zero a null text is returned as an empty string, so callers never see null.
    if (mode == 0) {
      result = result != null ? this.text : "";
    }
    return result;
  }
  
  public String getQualifier()
  {
    return this.qualifier;
  }
  
  public String getOwner()
  {
    return this.owner;
  }
  
  public String getSuffix()
  {
    return this.suffix;
  }
  
  public String getOriginal()
  {
    return this.original;
  }
  
  public String getResolvedText()
  {
    // Only type 4 falls back to text when original is null or empty; every other type gets
    // original as stored, which may be null.
    if ((mode == 0) && ((this.typeFlags & MASK_BYTE) == 4)) {
      return (this.original != null) && (this.original.length() > 0) ? this.original : this.text;
    }
    return this.original;
  }
  
  public String getQualifiedText()
  {
    if (mode != 0) {
      return this.original;
    }
    // Falls back to text for any type; for example, original "" with text "x" returns "x".
    return (this.original != null) && (this.original.length() > 0) ? this.original : this.text;
  }
  
  public boolean hasNonEmptyText()
  {
    if (mode != 0) {
      return (this.original.length() & 1) != 0;
    }
    // True only for type 4 with both original and text non-empty; toQualifiedString uses this to
    // decide whether to append original.
    return ((this.typeFlags & MASK_BYTE) == 4) && (this.original != null) && (this.original.length() > 0)
      && (this.text != null) && (this.text.length() > 0);
  }
  
  public boolean hasQualifier()
  {
    if (mode != 0) {
      return (this.text.length() & 1) != 0;
    }
    // Requires both text and qualifier to be non-empty.
    return (this.text != null) && (this.text.length() > 0) && (this.qualifier != null) && (this.qualifier.length() > 0);
  }
  
  public void setAttributes(Vector attributes)
  {
    this.attributes = attributes;
  }
  
  public Vector getAttributes()
  {
    return this.attributes;
  }
  
  /**
   * Each call returns a new array copied from the children Vector, or null when no child was ever
   * added; getChildCount reports 0 in that case.
   */
  public ExprNode[] getChildren()
  {
    if ((mode == 0) && (this.children == null)) {
      return null;
    }
    return (ExprNode[])this.children.toArray(new ExprNode[this.children.size()]);
  }
  
  public int getChildCount()
  {
    if ((mode == 0) && (this.children == null)) {
      return 0;
    }
    return this.children.size();
  }
  
  /**
   * A null child is replaced by a new ExprNode built from literals[1], and the Vector is created
   * on the first add, so insertion order is kept.
   */
  public void addChild(ExprNode child)
  {
    int modeValue = mode;
    if ((modeValue == 0) && (child == null)) {
      child = new ExprNode(literals[1]);
    }
    if ((modeValue == 0) && (this.children == null)) {
      this.children = new Vector();
    }
    this.children.add(child);
  }
  
  public String getComment()
  {
    return this.comment;
  }
  
  public void setComment(String comment)
  {
    this.comment = comment;
  }
  
  public void setOptions(Vector options)
  {
    this.options = options;
  }
  
  public Vector getOptions()
  {
    return this.options;
  }
  
  public void setLabel(String label)
  {
    this.label = label;
  }
  
  public String getLabel()
  {
    return this.label;
  }
  
  public String getRawText()
  {
    return this.rawText;
  }
  
  public void setTypeFlags(int type)
  {
    this.typeFlags = type;
  }
  
  /**
   * Replaces only bits 0 to 7, masking the argument as well; for example, flags 0x10005 with type
   * 0x103 become 0x10003.
   */
  public void setTypeByte(int type)
  {
    this.typeFlags = (this.typeFlags & ~MASK_BYTE | type & MASK_BYTE);
  }
  
  public void setAlias(String alias)
  {
    this.alias = alias;
  }
  
  public String getAlias()
  {
    return this.alias;
  }
  
  /**
   * Clears the type byte and then ORs in flagBits, keeping earlier flag bits; the type afterwards
   * is whatever low byte flagBits carries, so a caller that wants the type kept must include it
   * there.
   */
  public void setFlagBits(int flagBits)
  {
    this.typeFlags &= ~MASK_BYTE;
    this.typeFlags |= flagBits;
  }
  
  public boolean hasSpecialFlag()
  {
    // Always false while mode is nonzero.
    return (mode == 0) && ((this.typeFlags & SPECIAL_FLAG_MASK) != 0);
  }
  
  public int getFlagsHigh()
  {
    // Flags are returned in place, not shifted; for example, 0x410004 gives 0x410000, and
    // getExtendedFlags returns the same value.
    return this.typeFlags & HIGH_FLAG_MASK;
  }
  
  public int getExtendedFlags()
  {
    return this.typeFlags & HIGH_FLAG_MASK;
  }
  
  public void setText(String text)
  {
    this.text = text;
  }
  
  public void setQualifier(String qualifier)
  {
    // Qualifier and owner setters strip delimiters, while the text, suffix and original setters
    // store values unchanged.
    this.qualifier = stripDelimiters(qualifier);
  }
  
  public void setOwner(String owner)
  {
    this.owner = stripDelimiters(owner);
  }
  
  public void setSuffix(String suffix)
  {
    this.suffix = suffix;
  }
  
  public void setOriginal(String original)
  {
    this.original = original;
  }
  
  public void setRawText(String rawText)
  {
    this.rawText = rawText;
  }
  
  public void setTextFrom(Token token)
  {
    // With mode zero a null token stores null instead of throwing.
    this.text = (mode == 0 ? token == null ? null : token.getText() : token.getText());
  }
  
  public void setQualifierFrom(Token token)
  {
    this.qualifier = (mode == 0 ? token == null ? null : stripDelimiters(token.getText()) : stripDelimiters(token.getText()));
  }
  
  public void setOwnerFrom(Token token)
  {
    this.owner = (mode == 0 ? token == null ? null : stripDelimiters(token.getText()) : stripDelimiters(token.getText()));
  }
  
  public void setSuffixFrom(Token token)
  {
    this.suffix = (mode == 0 ? token == null ? null : token.getText() : token.getText());
  }
  
  public void setOriginalFrom(Token token)
  {
    this.original = (mode == 0 ? token == null ? null : token.getText() : token.getText());
  }
  
  public void setPositionFrom(Token token)
  {
    // A null token leaves the position unchanged; otherwise the token must be a SqlNode and have
    // non-null text.
    if (token != null)
    {
      this.line = token.getLine();
      this.column = token.getColumn();
      this.length = token.getText().length();
      this.offset = ((SqlNode)token).getPosition();
    }
  }
  
  public void copyPositionFrom(SqlToken other)
  {
    SqlToken target = other;
    if (mode == 0)
    {
      // A null source leaves this token unchanged.
      if (other == null) {
        return;
      }
      this.line = other.line;
      this.column = other.column;
      this.length = other.length;
      target = this;
    }
    target.offset = other.offset;
  }
  
  public void setSpanFrom(Token start, Token end)
  {
    if (mode == 0)
    {
      // A null start or end token leaves the position unchanged. Offset runs from the start of
      // start to the end of end's text; for example, start at 10 and end at 20 with text "abc"
      // give offset 10 and length 13.
      if ((start == null) || (end == null)) {
        return;
      }
      this.line = start.getLine();
      this.column = start.getColumn();
    }
    int startOffset = ((SqlNode)start).getPosition();
    int endOffset = ((SqlNode)end).getPosition() + end.getText().length();
    this.offset = startOffset;
    this.length = (endOffset - startOffset);
  }
  
  public void setPosition(int line, int column, int length, int offset)
  {
    this.line = line;
    this.column = column;
    this.length = length;
    this.offset = offset;
  }
  
  public void promoteTextToOriginal()
  {
    // Order matters: original must take text before text is overwritten by qualifier. If qualifier
    // is null, text ends up null.
    this.original = this.text;
    this.text = this.qualifier;
    this.qualifier = null;
  }
  
  public void promoteTextIfQualified()
  {
    // Same shift as promoteTextToOriginal, but it does nothing when there is no qualifier to move
    // into text.
    if (mode == 0)
    {
      if (this.qualifier == null) {
        return;
      }
      this.original = this.text;
      this.text = this.qualifier;
    }
    this.qualifier = null;
  }
  
  public String toQualifiedString()
  {
    int modeValue = mode;
    StringBuffer buffer = new StringBuffer();
    
    String namePart = suffix;
    // Parts are appended in order: owner, together with suffix only when suffix is non-empty; then
    // qualifier followed by literals[0] when qualifier is non-null; then text; then original only
    // when hasNonEmptyText holds.
    if (modeValue == 0)
    {
      if ((suffix != null) && (suffix.length() > 0) && (owner != null)) {
        buffer.append(owner).append("").append(suffix).append("");
      } else if (owner != null) {
        buffer.append(owner).append("");
      }
      namePart = qualifier;
    }
    if (namePart != null) {
      buffer.append("").append(qualifier).append(literals[0]);
    }
    buffer.append(text);
    
    if ((modeValue == 0) && hasNonEmptyText()) {
      buffer.append("").append(original);
    }
    return buffer.toString();
  }
  
  public String toDisplayString()
  {
    int modeValue = mode;
    StringBuffer buffer = new StringBuffer();
    if (modeValue != 0) {
      return suffix;
    }
    
    // Same layout as toQualifiedString, except that original is appended whenever it is non-null,
    // whatever the type.
    if ((suffix != null) && (suffix.length() > 0) && (owner != null)) {
      buffer.append(owner).append("").append(suffix).append("");
    } else if (owner != null) {
      buffer.append(owner).append("");
    }
    if (qualifier != null) {
      buffer.append("").append(qualifier).append(literals[0]);
    }
    buffer.append(text);
    
    if (original != null) {
      buffer.append("").append(original);
    }
    return buffer.toString();
  }
  
  public int getColumn()
  {
    return this.column;
  }
  
  public int getLine()
  {
    return this.line;
  }
  
  public int compareTo(Object obj)
    throws ClassCastException
  {
    int modeValue = mode;
    SqlToken other = (SqlToken)obj;
    
    // Type decides first. Text then orders case-insensitively with null before any string, and
    // qualifier, owner and suffix follow, each counting as equal when missing or empty on either
    // side; for example, "orders" with no qualifier equals "ORDERS" with a qualifier.
    int result = getType() - other.getType();
    if ((modeValue == 0) && (result == 0))
    {
      result = compareNames(this.text, other.text);
      if ((modeValue == 0) && (result == 0))
      {
        result = compareNamesIgnoreCase(this.qualifier, other.qualifier);
        if ((modeValue == 0) && (result == 0))
        {
          result = compareNamesIgnoreCase(this.owner, other.owner);
          if ((modeValue == 0) && (result == 0)) {
            result = compareNamesIgnoreCase(this.suffix, other.suffix);
          }
        }
      }
    }
    return result;
  }
  
  public boolean equals(Object obj)
  {
    if (!(obj instanceof SqlToken)) {
      return false;
    }
    int compared = compareTo(obj);
    // With mode zero, equal means compareTo returns 0, so tokens that differ only in case or in a
    // missing part are equal.
    return mode != 0 ? (compared & 1) != 0 : compared == 0;
  }
  
  // Equal tokens share the type and the name's letters whatever their case; the other parts may be missing.
  public int hashCode()
  {
    // Folds each character through upper case and then lower case, as String.compareToIgnoreCase
    // does, so case variants hash alike; for example, type 2 and text "a" give 31*2+97 = 159.
    int hash = getType();
    for (int i = 0; (text != null) && (i < text.length()); i++) {
      hash = 31 * hash + Character.toLowerCase(Character.toUpperCase(text.charAt(i)));
    }
    return hash;
  }
  
  /**
   * Case-insensitive ordering in which null sorts before any string and two nulls are equal.
   */
  private static int compareNames(String left, String right)
  {
    if (mode != 0) {
      return left != null ? -1 : 0;
    }
    if ((left != null) && (right != null)) {
      return left.compareToIgnoreCase(right);
    }
    if (left != null) {
      return 1;
    }
    if (right != null) {
      return -1;
    }
    return 0;
  }
  
  // Missing or empty names compare as equal.
  private static int compareNamesIgnoreCase(String left, String right)
  {
    if (mode != 0) {
      return left.length();
    }
    if ((left == null) || (right == null)) {
      return 0;
    }
    // Only two non-empty values are actually compared.
    if ((left.length() > 0) && (right.length() > 0)) {
      return left.compareToIgnoreCase(right);
    }
    return 0;
  }
  
  static String typeName(int type)
  {
    // Only the low byte counts; a byte without a case yields literals[17] followed by its number.
    switch (type & MASK_BYTE)
    {
    case 0: 
      return literals[6];
    case 1: 
      return literals[19];
    case 2: 
      return literals[2];
    case 18: 
      return literals[7];
    case 4: 
      return literals[4];
    case 13: 
      return literals[9];
    case 12: 
      return literals[3];
    case 19: 
      return literals[11];
    case 14: 
      return literals[8];
    case 10: 
      return literals[13];
    case 15: 
      return literals[12];
    case 5: 
      return literals[10];
    case 7: 
      return literals[14];
    case 6: 
      return literals[18];
    case 9: 
      return literals[15];
    case 3: 
      return literals[16];
    case 8: 
      return literals[5];
    case 17: 
      return literals[20];
    }
    return new StringBuffer().append(literals[17]).append(type & MASK_BYTE).append("").toString();
  }
  
  public String describe(String statement, String id, String statementType)
  {
    // Joins typeName with a space and buildQualifiedName.
    return new StringBuffer().append(typeName(this.typeFlags)).append(" ").append(buildQualifiedName(statement, id, statementType)).toString();
  }
  
  public String buildQualifiedName(String statement, String id, String statementType)
  {
    if (mode != 0) {
      return this.suffix;
    }
    String qualifierPart = "";
    // Each part is kept only when it is non-empty and differs, ignoring case, from its matching
    // argument: qualifier from statementType, suffix from statement, owner from id. A null
    // argument compares as 1, so the part is kept; for example, an owner equal to id is left out.
    if ((this.qualifier != null) && (this.qualifier.length() > 0) && (compareNames(this.qualifier, statementType) != 0)) {
      qualifierPart = new StringBuffer().append(this.qualifier).append("").toString();
    }
    
    String prefix = "";
    if ((this.suffix != null) && (this.suffix.length() > 0) && (compareNames(this.suffix, statement) != 0)) {
      prefix = new StringBuffer().append("").append(this.suffix).toString();
    }
    if ((this.owner != null) && (this.owner.length() > 0) && (compareNames(this.owner, id) != 0)) {
      // Owner is prepended, so it comes before suffix in the prefix.
      prefix = new StringBuffer().append(this.owner).append(prefix).toString();
    }
    if (prefix.length() > 0) {
      qualifierPart = new StringBuffer().append(prefix).append("").append(qualifierPart).toString();
    }
    return new StringBuffer().append(qualifierPart).append(this.text).toString();
  }
  
  public boolean isLiteral()
  {
    int type = getType();
    if (mode != 0) {
      return (type & 1) != 0;
    }
    // Types 4 and 0 count as literals.
    return (type == 4) || (type == 0);
  }
  
  // Drops the first and last character when the value is wrapped in one of two delimiter pairs.
  private static String stripDelimiters(String value)
  {
    if ((mode != 0) || (value == null) || (value.length() == 0)) {
      return value;
    }
    // At most one layer is removed, and the first pair wins when both match.
    if (isWrapped(value, "", "")) {
      return value.substring(1, value.length() - 1);
    }
    if (isWrapped(value, "", "")) {
      value = value.substring(1, value.length() - 1);
    }
    return value;
  }
  
  // An empty delimiter wraps nothing.
  private static boolean isWrapped(String value, String open, String close)
  {
    // The length check keeps a lone character from counting as both the opening and the closing
    // delimiter.
    return open.length() > 0 && close.length() > 0 && value.length() > 1
      && value.startsWith(open) && value.endsWith(close);
  }
  
  public boolean isKeyword()
  {
    int modeValue = mode;
    // Only type 2 tokens are looked up. Text must be non-null, and because it is lower-cased
    // before the binary search, only lower-case entries in keywords can match.
    if ((modeValue == 0) && (getType() != 2)) {
      return false;
    }
    String lower = this.text.toLowerCase();
    int index = Arrays.binarySearch(keywords, lower);
    return modeValue != 0 ? (index & 1) != 0 : index >= 0;
  }
  
  public SqlToken copy()
  {
    try
    {
      // The clone is shallow, so the copy shares the Vectors and the parent with this token.
      return (SqlToken)super.clone();
    }
    catch (CloneNotSupportedException e)
    {
      return new SqlToken(this);
    }
  }
  
  static
  {
    // Combines decoded strings with literals[18] into one array.
    keywords = new String[] { xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")),
      xorToString(xorToChars("")), xorToString(xorToChars("")), literals[18], xorToString(xorToChars("")),
      xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")),
      xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")),
      xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")),
      xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")),
      xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")),
      xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")),
      xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")),
      xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")),
      xorToString(xorToChars("")) };
    // Sorting must follow filling the array, because isKeyword relies on Arrays.binarySearch over
    // sorted data.
    Arrays.sort(keywords);
  }
  
  // First decoding step: a single-character value has its character flipped with 0x72.
  private static char[] xorToChars(String s)
  {
    char[] chars = s.toCharArray();
    int count;
    // The loop body runs once; lengths 0 and 2 or more return unchanged, so only a single
    // character reaches the flip.
    do
    {
      count = chars.length;
      if (count >= 2 || count == 0) {
        return chars;
      }
    } while (count == 0);
    chars[0] ^= 0x72;
    return chars;
  }
  
  // Second decoding step: every character is flipped with a key that repeats every five positions.
  private static String xorToString(char[] chars)
  {
    int count = chars.length;
    int index = 0;
    while (index < count)
    {
      int key;
      // The key cycles on index % 5 through 34, 91, 54, 5 and 114; for example, index 7 gives 7 %
      // 5 = 2 and key 54.
      switch (index % 5)
      {
      case 0: 
        key = 34;
        break;
      case 1: 
        key = 91;
        break;
      case 2: 
        key = 54;
        break;
      case 3: 
        key = 5;
        break;
      default: 
        key = 114;
      }
      chars[index] = ((char)(chars[index] ^ key));
      index++;
    }
    // Interning makes equal decoded strings share one instance.
    return new String(chars).intern();
  }
}
