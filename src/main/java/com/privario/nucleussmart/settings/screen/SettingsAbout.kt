/*
 * Drives an About settings screen, pushing app and phone details to a view and, when in connected
 * mode, live processor and implant data for each connector. On attach, the presenter sends the app
 * version and a formatted phone name to the view. start() only subscribes to the service when
 * setMode(true) was called beforehand. startInternal then wires laterality and, for each usable
 * connector, streams of firmware, device number, recipient, implant information and, if supported,
 * battery health, all tagged with the connector's locus. Every subscription lands in one
 * CompositeDisposable that stop() clears.
 */
package com.privario.nucleussmart.settings.screen

import android.content.Context
import android.os.Build
import com.privario.common.util.SLog
import com.privario.nucleussmart.settings.model.ImplantCheckStatus
import com.privario.nucleussmart.settings.model.ImplantInformationValue
import com.privario.nucleussmart.settings.model.canBeIdentified
import com.privario.nucleussmart.settings.model.implantCheckStatus
import com.privario.sabretooth.connection.BaseSpapiService
import com.privario.sabretooth.connection.SpapiConnector
import com.privario.sabretooth.model.ApplicationConfiguration
import com.privario.sabretooth.model.DeviceConfigurationContainer
import com.privario.sabretooth.model.Laterality
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.model.Recipient
import com.privario.sabretooth.model.isPreRelease
import com.privario.sabretooth.model.toBatteryHealthRating
import com.privario.sabretooth.model.toLegacy
import com.privario.sabretooth.rx.observeOnMain
import com.privario.sabretooth.rx.plusAssign
import com.privario.sabretooth.screen.BasicSpapiConnectedPresenter
import com.privario.sabretooth.screen.Screen
import com.privario.sabretooth.util.Option
import com.privario.sabretooth.util.capitalize
import com.privario.sabretooth.util.getClipboardManager
import com.privario.sabretooth.util.setPrimaryClipPlainText
import com.privario.sabretooth.util.toNullable
import com.privario.sabretooth.util.toOption
import com.privario.spapi.`val`.BatteryHealthStatusRatingVal
import com.privario.spapi.`val`.DeviceNumberVal
import com.privario.spapi.`val`.FirmwareVersionVal
import com.privario.wfu.util.toAnalyticsString
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import java.util.Locale
import javax.inject.Inject

object SettingsAbout {

    sealed class Error : Screen.Error()

    /**
     * Callbacks that take a Locus let the view tell apart updates coming from different
     * connectors.
     */
    interface View : Screen.View<Error> {
        fun onUpdateDeviceInfo(deviceNumber: DeviceNumberVal, locus: Locus)
        fun onUpdateLaterality(laterality: Laterality)
        fun onUpdateRecipientInfo(recipient: Recipient, locus: Locus)
        fun onUpdateFirmware(version: FirmwareVersionVal, locus: Locus)
        fun onUpdateBatteryHealthRating(rating: BatteryHealthStatusRatingVal.Enum, locus: Locus)
        fun onShowImplantInformation(information: ImplantInformationValue?, locus: Locus)
        fun onUpdateAppVersion(version: String)
        fun onUpdateAppMobileDevice(mobileDevice: String?)
        fun onShowBuildInfo(buildInfo: String)
        fun onStartTermsOfUse()
        fun onStartAttributions()
        fun onStartRegulatory()
        fun onStartDiagnostics()
        fun onStartPrivacyPolicy(url: String)
        fun onStartReplaceProcessorBatteryLearnMore(url: String)
        fun onCopiedToClipboard(field: String)
        fun onEnableFirmwareVersion()
    }

