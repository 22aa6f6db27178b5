// Stand-in for the host IDE's ReferenceLink: one reference from a source object to a target object.
package com.alvino.ifxstudio.api.reference;

public interface ReferenceLink {
    ReferenceObject getSource();

    ReferenceObject getTarget();

    ReferenceContext getSyntaxContext();

    String getColumnName();

    ReferenceLink[] getChildren();

    boolean isBroken();
}
