/*
 * Shows a tabbed pager of media sources that are passed in through fragment arguments. Callers
 * build the fragment with Args.newInstance, which stores the source list in the arguments bundle.
 * onViewCreated reads the list back with Args.deserialize and hands it to a MultiMediaPagerAdapter
 * on the child fragment manager. It also links the TabLayout to the ViewPager.
 */
package com.lanmezo.mediacapture.presenter.views.multimedia

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.lanmezo.mediacapture.databinding.FragmentMultiMediaBinding
import com.lanmezo.mediacapture.presenter.Source

class MultiMediaFragment : Fragment() {

    private lateinit var binding: FragmentMultiMediaBinding
    /**
     * Both getters read through binding, so they must not be used before onCreateView assigns it.
     */
    private val tableLayout: TabLayout get() = binding.tabLayout
    private val viewPager: ViewPager get() = binding.viewPager

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentMultiMediaBinding.inflate(inflater)
        return binding.root

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tableLayout.setupWithViewPager(viewPager)
        val pagerAdapter = MultiMediaPagerAdapter(requireContext(), childFragmentManager, 1)
        pagerAdapter.setSources(Args.deserialize(arguments).sources)
        viewPager.adapter = pagerAdapter
    }

    class Args(val sources: List<Source>) {

        fun newInstance() =
            MultiMediaFragment().apply {
                arguments = Bundle().apply {
                    // The copy is needed because putParcelableArrayList accepts only an ArrayList,
                    // while sources may be any List.
                    putParcelableArrayList(MULTI_MEDIA_MODS, ArrayList(sources))
                }
            }

        companion object {
            private const val MULTI_MEDIA_MODS =
                "com.lanmezo.mediacapture.presenter.views.multimedia.MultiMediaFragment.MULTI_MEDIA_MODS"

            /**
             * Throws IllegalArgumentException if the bundle is null or lacks the list, so the
             * fragment has to be created through newInstance.
             */
            fun deserialize(arguments: Bundle?) =
                arguments?.let {
                    Args(
                        sources = it.getParcelableArrayList(MULTI_MEDIA_MODS)
                            ?: throw IllegalArgumentException("A mod list must be provided, use MultiMediaFragment.Args")
                    )
                } ?: throw IllegalArgumentException("An argument must be provided, use MultiMediaFragment.Args")
        }
    }

}
