/*
 * Holds header names and full header lines as string constants, plus small wrapper classes whose
 * toString renders an Authorization-style header value from a token, key or reference. The Accept
 * and ContentType constants are complete "Name: value" lines. The Authorization constants are bare
 * header names, to be paired with one of the wrapper values.
 */
package com.lanmezo.universal.api

import androidx.annotation.CheckResult

class Headers {
    object Accept {
        const val JsonApi = "Accept: application/vnd.api+json"
    }

    object ContentType {
        const val JsonApi = "Content-Type: application/vnd.api+json; charset=UTF-8"
    }

    object Authorization {
        const val AuthV3 = "Authorization"
        const val Hash = "X-Authorization-Hash"
        const val Raw = "X-Authorization"
        const val Token = "X-Authorization-Token"

        /**
         * Instances are made only through with(). A null token is rendered by the string template
         * as the text null after the Bearer scheme.
         */
        class Bearer private constructor(private val token: String?) {
            companion object {
                @CheckResult
                @JvmStatic
                fun with(token: String?): Bearer {
                    return Bearer(token)
                }
            }

            override fun toString(): String {
                return "Bearer $token"
            }
        }

        class PlaneTokenV3 private constructor(private val token: String?) {
            companion object {
                @CheckResult
                @JvmStatic
                fun with(token: String?): PlaneTokenV3 {
                    return PlaneTokenV3(token)
                }
            }

            override fun toString(): String {
                return "Token $token"
            }
        }

        /**
         * Unlike the token wrappers, this takes a non-null key, so a Kotlin caller cannot produce
         * a value without a key after the Apikey scheme.
         */
        class ApiKey private constructor(private val key: String) {
            companion object {
                @CheckResult
                @JvmStatic
                fun with(key: String): ApiKey {
                    return ApiKey(key)
                }
            }

            override fun toString(): String {
                return "Apikey $key"
            }
        }

        /**
         * Renders the reference in quotes: with("abc") gives Token reference="abc". String.format
         * prints a null reference as null.
         */
        class TokenReference private constructor(private val reference: String?) {
            override fun toString(): String {
                return java.lang.String.format("Token reference=\"%s\"", reference)
            }

            companion object {
                @CheckResult
                @JvmStatic
                fun with(reference: String?): TokenReference {
                    return TokenReference(reference)
                }
            }
        }
    }
}
