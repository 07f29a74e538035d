/*
 * View action that opens a conversation using the pair's first element, cast to a check-request
 * root identifier.
 */
package com.privario.remotecheck.home.screen

import com.privario.cdm.CDMRecipientCheckRequest
import com.privario.cdm.CDMRootIdentifier
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

internal class OpenConversationAction<V : MvpView>(private val pair: Pair<*, *>) : MvpBasePresenter.ViewAction<V> {

    /**
     * Only pair.first is read. Because the type argument is erased, the cast checks only for
     * CDMRootIdentifier at run time.
     */
    override fun run(view: V) {
        (view as RemoteCheckHome.View).onOpenConversation((pair.first as CDMRootIdentifier<CDMRecipientCheckRequest>))
    }
}
