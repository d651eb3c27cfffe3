/*
 * Turns the scanner's outcome into a response for the pending request. A code becomes a success
 * with its raw text, and an error becomes the failure that the page sees.
 */
package com.lanmezo.digitalflow.repository.localactions.codesanner

import com.lanmezo.codescanner.presenter.items.CodeScannerError
import com.lanmezo.codescanner.presenter.items.ScannedCode
import com.lanmezo.digitalflow.repository.LocalActionRequest
import com.lanmezo.digitalflow.repository.LocalActionResponse

fun ScannedCode.toLocalActionRequestCodeScanner(request: LocalActionRequest.ExpectedResponse.CodeScanner): LocalActionResponse.Success.CodeScanner =
    LocalActionResponse.Success.CodeScanner(request, rawValue)

fun CodeScannerError.toLocalActionRequestCodeScanner(request: LocalActionRequest.ExpectedResponse.CodeScanner): LocalActionResponse.Failure =
    when (this) {
        CodeScannerError.PermissionDenied -> LocalActionResponse.Failure.PermissionDenied(request)
        // Pressing back counts as the user cancelling.
        CodeScannerError.BackPressed -> LocalActionResponse.Failure.UserCanceled(request)
    }
