/*
 * Converts the code scanner's Gson entities to and from the repository's LocalActionRequest and
 * LocalActionResponse types, with one mapper for each direction.
 */
package com.lanmezo.digitalflow.repository.javascript.localactions.codescanner

import com.lanmezo.digitalflow.repository.LocalActionRequest
import com.lanmezo.digitalflow.repository.LocalActionResponse

/**
 * The pattern string is compiled with toRegex, so an invalid pattern throws PatternSyntaxException
 * here.
 */
internal fun CodeScannerRequestEntity.toLocalActionRequestCodeScanner(): LocalActionRequest.ExpectedResponse.CodeScanner {
    return LocalActionRequest.ExpectedResponse.CodeScanner(
        callback = callback,
        pattern = parameters.pattern.toRegex()
    )
}

internal fun LocalActionResponse.Success.CodeScanner.toCodeScannerResultEntity(): CodeScannerResultEntity =
    CodeScannerResultEntity(success = CodeScannerResultEntity.Success(value = this.value))
