package com.lanmezo.login

/**
 * First URL path segments that Uri.shouldIntercept hands to LanmeZo.start.
 */
internal sealed class LoginPathToInterceptor(val value: String) {
    object NewLogin : LoginPathToInterceptor("sso")
    object OldLogin : LoginPathToInterceptor("register")
}
