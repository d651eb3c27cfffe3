/*
 * Shows the device's photos or videos as a three-column grid and sends a tapped media to the
 * shared capture view model. The base class builds the grid and observes a gallery LiveData. Each
 * subclass picks which LiveData to watch and which view model handler receives the selection.
 */
package com.lanmezo.mediacapture.presenter.views.gallery

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanmezo.mediacapture.domain.entities.Media
import com.lanmezo.mediacapture.presenter.GalleryState
import com.lanmezo.mediacapture.presenter.MediaCaptureViewModel
import com.lanmezo.mediacapture.presenter.extensions.getViewModelOwner
import com.lanmezo.pratik.misc.doNothing

/**
 * A grid of the device's photos or videos, read from the shared view model's gallery state.
 */
abstract class GalleryFragment : Fragment() {

    /**
     * The owner lookup skips a MultiMediaFragment parent, so a gallery inside the pager and one
     * shown on its own reach the same view model instance.
     */
    internal val viewModel by viewModels<MediaCaptureViewModel>(ownerProducer = { getViewModelOwner() })

    private lateinit var recyclerView: RecyclerView

    internal abstract val galleryState: LiveData<GalleryState>

    internal abstract fun onSelected(media: Media)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        recyclerView = RecyclerView(inflater.context).apply {
            layoutManager = GridLayoutManager(inflater.context, GalleryRecyclerAdapter.SPAN_COUNT)
        }
        return recyclerView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observed with the view's lifecycle, so updates stop when the view is destroyed and
        // resume for a new view without holding the old RecyclerView.
        galleryState.observe(viewLifecycleOwner) { onGalleryStateChange(it) }
    }

    internal fun onGalleryStateChange(state: GalleryState) {
        // Pending leaves whatever grid is shown. Each Loaded replaces the adapter, rebuilding the
        // whole grid from the new list.
        when (state) {
            GalleryState.Pending -> doNothing()
            is GalleryState.Loaded -> recyclerView.adapter = GalleryRecyclerAdapter(state.medias, ::onSelected)
        }
    }
}

class GalleryPhotoFragment : GalleryFragment() {
    override val galleryState get() = viewModel.photoGalleryState

    override fun onSelected(media: Media) = viewModel.onPhotoSelected(media)
}

class GalleryVideoFragment : GalleryFragment() {
    override val galleryState get() = viewModel.videoGalleryState

    override fun onSelected(media: Media) = viewModel.onVideoSelected(media)
}
