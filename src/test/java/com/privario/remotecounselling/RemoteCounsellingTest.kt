/*
 * Launches the remote counselling intent and, using polling waits, checks three things in turn:
 * the conversation list appears, the first conversation opens with its messages, and a sent
 * message joins that thread.
 */
package com.privario.remotecounselling

import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ActivityScenario
import com.privario.clientremote.App
import com.privario.clientremote.removeAppAnalyticsLogHandlers
import com.privario.remotecheck.RemoteCheckRun.remoteCounsellingIntent
import com.privario.remotecheck.RemoteCheckRun.visibleFragments
import com.privario.remotecheck.RemoteCheckRun.visibleTexts
import com.privario.remotecheck.RemoteCheckRun.waitUntil
import com.privario.remotecounselling.ui.fragment.ConversationFragment
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * AppNavigation opens remote counselling in demo mode on the conversation list; a
 * conversation opens with its messages, and a message sent there joins the thread.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class RemoteCounsellingTest {

    @After
    fun tearDown() = removeAppAnalyticsLogHandlers()

    @Test
    fun conversationListConversationAndSend() {
        ActivityScenario.launch<FragmentActivity>(remoteCounsellingIntent()).use { scenario ->
            scenario.onActivity { activity ->
                waitUntil("the conversation list") { "Hi Eden, please change your processor settings." in activity.visibleTexts() }

                // The list's recycler; its first holder must already be laid out, or the !! fails.
                val list = activity.findViewById<RecyclerView>(R.id.recycler)!!
                list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
                // Counts the messages in the visible ConversationFragment's recycler and gives 0
                // while no conversation is shown, so the wait below also covers the fragment
                // appearing.
                fun messageCount() = activity.visibleFragments().filterIsInstance<ConversationFragment>().firstOrNull()
                    ?.view?.findViewById<RecyclerView>(R.id.recycler)?.adapter?.itemCount ?: 0
                waitUntil("the conversation with its messages") { messageCount() > 0 }
                // The count before sending is kept so the next wait proves that messages were
                // added, not merely that some are shown.
                val before = messageCount()

                activity.findViewById<EditText>(R.id.edit_message)!!.setText("The new settings are fine, thank you.")
                activity.findViewById<android.view.View>(R.id.btn_send)!!.performClick()
                waitUntil("the sent message in the thread") { messageCount() > before }
                // A larger count alone could come from another item, so the sent text itself must
                // also be visible.
                waitUntil("the sent message shown") { "The new settings are fine, thank you." in activity.visibleTexts() }
            }
        }
    }
}
