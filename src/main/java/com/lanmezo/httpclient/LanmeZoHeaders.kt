package com.lanmezo.httpclient

/**
 * A tool for creating HTTP related header fields with the expected values
 */
object LanmeZoHeaders {

    /**
     * The object for formatting Authorization header keys and values
     */
    object Authorization {
        /** The Authorization header key */
        const val Key = "Authorization"

        /** Prefixes the passed in string with 'Token ' */
        class Token(private val token: String) {
            override fun toString(): String {
                return "Token $token"
            }
        }

        /** Prefixes the passed in string with 'Bearer ' */
        class Bearer(private val token: String) {
            override fun toString(): String {
                return "Bearer $token"
            }
        }

        /** Prefixes a wrapped token value with 'External ' and rejects blank values */
        class External @Throws(LanmeZoHeadersException::class) constructor(private val token: AuthorizationToken) {

            init {
                require(token.value.isNotBlank()) {
                    // Blank means empty or whitespace only. The message lambda throws, so callers
                    // get LanmeZoHeadersException rather than IllegalArgumentException.
                    throw LanmeZoHeadersException("AuthorizationToken is blank or empty")
                }
            }

            /**
             * The string form is the header value, e.g. a token value of "abc" gives "External
             * abc".
             */
            override fun toString(): String {
                return "External ${token.value}"
            }
        }
    }
}
