/*
 * Turns a connected service into a stream of UI callbacks that tell the notification modal whether
 * firmware-update consent is needed. Each notification-state emission is reduced to per-side
 * reminder flags combined with sync state. Those flags are then mapped to a deferred action chosen
 * by laterality and by how many sides need consent. Each action runs inline on the presenter's
 * handler thread or is posted there.
 */
package com.privario.nucleussmart.controls.screen

import com.privario.nucleussmart.core.connection.SpapiService
import com.privario.sabretooth.model.Laterality
import com.privario.sabretooth.model.isSynced
import io.reactivex.Observable
import io.reactivex.functions.Function

internal class ProcessConsentRequiredTypeMapper(
        private val presenter: WfuNotificationModal.Presenter
) : Function<SpapiService, Observable<() -> Unit>> {

    override fun apply(service: SpapiService): Observable<() -> Unit> {
        // Read once per apply call; a null laterality throws here, before the stream is built.
        val laterality = service.connectors.laterality.value!!

        return presenter.startListeningNotificationState()
                .map { (_, _, syncStates, bundleStates) ->

                    val nucleusSmartBundleSynced = syncStates.isSynced
                    val shouldRemindsConsentRequiredPair = bundleStates.shouldRemindConsentRequired
                    // Combines the per-side reminder flags with the sync flags; only this combined
                    // pair drives the choice below.
                    val shouldRemindsConsentRequired = shouldRemindsConsentRequiredPair.multiply(nucleusSmartBundleSynced)

                    when {

                        // At least one side needs a reminder; with a unilateral fit there is no
                        // side to distinguish.
                        shouldRemindsConsentRequired.any { it } -> when (laterality) {
                            is Laterality.Unilateral -> {
                                // Only the lambda is built here; the subscriber decides when to
                                // invoke it.
                                return@map {

                                    // Touches the view directly when already on the handler's
                                    // looper thread, otherwise posts to that handler, so view
                                    // calls stay on one thread.
                                    if (Thread.currentThread() == presenter.handler.looper.thread) {

                                        presenter.ifViewAttached { it.onConsentRequired(false) }
                                    } else {

                                        presenter.handler.post { presenter.ifViewAttached { it.onConsentRequired(false) } }
                                    }
                                }
                            }
                            else -> when {

                                // Both sides need consent, so a single prompt covering both is
                                // shown.
                                shouldRemindsConsentRequired.all { it } -> return@map {

                                    if (Thread.currentThread() == presenter.handler.looper.thread) {

                                        presenter.ifViewAttached { it.onConsentRequired(true) }
                                    } else {

                                        presenter.handler.post { presenter.ifViewAttached { it.onConsentRequired(true) } }
                                    }
                                }
                                else -> when {

                                    // Only one side needs consent: act on that locus
                                    else -> return@map ConsentRequiredLocusAction(this, shouldRemindsConsentRequired.getLocus(true))
                                }
                            }
                        }
                        else -> return@map {

                            // No side needs a reminder, so the prompt is cleared under the same
                            // inline-or-post rule.
                            if (Thread.currentThread() == presenter.handler.looper.thread) {

                                presenter.ifViewAttached { it.onConsentNotRequired() }
                            } else {

                                presenter.handler.post(ConsentNotRequiredPostAction(presenter))
                            }
                        }
                    }
                }
    }
}
