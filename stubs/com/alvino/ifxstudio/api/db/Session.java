// Stand-in for the host IDE's Session: server name, login profile and parameters of one connection.
package com.alvino.ifxstudio.api.db;

public class Session {
    private final String serverName;
    private final LoginProfile profile;
    private final LoginParameters loginParameters;
    private final boolean connected;

    public Session(String serverName, LoginProfile profile, LoginParameters loginParameters, boolean connected) {
        this.serverName = serverName;
        this.profile = profile;
        this.loginParameters = loginParameters;
        this.connected = connected;
    }

    public String getServerName() { return serverName; }

    public LoginProfile getProfile() { return profile; }

    public LoginParameters getLoginParameters() { return loginParameters; }

    public boolean isConnected() { return connected; }
}
