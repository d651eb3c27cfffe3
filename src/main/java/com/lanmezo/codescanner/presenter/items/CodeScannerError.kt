/*
 * Closed set of two singleton code scanner errors: permission denied and back pressed.
 */
package com.lanmezo.codescanner.presenter.items

sealed class CodeScannerError {
    object PermissionDenied : CodeScannerError()
    object BackPressed : CodeScannerError()
}
