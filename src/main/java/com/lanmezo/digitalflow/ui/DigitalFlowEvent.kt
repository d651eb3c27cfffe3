/*
 * Event types that DigitalFlowFragment collects from DigitalFlowViewModel.events and dispatches in
 * onEvent. Permission requests carry a tag that comes back with the results. StartLocalAction
 * subtypes each open one capture, scanner or URL screen whose result returns to the view model,
 * and CloseLocalAction and Close pop that screen or leave the flow.
 */
package com.lanmezo.digitalflow.ui

import com.lanmezo.codescanner.presenter.items.CodeScannerParameters
import com.lanmezo.mediacapture.presenter.item.MediaCaptureParameters
import com.lanmezo.ocrcapture.item.OcrCaptureParameters
import com.lanmezo.pratik.permission.Permission
import java.net.URL

sealed class DigitalFlowEvent {

    data class OnPermissionsRequest(
        val permissions: List<Permission>,
        val tag: String
    ) : DigitalFlowEvent()

    sealed class StartLocalAction : DigitalFlowEvent() {
        data class OnMediaCaptureRequest(val mediaCaptureParameters: MediaCaptureParameters) : StartLocalAction()
        data class OnOcrCaptureRequest(val ocrCaptureParameters: OcrCaptureParameters) : StartLocalAction()
        data class OnCodeScannerRequest(val codeScannerParameters: CodeScannerParameters) : StartLocalAction()
        data class OnOpenUrlInBrowserRequest(val url: URL) : StartLocalAction()
        data class OnOpenUrlInWebViewRequest(val url: URL) : StartLocalAction()
    }

    object CloseLocalAction : DigitalFlowEvent()

    object Close : DigitalFlowEvent()
}
