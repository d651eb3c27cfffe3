/*
 * Closed set of digital flow failures, sealed so that mappers can switch over it exhaustively.
 */
package com.lanmezo.digitalflow.repository.javascript

/**
 * Extends Throwable directly, so handlers that catch only Exception will not catch these.
 */
sealed class DigitalFlowException(message: String, cause: Throwable? = null) : Throwable(message, cause) {
    class MalformedDigitalFlowRequestException(message: String, cause: Throwable? = null) : DigitalFlowException(message, cause)
    class UnsupportedClearUrlException(message: String) : DigitalFlowException(message)
    class UnsupportedPdfUrlException(message: String) : DigitalFlowException(message)
    class MalformedUrlException(message: String) : DigitalFlowException(message)
    class FileNotFoundException(message: String) : DigitalFlowException(message)
}
