/*
 * Bundles four firmware update ops built on one client, and wraps update work in a firmware-update
 * permission session. Callers pass their work to ensureAndClearPermissions, which opens the
 * session first and then clears it through the finally extension.
 */
package com.privario.sabretooth.model

import com.privario.sabretooth.rx.finally
import com.privario.spapi.SpapiClient
import com.privario.spapi.SpapiSecurityMask
import com.privario.spapi.op.FirmwareUpdateActivateOp
import com.privario.spapi.op.FirmwareUpdateStartFirmwareUpdateOp
import com.privario.spapi.op.FirmwareUpdateVerifyBlockOp
import com.privario.spapi.op.FirmwareUpdateWritePartialBlockOp
import io.reactivex.Completable

class FirmwareUpdate(val client: SpapiClient) {

    /**
     * All four ops share the client that the permission calls below also use.
     */
    val startFirmwareUpdate = FirmwareUpdateStartFirmwareUpdateOp(client)
    val writePartialBlock = FirmwareUpdateWritePartialBlockOp(client)
    val verifyBlock = FirmwareUpdateVerifyBlockOp(client)
    val activate = FirmwareUpdateActivateOp(client)

    /**
     * Opens a session that grants firmware update access before any update op runs.
     */
    fun ensurePermissions(): Completable = client.ensureAvailableSession(
            SpapiSecurityMask(firmwareUpdate = true)
    )

    /**
     * Clears the firmware update session.
     */
    fun clearPermissions(): Completable = client.clearAvailableSessions(
            SpapiSecurityMask(firmwareUpdate = true)
    )

    /**
     * The action lambda is invoked right away, while the chain is being built, so any side effect
     * outside its returned Completable happens before the session opens. Only the Completable it
     * returns runs after ensurePermissions.
     */
    fun ensureAndClearPermissions(action: FirmwareUpdate.() -> Completable): Completable =
            ensurePermissions().andThen(this.action()).finally(clearPermissions())
}
