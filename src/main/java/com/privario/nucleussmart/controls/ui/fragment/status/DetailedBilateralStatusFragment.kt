/*
 * Supplies the shared detailed status screen with a two-sided layout, binding left and right
 * processor status, battery and audio views from one inflated layout. The base fragment gets a
 * laterality, a binding wrapper, an ordered intro list and a left/right pair of view groupings.
 * The binding, intro list and pairs are fetched through the wrapper on every read, so each read
 * uses whatever binding the wrapper holds at that moment.
 */
package com.privario.nucleussmart.controls.ui.fragment.status

import com.privario.nucleussmart.controls.databinding.FragmentProcessorStatusBilateralBinding
import com.privario.nucleussmart.controls.ui.view.status.StatusItem
import com.privario.sabretooth.model.BiPair
import com.privario.sabretooth.model.Laterality
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.ui.fragment.ViewBindingWrapper

class DetailedBilateralStatusFragment : BaseDetailedStatusFragment() {

    override val laterality: Laterality.Bilateral = Laterality.Bilateral(true)

    override val bindingWrapper: ViewBindingWrapper<FragmentProcessorStatusBilateralBinding> =
        ViewBindingWrapper(FragmentProcessorStatusBilateralBinding::inflate)
    private val binding: FragmentProcessorStatusBilateralBinding
        get() = bindingWrapper.requireBinding()

    /**
     * All left items come before all right items, each side ordered status, battery, audio.
     */
    override val introItems: List<StatusItem>
        get() = listOf(
                binding.processorStatusLeft,
                binding.batteryLevelLeft,
                binding.audioLevelLeft,

                binding.processorStatusRight,
                binding.batteryLevelRight,
                binding.audioLevelRight
        )

    /**
     * Each grouping takes its locus, then battery, audio and status views, an argument order
     * unlike the intro list's.
     */
    override val views: BiPair<LocusDetailedViews>
        get() = BiPair(
                LocusDetailedViews(
                        Locus.LEFT,
                        binding.batteryLevelLeft,
                        binding.audioLevelLeft,
                        binding.processorStatusLeft),
                LocusDetailedViews(Locus.RIGHT,
                        binding.batteryLevelRight,
                        binding.audioLevelRight,
                        binding.processorStatusRight))

    companion object {

        fun newInstance() = DetailedBilateralStatusFragment()

    }

}
