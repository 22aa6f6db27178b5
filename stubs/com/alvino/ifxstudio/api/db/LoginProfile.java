// Stand-in for the host IDE's LoginProfile: a named login profile.
package com.alvino.ifxstudio.api.db;

public class LoginProfile {
    private final String name;

    public LoginProfile(String name) {
        this.name = name;
    }

    public String getName() { return name; }
}
