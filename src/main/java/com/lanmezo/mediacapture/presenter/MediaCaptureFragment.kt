/*
 * Hosts a media capture flow. It reads its parameters from the fragment arguments and hands them
 * to a view model. It then swaps child screens in one container as the view model's state changes.
 * View model events request permissions, push a preview, pop the child back stack, or pass the
 * final result to resultListener. The parameters must be set in onCreate before viewModel is first
 * touched, because the factory lambda reads them lazily. While the fragment is resumed, back
 * presses go to the view model.
 */
package com.lanmezo.mediacapture.presenter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.commit
import androidx.fragment.app.viewModels
import com.lanmezo.mediacapture.R
import com.lanmezo.mediacapture.databinding.FragmentMediaCaptureBinding
import com.lanmezo.mediacapture.di.inject
import com.lanmezo.mediacapture.domain.entities.Media
import com.lanmezo.mediacapture.presenter.Event.OnCancel
import com.lanmezo.mediacapture.presenter.Event.OnPreview
import com.lanmezo.mediacapture.presenter.Event.OnRequestPermissions
import com.lanmezo.mediacapture.presenter.Event.OnResult
import com.lanmezo.mediacapture.presenter.MediaCaptureState.CameraOnly
import com.lanmezo.mediacapture.presenter.MediaCaptureState.GalleryPhotoOnly
import com.lanmezo.mediacapture.presenter.MediaCaptureState.GalleryVideoOnly
import com.lanmezo.mediacapture.presenter.MediaCaptureState.MultiChoice
import com.lanmezo.mediacapture.presenter.item.MediaCaptureError
import com.lanmezo.mediacapture.presenter.item.MediaCaptureParameters
import com.lanmezo.mediacapture.presenter.views.camera.CameraFragment
import com.lanmezo.mediacapture.presenter.views.gallery.GalleryPhotoFragment
import com.lanmezo.mediacapture.presenter.views.gallery.GalleryVideoFragment
import com.lanmezo.mediacapture.presenter.views.multimedia.MultiMediaFragment
import com.lanmezo.mediacapture.presenter.views.preview.PreviewFragment
import com.lanmezo.pratik.KeyEvent
import com.lanmezo.pratik.Result
import com.lanmezo.pratik.extensions.setOnKeyListeners
import com.lanmezo.pratik.logs.Logger
import com.lanmezo.pratik.permission.registerForPermissions
import com.lanmezo.pratik.permission.requestPermissions
import javax.inject.Inject

class MediaCaptureFragment : Fragment() {

	/**
	 * Builds and parses the fragment's arguments; the init block makes construction fail unless at
	 * least one source and one media type are allowed.
	 */
	class Args(
		val mediaCaptureParameters: MediaCaptureParameters,
	) {
		fun newInstance(): MediaCaptureFragment =
			MediaCaptureFragment().also {
				it.arguments = Bundle().apply { putParcelable(MEDIA_CONFIG, mediaCaptureParameters) }
			}

		companion object {
			private const val MEDIA_CONFIG =
				"com.lanmezo.mediacapture.presenter.MediaCaptureFragment.MEDIA_CONFIG"

			/**
			 * Throws IllegalArgumentException if the bundle or its parameters entry is missing;
			 * the parsed value goes through the constructor, so the same init checks apply.
			 */
			fun deserialize(bundle: Bundle?): Args =
				requireNotNull(bundle) { "An argument must be provided, use MediaCaptureFragment.Args" }
					.let {
						requireNotNull(it.getParcelable<MediaCaptureParameters>(MEDIA_CONFIG)) {
							"A mediaConfig must be provided, use MediaCaptureFragment.Args"
						}
					}
					.let { Args(it) }
		}

		init {
			require(mediaCaptureParameters.isCameraAllowed || mediaCaptureParameters.isGalleryAllowed) { "At least one source (Camera/Gallery) must be allowed" }
			require(mediaCaptureParameters.isPhotoAllowed || mediaCaptureParameters.isVideoAllowed) { "At least one media type (Photo/Video) must be allowed" }
		}
	}

