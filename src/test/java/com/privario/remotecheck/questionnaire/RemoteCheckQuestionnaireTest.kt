/*
 * Runs the remote check activity against the virtual check store, with a task list of two
 * questionnaires, and drives it screen by screen. Fragments appear asynchronously, so every step
 * first waits for its view or text to be visible. The click, questionnaire and
 * openNextQuestionnaire helpers wrap those waits, and answerYes works the yes/no view directly.
 * Slider and text answers go straight to the questionnaire presenter rather than through widgets.
 * The test ends by checking that the check response has an end.
 */
package com.privario.remotecheck.questionnaire

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.descendants
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ActivityScenario
import com.privario.cdm.CDMQuestionnaireTaskRequest
import com.privario.clientremote.App
import com.privario.clientremote.removeAppAnalyticsLogHandlers
import com.privario.remotecheck.RemoteCheckRun
import com.privario.remotecheck.RemoteCheckRun.remoteCheckIntent
import com.privario.remotecheck.RemoteCheckRun.visibleFragments
import com.privario.remotecheck.RemoteCheckRun.visibleTexts
import com.privario.remotecheck.RemoteCheckRun.waitUntil
import com.privario.remotecheck.core.data.VirtualRemoteCheckDao
import com.privario.remotecheck.core.data.createQuestionnaire
import com.privario.remotecheck.core.data.createQuestionnaireTaskRequest
import com.privario.remotecheck.core.di.getCoreComponent
import com.privario.remotecheck.core.ui.fragment.SimpleActivityCompletedFragment
import com.privario.remotecheck.progress.ui.fragment.RemoteCheckProgressFragment
import com.privario.remotecheck.questionnaire.model.IntAnswer
import com.privario.remotecheck.questionnaire.model.TextAnswer
import com.privario.remotecheck.questionnaire.ui.fragment.QuestionnaireFragment
import com.privario.remotecheck.questionnaire.ui.fragment.QuestionnaireIntroFragment
import com.privario.remotecheck.questionnaire.ui.view.BinaryAnswerView
import com.privario.remotecheck.questionnaire.ui.view.QuestionItemView
import org.junit.After
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * A check of two questionnaires (the demo's slider and yes/no questions, then one text
 * question). The progress list opens questionnaire 1, its answers are given on the questionnaire
 * screen (the yes/no one on its own views: "Yes" and the supplementary answer it asks for), its
 * completion leads back to the list, which opens questionnaire 2; answering that last activity
 * completes the check.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class RemoteCheckQuestionnaireTest {

    private val app = RemoteCheckRun.app

    @After
    fun tearDown() = removeAppAnalyticsLogHandlers()

    private inline fun <reified F : Fragment> FragmentActivity.click(id: Int) {
        // The button is looked up again on each poll because the fragment may be replaced; the
        // lookup gives null while no visible F has a view with this id.
        val button = { visibleFragments().filterIsInstance<F>().firstOrNull()?.view?.findViewById<TextView>(id) }
        // The click waits until the button is both shown and enabled, since a disabled button
        // ignores clicks.
        waitUntil("the button of ${F::class.simpleName}") { button()?.let { it.isShown && it.isEnabled } == true }
        button()!!.performClick()
    }

    private fun FragmentActivity.questionnaire(current: Int, total: Int): QuestionnaireFragment {
        // Waiting for this formatted progress text confirms that the presenter has moved to the
        // expected page before the fragment is used.
        val progress = getString(R.string.questionnaire_progress, current, total)
        waitUntil("question $current of $total") { progress in visibleTexts() }
        // single() fails if more than one questionnaire fragment is visible at once.
        return visibleFragments().filterIsInstance<QuestionnaireFragment>().single()
    }

    private fun FragmentActivity.openNextQuestionnaire(title: Int) {
        click<RemoteCheckProgressFragment>(com.privario.remotecheck.progress.R.id.btn_continue)
        // The wait needs both the intro fragment and this title, so the intro of the other
        // questionnaire cannot satisfy it.
        waitUntil("the intro of ${getString(title)}") {
            visibleFragments().any { it is QuestionnaireIntroFragment } && getString(title) in visibleTexts()
        }
        click<QuestionnaireIntroFragment>(com.privario.remotecare.core.R.id.btn_start)
    }

    /** "Yes" on the yes/no question opens its supplementary question; once that is answered, continue submits both. */
    private fun answerYes(questionnaire: QuestionnaireFragment, supplementary: String) {
        // The questionnaire page must contain exactly one BinaryAnswerView.
        val answer = (questionnaire.requireView() as ViewGroup).descendants.filterIsInstance<BinaryAnswerView>().single()
        // Walks up the parent chain to the nearest QuestionItemView, whose continue button belongs
        // to this question.
        val item = generateSequence(answer.parent) { it.parent }.filterIsInstance<QuestionItemView>().first()
        // The first toggle is the one that opens the supplementary question, which is filled in
        // next.
        answer.findViewById<View>(R.id.btn_toggle_1)!!.performClick()
        answer.supplementaryView.setText(supplementary)
        val next = item.findViewById<View>(R.id.btn_continue)!!
        // Continue becomes enabled only once the supplementary answer is set.
        waitUntil("continue after the supplementary answer") { next.isEnabled }
        next.performClick()
    }

    @Test
    fun bothQuestionnairesAreAnsweredInTurn() {
        // The cast holds only while the core component hands out the virtual store.
        val dao = app.getCoreComponent(true).provideRemoteCheckDao() as VirtualRemoteCheckDao
        // The demo's single questionnaire task is kept and a second questionnaire, built with the
        // store's helpers, is added, so the check has exactly two activities.
        val demoQuestionnaire = dao.getTaskRequests(dao.getCheckRequest()).blockingGet()!!
            .filterIsInstance<CDMQuestionnaireTaskRequest>().single()
        dao.setTaskRequests(listOf(demoQuestionnaire, dao.createQuestionnaireTaskRequest(dao.createQuestionnaire(1))))

        ActivityScenario.launch<FragmentActivity>(remoteCheckIntent()).use { scenario ->
            scenario.onActivity { activity ->
                val home = com.privario.remotecheck.home.R.string.home_status_due_now
                // Home must show the check as due before the processors are connected and continue
                // is pressed.
                waitUntil("the check due on home") { activity.getString(home) in activity.visibleTexts() }
                RemoteCheckRun.connectProcessors()
                activity.findViewById<TextView>(com.privario.remotecheck.home.R.id.btn_continue)!!.performClick()

                activity.openNextQuestionnaire(R.string.remote_check_questionnaire_1_intro_title)
                // Questionnaire 1 has two pages: the slider is answered with 7, then the yes/no
                // question follows.
                activity.questionnaire(1, 2).presenter.processSliderAnswer(IntAnswer(7), null, "en")
                answerYes(activity.questionnaire(2, 2), "It fell into water.")
                // The completion screen of questionnaire 1 leads back to the progress list.
                activity.click<SimpleActivityCompletedFragment>(com.privario.remotecare.core.R.id.btn_continue)

                activity.openNextQuestionnaire(R.string.remote_check_questionnaire_2_intro_title)
                // Questionnaire 2 has a single text page, and answering it is the check's last
                // activity.
                activity.questionnaire(1, 1).presenter.processTextAnswer(TextAnswer("All good."), "en")
                waitUntil("questionnaire 2 completed") {
                    activity.visibleFragments().any { it is SimpleActivityCompletedFragment }
                }
                // A non-null end on the check response shows that the whole check completed.
                assertNotNull(dao.getCheckResponse()!!.end)
            }
        }
    }
}
