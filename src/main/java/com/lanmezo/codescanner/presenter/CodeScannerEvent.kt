/*
 * Events the scanner screen emits: either the permissions to ask for, or the final outcome, which
 * is the picked code or an error.
 */
package com.lanmezo.codescanner.presenter

import com.lanmezo.codescanner.presenter.items.CodeScannerError
import com.lanmezo.codescanner.presenter.items.ScannedCode
import com.lanmezo.pratik.Result
import com.lanmezo.pratik.permission.Permission

sealed class CodeScannerEvent {
    data class OnRequestPermissions(val permissions: List<Permission>) : CodeScannerEvent()
    data class OnResult(val result: Result<ScannedCode, CodeScannerError>) : CodeScannerEvent()
}
