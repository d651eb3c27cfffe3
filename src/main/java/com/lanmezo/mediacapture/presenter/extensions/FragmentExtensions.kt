package com.lanmezo.mediacapture.presenter.extensions

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner
import com.lanmezo.mediacapture.presenter.views.multimedia.MultiMediaFragment

/**
 * The media capture fragment holding the shared view model: the parent, or the grandparent when this
 * fragment is a page of MultiMediaFragment.
 */
internal fun Fragment.getViewModelOwner(): ViewModelStoreOwner =
    requireParentFragment().let { if (it is MultiMediaFragment) it.requireParentFragment() else it }
