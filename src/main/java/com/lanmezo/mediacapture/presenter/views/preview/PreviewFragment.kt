/*
 * Shows one captured media item with send and cancel buttons, driven by a view model scoped to the
 * parent fragment. The media comes from the arguments written by Args.newInstance and is read
 * lazily, on first access in onCreateView. The enter transition waits for the preview image to
 * load. The observed PreviewState toggles a progress overlay and the buttons while work runs.
 */
package com.lanmezo.mediacapture.presenter.views.preview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isGone
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import com.lanmezo.mediacapture.databinding.FragmentPreviewBinding
import com.lanmezo.mediacapture.domain.entities.Media
import com.lanmezo.mediacapture.presenter.MediaCaptureViewModel
import com.lanmezo.mediacapture.presenter.PreviewState
import com.lanmezo.pratik.extensions.load
import com.lanmezo.pratik.misc.doNothing

class PreviewFragment : Fragment() {

    private val viewModel: MediaCaptureViewModel by viewModels({ requireParentFragment() })

    private val media: Media by lazy { Args.deserialize(arguments).media }

    private lateinit var binding: FragmentPreviewBinding
    private val progressLayout get() = binding.progressLayout

    /**
     * Loading shows the progress layout and disables both buttons, so neither can be pressed
     * again; Idle reverses that, and Finished leaves the views unchanged.
     */
    private fun onPreviewState(previewState: PreviewState) {
        when (previewState) {
            is PreviewState.Idle -> {
                progressLayout.isGone = true
                binding.send.isEnabled = true
                binding.cancel.isEnabled = true
            }

            is PreviewState.Loading -> {
                progressLayout.isGone = false
                binding.send.isEnabled = false
                binding.cancel.isEnabled = false
            }

            is PreviewState.Finished -> doNothing()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Postponed here and resumed from the callback passed to load, so the transition waits for
        // the preview image.
        postponeEnterTransition()
        binding = FragmentPreviewBinding.inflate(layoutInflater)
        binding.preview.load(media.uri, {
            startPostponedEnterTransition()
        })
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observing with viewLifecycleOwner ties the observer to the view, so updates stop once
        // the view is destroyed and binding is no longer touched.
        viewModel.previewState.observe(viewLifecycleOwner, Observer { onPreviewState(it) })
        binding.send.setOnClickListener { viewModel.send(media) }
        binding.cancel.setOnClickListener { viewModel.cancel() }
    }

    class Args(val media: Media) {
        fun newInstance() =
            PreviewFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(MEDIA, this@Args.media)
                }
            }

        companion object {
            private const val MEDIA =
                "com.lanmezo.mediacapture.presenter.views.preview.PreviewFragment.MEDIA"

            /**
             * Throws IllegalArgumentException when the arguments or the media entry are missing;
             * because media is lazy, that happens at its first use in onCreateView.
             */
            fun deserialize(arguments: Bundle?) =
                arguments?.let {
                    Args(
                        media = it.getParcelable(MEDIA)
                            ?: throw IllegalArgumentException("A file must be provided, use PreviewFragment.Args")
                    )
                } ?: throw IllegalArgumentException("An argument must be provided, use PreviewFragment.Args")
        }
    }

}
