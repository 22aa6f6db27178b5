// Stand-in for the XML helper library's Exemelable: an object that writes itself to and reads itself from an AxmlNode.
package com.andrix.xml;

public interface Exemelable {
    AxmlNode createXML(AxmlNode parent);

    void loadXML(AxmlNode node);
}
