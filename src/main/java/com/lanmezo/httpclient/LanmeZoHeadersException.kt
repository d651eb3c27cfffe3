/*
 * An Exception that carries only the message it is given.
 */
package com.lanmezo.httpclient

class LanmeZoHeadersException(message: String) : Exception(message)
