/*
 * Supplies the tabs of the multi-source capture screen: one fragment and one title per Source, in
 * the order set.
 */
package com.lanmezo.mediacapture.presenter.views.multimedia

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.lanmezo.mediacapture.R
import com.lanmezo.mediacapture.presenter.Source
import com.lanmezo.mediacapture.presenter.views.camera.CameraFragment
import com.lanmezo.mediacapture.presenter.views.gallery.GalleryPhotoFragment
import com.lanmezo.mediacapture.presenter.views.gallery.GalleryVideoFragment

/**
 * One page per allowed source, in the order given.
 */
class MultiMediaPagerAdapter(
    private val context: Context,
    fragmentManager: FragmentManager,
    behavior: Int
) : FragmentPagerAdapter(fragmentManager, behavior) {

    private var sources: List<Source> = emptyList()

    /**
     * Replaces the whole list and tells the pager to redraw; before the first call there are no
     * pages.
     */
    fun setSources(sources: List<Source>) {
        this.sources = sources
        notifyDataSetChanged()
    }

    override fun getCount() = sources.size

    /**
     * Builds a new fragment for the position; the base adapter calls this only when it holds no
     * fragment for that page yet.
     */
    override fun getItem(position: Int): Fragment = when (sources[position]) {
        Source.Camera -> CameraFragment()
        Source.GalleryPhoto -> GalleryPhotoFragment()
        Source.GalleryVideo -> GalleryVideoFragment()
    }

    /**
     * Titles are string resources matched to the same source at the same position.
     */
    override fun getPageTitle(position: Int): CharSequence = context.getString(
        when (sources[position]) {
            Source.Camera -> R.string.mediacapture_tab_camera
            Source.GalleryPhoto -> R.string.mediacapture_tab_photos
            Source.GalleryVideo -> R.string.mediacapture_tab_videos
        }
    )
}
