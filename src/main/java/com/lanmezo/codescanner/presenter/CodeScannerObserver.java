/*
 * Lifecycle observer that forwards each change to a static dispatch method on CodeScannerFragment,
 * choosing the handler by the id fixed at construction.
 */
package com.lanmezo.codescanner.presenter;

import androidx.lifecycle.Observer;

public final class CodeScannerObserver implements Observer {
    public final int id;
    public final CodeScannerFragment fragment;

    public CodeScannerObserver(CodeScannerFragment codeScannerFragment, int i) {
        this.id = i;
        this.fragment = codeScannerFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        // id 0 observes the scanner state, any other id the barcode state
        switch (this.id) {
            case 0:
                CodeScannerFragment.dispatchCodeScannerState(this.fragment, (CodeScannerState) obj);
                return;
            default:
                // The cast throws ClassCastException if the value is not a BarcodeState, so each
                // observer must watch only a source of the type its id selects.
                CodeScannerFragment.dispatchBarcodeListChange(this.fragment, (BarcodeState) obj);
                return;
        }
    }
}
