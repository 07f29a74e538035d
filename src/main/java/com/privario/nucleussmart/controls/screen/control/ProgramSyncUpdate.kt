/*
 * Update function that replaces any program value with a copy of the presenter's default program,
 * with isSynced read from the connector when invoked.
 */
package com.privario.nucleussmart.controls.screen.control

import com.privario.nucleussmart.controls.model.ProgramValue
import com.privario.sabretooth.connection.SpapiConnector

internal class ProgramSyncUpdate(
    private val connector: SpapiConnector
) : (ProgramValue?) -> ProgramValue? {

    override fun invoke(oldValue: ProgramValue?): ProgramValue? {
        return RootControl.Presenter.DEFAULT_PROGRAM.copy(isSynced = connector.isSynced)
    }
}
