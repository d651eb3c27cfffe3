package com.lanmezo.httpclient

/** The token a reference grants for the role-switch calls (header "External <value>"). */
data class AuthorizationToken(val value: String)
