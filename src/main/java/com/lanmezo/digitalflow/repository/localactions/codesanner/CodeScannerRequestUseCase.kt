package com.lanmezo.digitalflow.repository.localactions.codesanner

import com.lanmezo.codescanner.presenter.items.CodeScannerParameters
import com.lanmezo.digitalflow.repository.LocalActionRequest
import com.lanmezo.digitalflow.ui.DigitalFlowEvent
import javax.inject.Inject

/**
 * Maps the request into the event that opens the code scanner with the page's pattern.
 */
class CodeScannerRequestUseCase @Inject constructor() {

    operator fun invoke(request: LocalActionRequest.ExpectedResponse.CodeScanner): DigitalFlowEvent.StartLocalAction.OnCodeScannerRequest =
        DigitalFlowEvent.StartLocalAction.OnCodeScannerRequest(CodeScannerParameters(request.pattern))
}