    class Presenter @Inject constructor(private val appConfiguration: ApplicationConfiguration,
                                        override val serviceConnector: BaseSpapiService.Connector<BaseSpapiService>,
                                        private val appContext: Context)
        : BasicSpapiConnectedPresenter<View>() {

        /**
         * clear() in stop() disposes the contents but keeps the container usable, so a later
         * start() can add new subscriptions to it.
         */
        private val disposables = CompositeDisposable()

        /**
         * Starts false, so start() and stop() skip the service and base-class lifecycle until
         * setMode(true) is called.
         */
        private var modeConnected = false

        override fun attachView(view: View) {
            super.attachView(view)
            // Local data needs no connection and is sent on every attach, whatever the mode.
            loadLocalData()
        }

        /**
         * Joins the sanitized manufacturer, the brand in parentheses and the model with spaces,
         * e.g. Acme, Nova, X1 give "Acme (Nova) X1".
         */
        private fun formatMobileDevice(): String? = run {
            val manufacturer = Build.MANUFACTURER.sanitize()
            val brand = Build.BRAND.sanitize()
            val model = Build.MODEL.sanitize()

            mutableListOf<String>().also { list ->
                if (manufacturer != null) {
                    list.add(manufacturer)
                }
                // Brand is skipped when it equals the manufacturer ignoring case; Locale.ROOT
                // keeps that comparison independent of the phone's language. With a null
                // manufacturer, a present brand is always added.
                if (brand != null && manufacturer?.lowercase(Locale.ROOT) != brand.lowercase(Locale.ROOT)) {
                    list.add("($brand)")
                }
                if (model != null) {
                    list.add(model)
                }
            }.let { components ->
                if (components.isNotEmpty()) {
                    components.joinToString(" ")
                } else {
                    // Null when all three fields are missing or "unknown", which the view receives
                    // as is.
                    null
                }
            }
        }

        /**
         * Maps the literal "unknown" to null before trimming, so absent fields drop out of
         * formatMobileDevice.
         */
        private fun String?.sanitize(): String? =
                this?.takeUnless { it == "unknown" }
                        ?.trim()
                        ?.capitalize()

        /**
         * Only called from initSubscriptions once the processor reports battery-health support,
         * and it adds to the same disposables.
         */
        private fun initSubscriptionToBatteryHealthRating(connector: SpapiConnector) {
            disposables +=
                    connector.batteryHealth
                            .filter {
                                // Both fields must be present, and the non-null assertion below
                                // relies on toBatteryHealthRating yielding a value in that case.
                                // distinctUntilChanged then passes on only changes in the rating.
                                it.rating != null && it.percentage != null
                            }
                            .map { it.toBatteryHealthRating()!!  }
                            .distinctUntilChanged()
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe {
                                applyView { _ ->
                                    onUpdateBatteryHealthRating(it, connector.locus)
                                }
                            }
        }

        /**
         * Called once per usable connector, so each connector gets its own set of streams whose
         * view updates carry that connector's locus.
         */
        private fun initSubscriptions(connector: SpapiConnector) {
            disposables +=
                    connector.firmwareVersion
                            .observeOnMain()
                            .subscribe {
                                applyView { _ ->
                                    onUpdateFirmware(it, connector.locus)
                                }
                            }

            disposables +=
                    connector.deviceNumber
                            .observeOnMain()
                            .subscribe {
                                applyView { _ ->
                                    onUpdateDeviceInfo(it, connector.locus)
                                }
                            }

            disposables += connector.deviceConfiguration
                    .observeOnMain()
                    .subscribe {
                        applyView { _ -> onUpdateRecipientInfo(it.recipient.toLegacy(), connector.locus) }
                    }

            // Only the first capabilities value is checked, so the battery subscription is set up
            // at most once per connector per start.
            disposables +=
                    connector.processorCapabilities
                            .firstElement()
                            .subscribe {
                                if (it.hasBatteryHealthStatus) {
                                    initSubscriptionToBatteryHealthRating(connector)
                                }
                            }

            // combineLatest emits nothing until both the configuration and the implant check
            // status have emitted, then re-emits on a change to either.
            disposables +=
                    Observable.combineLatest(connector.deviceConfiguration,
                            connector.implantCheckStatus,
                            BiFunction { config: DeviceConfigurationContainer, status: ImplantCheckStatus ->
                                if (config.implant.canBeIdentified) {
                                    // The non-null assertion relies on canBeIdentified having ruled
                                    // out a null model; an implant that cannot be identified falls
                                    // to the empty branch instead.
                                    val modelEnum = config.implant.model!!.get()
                                    ImplantInformationValue(modelEnum, status).toOption()
                                } else {
                                    // An unidentifiable implant becomes Option.Empty, which
                                    // toNullable turns into null for the view.
                                    Option.Empty
                                }
                            })
                            .observeOnMain()
                            .subscribe {
                                applyView { _ -> onShowImplantInformation(it.toNullable(), connector.locus) }
                            }
        }

        private fun loadLocalData() {
            val appVersion = appConfiguration.versionName
            val mobileDevice = formatMobileDevice()
            applyView {
                onUpdateAppVersion(appVersion)
                onUpdateAppMobileDevice(mobileDevice)
            }

            // Only pre-release builds enable the firmware version on the view, which
            // processFirmwareVersionPressed serves.
            if (appConfiguration.isPreRelease) {
                applyView {
                    onEnableFirmwareVersion()
                }
            }
        }

        /**
         * The service is subscribed twice, once for laterality and once for the connectors.
         * Failures on either are only logged.
         */
        private fun startInternal() {

            disposables += service
                    .flatMapObservable { it.connectors.laterality }
                    .subscribe({
                        applyView { _ -> onUpdateLaterality(it) }
                    }, {
                        SLog.d("Failed to get laterality.")
                    })

            disposables +=
                    service.subscribe({
                        // Only connectors listed as usable get subscriptions, so other connectors
                        // produce no view updates.
                        it.usableConnectors.forEach { subscriptionConnector ->
                            initSubscriptions(subscriptionConnector)
                        }
                    }, { SLog.d("Failed to fetch service.") })
        }

        //region PUBLIC INTERFACE
        fun attributions() {
            applyView { onStartAttributions() }
        }

        /**
         * When no clipboard manager is available nothing is copied, yet the view is still told the
         * field was copied.
         */
        fun copyToClipboard(field: String, value: String) {
            appContext.getClipboardManager()?.setPrimaryClipPlainText(field, value)

            applyView { onCopiedToClipboard(field) }
        }

        fun diagnostics() {
            applyView { onStartDiagnostics() }
        }

        fun privacyPolicy() {
            applyView { onStartPrivacyPolicy(appConfiguration.urls.privacyPolicy) }
        }

        fun processFirmwareVersionPressed(locus: Locus) {
            // Reads the current firmware version of the connector at the given locus. The non-null
            // assertion expects that connector to hold a version already.
            disposables += service.map { it.connectors[locus].firmwareVersion.value!!.toAnalyticsString() }
                .observeOnMain()
                .subscribe { buildInfo ->
                    applyView { onShowBuildInfo(buildInfo) }
                }
        }

        fun processReplaceProcessorBatteryLearnMorePressed() {
            applyView { onStartReplaceProcessorBatteryLearnMore(appConfiguration.urls.customerService) }
        }

        fun regulatory() {
            applyView { onStartRegulatory() }
        }

        /**
         * Has to be called before start(), since start() and stop() both read this flag to decide
         * whether to touch the service.
         */
        fun setMode(connected: Boolean) {
            modeConnected = connected
        }

        fun termsOfUse() {
            applyView { onStartTermsOfUse() }
        }
        //endregion

        //region BasicSpapiConnectedPresenter IMPLEMENTATION
        override fun start() {
            // Outside connected mode, neither the base-class start nor any service subscription
            // runs.
            if (modeConnected) {
                super.start()
                startInternal()
            }
        }

        override fun stop() {
            // Clears unconditionally. super.stop() stays paired with the super.start() call above
            // as long as the mode is unchanged between start and stop.
            disposables.clear()

            if (modeConnected) {
                super.stop()
            }
        }
        //endregion
    }
}
