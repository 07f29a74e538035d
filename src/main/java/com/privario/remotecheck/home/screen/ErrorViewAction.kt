/*
 * Maps a throwable to a RemoteCheckHome.Error and shows it on the view, using the same case rules
 * as ErrorFromRunnableViewAction. The home presenter is read for the customisable app-version
 * message and for its disposables. Any throwable not matched below ends the presenter's
 * subscriptions.
 */
package com.privario.remotecheck.home.screen

import com.privario.remotecheck.core.data.DataIntegrityError
import com.privario.remotecheck.core.provider.DisconnectedProcessorsError
import com.privario.remotecheck.core.provider.IncompatibleImplantError
import com.privario.remotecheck.core.provider.InsufficientAppVersionError
import com.privario.remotecheck.core.provider.InsufficientFirmwareVersionError
import com.privario.remotecheck.core.utils.disconnected
import com.privario.remotecheck.core.utils.isBilateral
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter.ViewAction

class ErrorViewAction(
    private val throwable: Throwable,
    private val presenter: RemoteCheckHome.Presenter
) : ViewAction<RemoteCheckHome.View> {
    /**
     * The order of the when branches matters. A RemoteCheckHome.Error is shown as is. Firmware
     * errors name one locus only when bilateral with a single incompatible locus; an empty list or
     * two loci give InsufficientFirmwareVersionAllError. Data integrity errors keep the original
     * message.
     */
    override fun run(view: RemoteCheckHome.View) {
        // Disconnected processors: bilateral with one disconnected processor reports that
        // processor's locus; otherwise the plural error records whether the pair is bilateral.
        // Incompatible implants: bilateral with a list size other than 2 reports the first locus;
        // two loci, or a non-bilateral pair, report IncompatibleAllImplantsError.
        view.showError(
            when (throwable) {
                is RemoteCheckHome.Error -> throwable
                is InsufficientFirmwareVersionError -> throwable.incompatibleLoci.singleOrNull()
                    ?.takeIf { throwable.isBilateral() }
                    ?.let { RemoteCheckHome.Error.InsufficientFirmwareVersionError(it) }
                    ?: RemoteCheckHome.Error.InsufficientFirmwareVersionAllError()
                is InsufficientAppVersionError -> RemoteCheckHome.Error.InsufficientAppVersionError(
                    presenter.appConfig.customisableTexts.remoteCheckErrorInsufficientAppVersionMessage
                )
                is DataIntegrityError -> RemoteCheckHome.Error.DataIntegrityError(throwable.message)
                is DisconnectedProcessorsError -> throwable.pairedProcessors.disconnected
                    .takeIf { throwable.pairedProcessors.isBilateral() && it.size == 1 }
                    ?.let { RemoteCheckHome.Error.DisconnectedProcessorError(it[0].locus) }
                    ?: RemoteCheckHome.Error.DisconnectedProcessorsError(throwable.pairedProcessors.isBilateral())
                is IncompatibleImplantError -> throwable.incompatibleLoci
                    .takeIf { it.size != 2 && throwable.isBilateral() }
                    ?.let { RemoteCheckHome.Error.IncompatibleImplantError(it.first()) }
                    ?: RemoteCheckHome.Error.IncompatibleAllImplantsError()
                else -> RemoteCheckHome.Error.UnexpectedError(throwable.message).also {
                    // Because also runs as the argument is evaluated, the presenter's disposables
                    // are disposed before showError is called with UnexpectedError.
                    presenter.disposables.dispose()
                }
            }
        )
    }
}
