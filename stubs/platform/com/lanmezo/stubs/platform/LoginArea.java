// Stand-in for the platform's REST server: the login page the login experience (com.lanmezo.login) loads.
//   GET login -> an HTML page whose sign-in link is /sso/<token> on the login host, the URL the app intercepts.
package com.lanmezo.stubs.platform;

final class LoginArea implements PlatformServer.PlatformArea {

    /** The SSO token the page's sign-in link carries. */
    static final String SSO_TOKEN = "sso-agent-0001";

    @Override
    public void install(PlatformServer server) {
        server.route("GET", "login", request -> new PlatformServer.Reply(200, "text/html; charset=utf-8",
                "<html><body><h1>Sign in</h1><a href=\"https://login.vendor.example/sso/" + SSO_TOKEN + "\">Sign in as agent</a></body></html>"));
    }
}
