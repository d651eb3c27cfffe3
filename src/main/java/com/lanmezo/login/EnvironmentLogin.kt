/*
 * Defines the login environments, each a lowercase key plus base URL, listed by reflection over
 * the sealed subclasses.
 */
package com.lanmezo.login

sealed class EnvironmentLogin(
    val value: String,
    val baseUrl: String
) {
    object QUALIF : EnvironmentLogin(
        "qualif",
        "https://login-qualif.vendor.example"
    )

    object PPR : EnvironmentLogin(
        "ppr",
        "https://login-ppr.vendor.example"
    )

    object PROD : EnvironmentLogin(
        "prod",
        "https://login.vendor.example"
    )

    companion object {
        fun values() = EnvironmentLogin::class.sealedSubclasses.map { it.objectInstance as EnvironmentLogin }

        /**
         * Input is lowercased, so "PPR" gives PPR; null or unknown names fall back to PROD.
         */
        fun with(env: String?): EnvironmentLogin = values().firstOrNull { it.value == env?.lowercase() } ?: PROD
    }
}
