/*
 * Shared interface that both Dagger components implement, so callers get presenters and the data
 * access object without knowing which mode produced them.
 */
package com.privario.remotecounselling.di

import com.privario.remotecounselling.data.RemoteCounsellingDao
import com.privario.remotecounselling.screen.Conversation
import com.privario.remotecounselling.screen.ConversationList

interface RemoteCounsellingComponent {
    // region Presenters
    fun conversationPresenter(): Conversation.Presenter

    fun conversationListPresenter(): ConversationList.Presenter
    // endregion

    // region Data
    fun remoteCounsellingDao(): RemoteCounsellingDao
    // endregion
}
