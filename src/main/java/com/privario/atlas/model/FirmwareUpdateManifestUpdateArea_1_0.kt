/*
 * One update area of a version 1.0 firmware manifest, as Gson maps it from JSON: its block paths,
 * verifier paths and activation MAC path.
 */
package com.privario.atlas.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class FirmwareUpdateManifestUpdateArea_1_0(
    @SerializedName("block_paths") val blockPaths: List<String>,
    @SerializedName("block_verifier_paths") val blockVerifierPaths: List<String>,
    @SerializedName("activation_mac_path") val activationMacPath: String
) : Serializable {

    companion object {
        private const val serialVersionUID: Long = 2L
    }
}
