/*
 * Builds the proximity help text from a string array resource and shows it in a single text view.
 * The first array entry is plain introductory text. Every later entry becomes a step marked with a
 * NumberSpan carrying its index, and an empty line follows each entry except the last step. An
 * empty array yields empty text.
 */
package com.privario.nucleussmart.fmp.ui.fragment.proximity

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.privario.nucleussmart.fmp.R
import com.privario.nucleussmart.fmp.databinding.FragmentProximityHelpBinding
import com.privario.sabretooth.screen.Screen
import com.privario.sabretooth.ui.fragment.BaseMvpFragment
import com.privario.sabretooth.util.appendEmptyLine
import com.privario.sabretooth.util.appendWithSpan
import com.privario.sabretooth.util.view.NumberSpan

/**
 * This is the fragment that provides the help content on the Proximity screen.
 */
class ProximityHelpFragment : BaseMvpFragment<Screen.EmptyView, Screen.EmptyPresenter>() {

    override fun createPresenter(): Screen.EmptyPresenter {
        // The screen has no presenter logic, so the shared empty presenter is returned.
        return Screen.EmptyPresenter
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_proximity_help, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        with(FragmentProximityHelpBinding.bind(view)) {
            txtContent.text = buildContent()
        }
    }

    private fun buildContent(): CharSequence {
        val texts = resources.getStringArray(R.array.find_my_processor_proximity_help_content)
        // Margin in pixels handed to every NumberSpan built below.
        val numberStepTextMargin = resources.getDimensionPixelSize(
            R.dimen.fmp_proximity_help_step_text_margin
        )

        return SpannableStringBuilder().apply {
            texts.forEachIndexed { stepNumber, stepText ->
                when {
                    // Index 0 is the introduction and gets no number, so the step numbers match
                    // the array indexes. For a four-entry array, entries 1 to 3 show as steps 1, 2
                    // and 3.
                    stepNumber == 0 -> {
                        append(stepText)
                        appendEmptyLine()
                    }
                    else -> {
                        appendWithSpan(stepText, NumberSpan(stepNumber, numberStepTextMargin))

                        // No blank line is added after the final step, so the text does not end in
                        // empty space. An array holding only the introduction still ends with the
                        // empty line appended above.
                        if (stepNumber != texts.size - 1) {
                            appendEmptyLine()
                        }
                    }
                }
            }
        }
    }

    companion object {
        fun newInstance() = ProximityHelpFragment()
    }
}