	private lateinit var binding: FragmentMediaCaptureBinding
	private lateinit var mediaCaptureParameters: MediaCaptureParameters

	/**
	 * Set by the host and called only for OnResult events; while it is null, results are dropped.
	 */
	var resultListener: ((result: Result<Media, MediaCaptureError>) -> Unit)? = null

	@Inject
	internal lateinit var viewModelFactory: MediaCaptureViewModel.Factory

	/**
	 * The lambda runs on first access of viewModel, so injection and mediaCaptureParameters must
	 * already be set; onCreate does both before registerForPermissions can reach the view model.
	 */
	private val viewModel by viewModels<MediaCaptureViewModel> {
		viewModelFactory.also { it.mediaCaptureParameters = mediaCaptureParameters }
	}

	/**
	 * Is null again after the fragment is recreated, which lets onStateChange tell a restored
	 * container from a fresh start.
	 */
	private var lastState: MediaCaptureState? = null

	private fun multiMediaFragment(state: MultiChoice): Fragment =
		MultiMediaFragment.Args(state.sources).newInstance()

	/**
	 * Pops the top child transaction, so a shown preview returns to the screen beneath it.
	 */
	private fun onCancel() = childFragmentManager.popBackStack()

	private fun onEvent(event: Event) =
		when (event) {
			is OnRequestPermissions -> requestPermissions(event.permissions)
			is OnPreview -> onPreview(event)
			OnCancel -> onCancel()
			is OnResult -> resultListener?.invoke(event.result)
		}

	private fun onPreview(event: OnPreview) {
		childFragmentManager.commit {
			setReorderingAllowed(true)
			replace(R.id.container, PreviewFragment.Args(event.media).newInstance())
			addToBackStack(null)
		}
	}

	private fun onStateChange(state: MediaCaptureState) {
		// After recreation the child fragment manager has already restored the container's
		// content, so replacing it again would push a duplicate screen.
		val restored = lastState == null && childFragmentManager.findFragmentById(R.id.container) != null
		// A repeated equal state also skips the transaction; either way lastState is updated so
		// that later states are compared against it.
		if (state == lastState || restored) {
			lastState = state
			return
		}
		lastState = state
		// Each state maps to exactly one child screen; only MultiChoice passes data on, its list
		// of sources.
		val fragment = when (state) {
			is MultiChoice -> multiMediaFragment(state)
			is CameraOnly -> CameraFragment()
			is GalleryPhotoOnly -> GalleryPhotoFragment()
			is GalleryVideoOnly -> GalleryVideoFragment()
		}
		// Every new screen is added to the back stack, which is what OnCancel's popBackStack
		// unwinds.
		childFragmentManager.commit {
			replace(R.id.container, fragment)
			addToBackStack(null)
		}
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		inject()

		// Must run before any viewModel access, because the factory reads this field.
		mediaCaptureParameters = Args.deserialize(arguments).mediaCaptureParameters

		// Only the granted-permission data is forwarded; the second callback argument is ignored.
		registerForPermissions { permissions, _ -> viewModel.onRequestPermissionsResult(permissions) }
		Logger.d("Start MediaCapture, config=$mediaCaptureParameters")
	}

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?,
	): View {
		binding = FragmentMediaCaptureBinding.inflate(inflater)
		return binding.root
	}

	override fun onResume() {
		super.onResume()
		// Registered on each resume, so the back key keeps reaching the view model after the
		// fragment returns to the foreground.
		binding.root.setOnKeyListeners(mapOf(KeyEvent.BackButton to { viewModel.onBackPressed() }))
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		// Observers are bound to the view lifecycle, so they are removed with the view and
		// attached again when it is recreated.
		viewModel.event.observe(viewLifecycleOwner, this::onEvent)

		viewModel.state.observe(viewLifecycleOwner, this::onStateChange)
	}
}
