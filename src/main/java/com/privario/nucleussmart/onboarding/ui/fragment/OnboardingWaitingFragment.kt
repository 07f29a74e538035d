/*
 * Shows the onboarding waiting screen: a progress bar plus left and right sound processor images.
 * Subclasses supply the MVP view and presenter types and call onLateralityChanged with the paired
 * models. A null model hides that side's image. The progress bar is reset and styled once the view
 * exists.
 */
package com.privario.nucleussmart.onboarding.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView

import com.privario.nucleussmart.onboarding.R
import com.privario.nucleussmart.onboarding.databinding.FragmentOnboardingWaitingBinding
import com.privario.sabretooth.model.FormFactor
import com.privario.sabretooth.model.Laterality
import com.privario.sabretooth.model.ProcessorModel
import com.privario.sabretooth.screen.Screen
import com.privario.sabretooth.ui.fragment.BaseMvpFragment
import com.privario.sabretooth.ui.fragment.ViewBindingWrapper
import com.privario.sabretooth.util.isFlippedHorizontally
import com.privario.sabretooth.util.isGone

abstract class OnboardingWaitingFragment<V : Screen.View<*>, P : Screen.Presenter<V>> : BaseMvpFragment<V, P>() {

    override val bindingWrapper = ViewBindingWrapper(FragmentOnboardingWaitingBinding::inflate)

    /**
     * Read through the wrapper on each access instead of being cached in a field.
     */
    protected val binding: FragmentOnboardingWaitingBinding get() = bindingWrapper.requireBinding()

    protected val progressBar get() = binding.progressbar

    open fun onLateralityChanged(laterality: Laterality, left: ProcessorModel?, right: ProcessorModel?) {
        val imageViewLeft = binding.imgProcessorLeft
        imageViewLeft.setSoundProcessorImage(left)

        val imageViewRight = binding.imgProcessorRight
        // This is assigned on every call and is true only for a bilateral fit whose right model is
        // BTE. A unilateral fit or a non-BTE right side clears a flip left over from an earlier
        // call.
        imageViewRight.isFlippedHorizontally =
            laterality is Laterality.Bilateral && right?.formFactor == FormFactor.BTE
        imageViewRight.setSoundProcessorImage(right)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(progressBar) {
            setProgress(0f, 0f)
            setStyle(R.style.ProgressBar)
        }
    }

    private fun ImageView.setSoundProcessorImage(model: ProcessorModel?) {
        isGone = model == null
        setImageResource(
            when (model ?: return) {
                ProcessorModel.CP1000, ProcessorModel.CP1001, ProcessorModel.CP1002 -> R.drawable.ic_paired_processor_sp17
                ProcessorModel.CP1150 -> R.drawable.ic_paired_processor_sp20
            }
        )
    }
}
