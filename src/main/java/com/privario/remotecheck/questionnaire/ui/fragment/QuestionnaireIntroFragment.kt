/*
 * Shows the intro screen for one of two questionnaires, picking its title, HTML description and
 * background from the QuestionnaireType stored in the fragment arguments. newInstance packs the
 * index, type, activity info and tested locus into a Bundle, and the lazy type property reads the
 * type back. The overridden properties and onStartClicked therefore work only once arguments are
 * attached. Pressing start hands info and type to the hosting activity's
 * QuestionnaireIntroNavigation.
 */
package com.privario.remotecheck.questionnaire.ui.fragment

import android.os.Bundle
import com.privario.remotecheck.core.model.ActivityInfo
import com.privario.remotecheck.core.model.AnalyticsActivityType
import com.privario.remotecheck.core.ui.fragment.BaseActivityIntroFragment
import com.privario.remotecheck.core.utils.putActivityInfo
import com.privario.remotecheck.core.utils.putIndex
import com.privario.remotecheck.core.utils.putTestedLocus
import com.privario.remotecheck.questionnaire.R
import com.privario.remotecheck.questionnaire.model.QuestionnaireType
import com.privario.remotecheck.questionnaire.navigation.QuestionnaireIntroNavigation
import com.privario.remotecheck.questionnaire.util.getQuestionnaireType
import com.privario.remotecheck.questionnaire.util.putQuestionnaireType
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.screen.Screen
import com.privario.sabretooth.util.CompatUtils
import com.privario.sabretooth.util.getNavigation

/**
 * The [Fragment] displaying some information about the questionnaire.
 */
class QuestionnaireIntroFragment : BaseActivityIntroFragment<Screen.EmptyView, Screen.EmptyPresenter>() {

    override val isBilateral: Boolean = false

    override val contentText: CharSequence
        get() {
            // A when used as an expression without else must cover every QuestionnaireType, so a
            // new type needs a branch here, in introTitleResId and in introBackgroundResId.
            val descriptionId = when (type) {
                QuestionnaireType.QUESTIONNAIRE_1 -> R.string.remote_check_questionnaire_1_intro_description
                QuestionnaireType.QUESTIONNAIRE_2 -> R.string.remote_check_questionnaire_2_intro_description
            }

            // toString() drops any resource styling, so only the HTML markup in the text is
            // rendered; trim strips leading and trailing whitespace, such as line breaks left by
            // the HTML conversion.
            return CompatUtils.makeSpannedFromHtml(getText(descriptionId).toString()).trim()
        }

    override val analyticsActivityType: AnalyticsActivityType
        get() {
            return AnalyticsActivityType.QUESTIONNAIRE
        }

    override val introTitleResId: Int
        get() {
            return when (type) {
                QuestionnaireType.QUESTIONNAIRE_1 -> R.string.remote_check_questionnaire_1_intro_title
                QuestionnaireType.QUESTIONNAIRE_2 -> R.string.remote_check_questionnaire_2_intro_title
            }
        }

    /**
     * Read once, on first use; if no arguments are set, requireArguments throws
     * IllegalStateException.
     */
    private val type: QuestionnaireType by lazy {
        requireArguments().getQuestionnaireType()
    }

    override val introBackgroundResId: Int
        get() {
            return when (type) {
                QuestionnaireType.QUESTIONNAIRE_1 -> R.drawable.bg_remote_check_questionnaire_intro_1
                QuestionnaireType.QUESTIONNAIRE_2 -> R.drawable.bg_remote_check_questionnaire_intro_2
            }
        }

    override fun onStartClicked() {
        // The fragment does not navigate itself; the activity's navigation receives the start
        // event with info and type.
        with(requireActivity().getNavigation<QuestionnaireIntroNavigation>()) {
            onQuestionnaireIntroStart(info, type)
        }
    }

    override fun createPresenter(): Screen.EmptyPresenter {
        return Screen.EmptyPresenter
    }

    companion object {
        fun newInstance(
            index: Int,
            type: QuestionnaireType,
            info: ActivityInfo,
            testedLocus: Locus
        ): QuestionnaireIntroFragment {
            // Fragment arguments survive system recreation, unlike constructor parameters.
            return QuestionnaireIntroFragment().apply {
                arguments = Bundle()
                    .putActivityInfo(info)
                    .putQuestionnaireType(type)
                    .putIndex(index)
                    .putTestedLocus(testedLocus)
            }
        }
    }
}
