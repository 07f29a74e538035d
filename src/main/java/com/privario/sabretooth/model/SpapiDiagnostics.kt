/*
 * Wraps a single attribute object built from the given SpapiClient.
 */
package com.privario.sabretooth.model

import com.privario.spapi.SpapiClient
import com.privario.spapi.attr.DiagnosticsAudioLevelsAttr

class SpapiDiagnostics(client: SpapiClient) {
    val audioLevels = DiagnosticsAudioLevelsAttr(client)
}
