// Stand-in for the host IDE's LoginParameters: named login values of a session; the stand-in's sessions have none.
package com.alvino.ifxstudio.api.db;

public class LoginParameters {
    public LoginParameters() {
    }

    public String getParameterValue(String name) { return null; }
}
