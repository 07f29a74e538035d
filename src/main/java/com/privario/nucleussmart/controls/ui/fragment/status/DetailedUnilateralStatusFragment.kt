/*
 * Gives the shared detailed status screen a single-processor layout, binding one set of status,
 * battery and audio views. The binding is fetched through the wrapper on each read. The pair it
 * returns holds one grouping on both sides, so the base fragment can use the same two-sided path
 * as the bilateral screen.
 */
package com.privario.nucleussmart.controls.ui.fragment.status

import com.privario.nucleussmart.controls.databinding.FragmentProcessorStatusUnilateralBinding
import com.privario.nucleussmart.controls.ui.view.status.StatusItem
import com.privario.sabretooth.model.BiPair
import com.privario.sabretooth.model.Laterality
import com.privario.sabretooth.ui.fragment.ViewBindingWrapper

class DetailedUnilateralStatusFragment : BaseDetailedStatusFragment() {

    override val laterality: Laterality.Unilateral = Laterality.Unilateral()

    override val bindingWrapper: ViewBindingWrapper<FragmentProcessorStatusUnilateralBinding> =
        ViewBindingWrapper(FragmentProcessorStatusUnilateralBinding::inflate)
    private val binding: FragmentProcessorStatusUnilateralBinding
        get() = bindingWrapper.requireBinding()

    /**
     * Three items in the same status, battery, audio order that the bilateral screen uses for each
     * side.
     */
    override val introItems: List<StatusItem>
        get() = listOf(
            binding.processorStatus,
            binding.batteryLevel,
            binding.audioLevel
        )

    // A single processor serves as both sides of the pair
    override val views: BiPair<LocusDetailedViews>
        get() = LocusDetailedViews(
            null,
            binding.batteryLevel,
            binding.audioLevel,
            binding.processorStatus
        ).let { view ->
            BiPair(view, view)
        }

    companion object {

        fun newInstance() = DetailedUnilateralStatusFragment()

    }
}
