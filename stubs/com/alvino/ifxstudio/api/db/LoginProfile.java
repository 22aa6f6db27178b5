// Stand-in for the host IDE's LoginProfile: a named login profile (nothing asks for its name).
package com.alvino.ifxstudio.api.db;

public class LoginProfile {
    public LoginProfile(String name) {
    }
}
