/*
 * Binds a fixed list of medias to square grid cells that load each media's image and report taps.
 */
package com.lanmezo.mediacapture.presenter.views.gallery

import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.lanmezo.mediacapture.domain.entities.Media
import com.lanmezo.pratik.extensions.load

/**
 * Square thumbnails of the gallery medias; a tap hands the media to onItemClick.
 */
internal class GalleryRecyclerAdapter(
    private val medias: List<Media>,
    private val onItemClick: (Media) -> Unit
) : RecyclerView.Adapter<GalleryRecyclerAdapter.ViewHolder>() {

    class ViewHolder(val imageView: ImageView) : RecyclerView.ViewHolder(imageView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        /**
         * Cell height is a third of the list's width, so cells come out square. A 1080-px-wide
         * list gives 360-px cells, and a list not yet laid out gives 0.
         */
        val size = parent.width / SPAN_COUNT
        return ViewHolder(ImageView(parent.context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size)
            scaleType = ImageView.ScaleType.CENTER_CROP
        })
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val media = medias[position]
        holder.imageView.load(media.uri) {}
        // The listener is reset on every bind, so a recycled cell reports its current media.
        holder.imageView.setOnClickListener { onItemClick(media) }
    }

    override fun getItemCount() = medias.size

    companion object {
        const val SPAN_COUNT = 3
    }
}
