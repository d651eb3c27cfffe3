/*
 * Forwards key events to one of two handlers, chosen by the constructor that built the listener.
 * An EditText target goes to the universal fragment's onEditTextKey, and a Map target goes to
 * ViewExtensionsKt.handleKeyEvent. The returned boolean tells the view whether the key was
 * consumed.
 */
package com.lanmezo.extras.debug;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.lanmezo.pratik.extensions.ViewExtensionsKt;

import java.util.Map;

final public class UniversalKeyListener implements View.OnKeyListener {
    public final int kind;
    public final Object target;

    public UniversalKeyListener(final EditText target) {
        this.kind = 0;
        this.target = target;
    }

    public UniversalKeyListener(final Map target) {
        this.kind = 1;
        this.target = target;
    }

    @Override
    public final boolean onKey(final View view, final int keyCode, final KeyEvent keyEvent) {
        switch (this.kind) {
            default: {
                // Kind 1 is set only by the Map constructor, so this cast matches the stored
                // target.
                return ViewExtensionsKt.handleKeyEvent((Map) this.target, view, keyCode, keyEvent);
            }
            case 0: {
                return DeveloperOptionsActivity.UniversalFragment.onEditTextKey((EditText)this.target, view, keyCode, keyEvent);
            }
        }
    }
}
