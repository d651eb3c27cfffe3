/*
 * Gives a view a rounded-rectangle outline covering its full bounds, usable for clipping or
 * shadows on API 21 and later.
 */
package com.lanmezo.universal.internal.view;

import android.graphics.Outline;
import android.os.Build;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.annotation.RequiresApi;

import com.lanmezo.universal.R;

@RequiresApi( Build.VERSION_CODES.LOLLIPOP )
class RoundRectOutlineProvider extends ViewOutlineProvider {
    public RoundRectOutlineProvider() {
    }

    @Override
    public void getOutline(View view, Outline outline) {
        // The radius is read from resources on every call, so it follows the view's current
        // configuration.
        final int radius = view.getContext().getResources().getDimensionPixelSize(R.dimen.universal_thumbnail_radius);
        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
    }
}
