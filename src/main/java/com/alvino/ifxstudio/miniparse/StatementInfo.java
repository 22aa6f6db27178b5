/*
 * Holds one parsed statement's classification: a category code from the constants below, the
 * statement's start and length, and an optional parameter string, with the statement text passed
 * to the DefaultParsedStatement constructor. Code in the same package can change the category or
 * set the keyword after construction, so the type seen later may differ from the one given to the
 * constructor.
 */
package com.alvino.ifxstudio.miniparse;

public class StatementInfo extends DefaultParsedStatement {

    int type;
    int start;
    int length;
    String parameter;

    /**
     * Category codes stored in type; each of the fifteen values from 1 to 15 is distinct, so a
     * stored type matches exactly one constant.
     */
    public static final int SELECT=1;
    public static final int DML=2;
    public static final int DDL=3;
    public static final int CREATE_PROCEDURE=4;
    public static final int DROP_PROCEDURE=5;
    public static final int CREATE_TRIGGER=6;
    public static final int DROP_TRIGGER=7;
    public static final int SWITCH_DATABASE=8;
    public static final int CREATE_DATABASE=9;
    public static final int DROP_DATABASE=10;
    public static final int RENAME_DATABASE=11;
    public static final int UPDATE=12;
    public static final int DELETE=13;
    public static final int UPDATE_NO_WHERE=14;
    public static final int DELETE_NO_WHERE=15;


    public StatementInfo(String statement, int type, int start, int length, String parameter) {
        super(statement);
        this.type = type;
        this.start = start;
        this.length = length;
        this.parameter = parameter;
    }

    public int getType() {
        return type;
    }

    public int getStart() {
        return start;
    }

    public int getLength() {
        return length;
    }

    public String getParameter() {
        return parameter;
    }

    /**
     * Returns true for every category, including DDL and DROP codes, so this class never narrows
     * which statements may yield results.
     */
    public boolean mayProduceResults() {
        return true;
    }

    /**
     * Writes the keyword field inherited from DefaultParsedStatement directly.
     */
    void setKeyword(String keyword) {
        this.keyword=keyword;
    }

    void setType(int type) {
        this.type=type;
    }

}
