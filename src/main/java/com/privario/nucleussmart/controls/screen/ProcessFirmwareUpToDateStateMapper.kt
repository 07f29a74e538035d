/*
 * Chooses which view callback to run after a firmware up-to-date state arrives. It marks sides
 * that are synced, not excluded and not needing consent. It then returns a lambda that dismisses
 * the view, runs the unilateral action, or reports both sides or a single side.
 */
package com.privario.nucleussmart.controls.screen

import com.privario.sabretooth.model.Laterality
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.model.isSynced
import io.reactivex.functions.Function

internal class ProcessFirmwareUpToDateStateMapper(
    private val presenter: WfuNotificationModal.Presenter,
    private val laterality: Laterality
) : Function<WfuNotificationModal.CombinedDataNotificationState, () -> Unit> {
    override fun apply(state: WfuNotificationModal.CombinedDataNotificationState): () -> Unit {
        val (excludedIm, _, syncStateIm, bundleStateIm) = state

        // Synced sides that are not excluded
        val firmwareSyncIm = Locus.map(MultiplyNegatedLocus(syncStateIm.isSynced(), excludedIm))

        // ...and that do not require consent
        val consentResultIm = bundleStateIm.mapToPair(ConsentRequiredLocii::contains)
        val applyUpdateIm = Locus.map(MultiplyNegatedLocus(firmwareSyncIm, consentResultIm))

        return when {
            applyUpdateIm.none { it } -> {
                { presenter.applyView { it.onDismiss() } }
            }
            // Checked before the all-true case, so a unilateral setup never reaches
            // onFirmwareUpToDateBoth.
            laterality is Laterality.Unilateral -> {
                { presenter.applyView(FirmwareUpToDateUnilateralAction()) }
            }
            applyUpdateIm.all { it } -> {
                { presenter.applyView { it.onFirmwareUpToDateBoth() } }
            }
            else -> {
                // Reached when some but not all sides are true; the locus holding true is passed
                // to the view.
                val locus = applyUpdateIm.getLocus(true);
                { presenter.applyView { it.onFirmwareUpToDate(locus) } }
            }
        }
    }
}
