package com.privario.nucleussmart.pairing.ui.fragment

/**
 * Action to invoke [onCompleted] method when the view is created.
 */
internal class LoadingProcessorInformationOnCreateView(
    private val onCompleted: () -> Unit,
) : () -> Unit {

    /**
     * Nothing is set up here, so completion is signalled at once.
     */
    override fun invoke() { onCompleted() }

}
