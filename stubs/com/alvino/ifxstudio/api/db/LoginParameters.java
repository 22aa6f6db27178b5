// Stand-in for the host IDE's LoginParameters: named login values of a session.
package com.alvino.ifxstudio.api.db;

import java.util.HashMap;

public class LoginParameters {
    private final HashMap values = new HashMap();

    public LoginParameters() {
    }

    public void setParameterValue(String name, String value) { values.put(name, value); }

    public String getParameterValue(String name) { return (String) values.get(name); }
}
