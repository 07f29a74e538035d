package com.privario.remotecheck.implantcheck.model

import com.privario.remotecheck.core.utils.isCic3
import com.privario.remotecheck.core.utils.isCic4
import com.privario.remotecheck.core.utils.toCdmImplantType
import com.privario.spapi.`val`.combined.CombinedImplantVal

/**
 * Enum that represents the type of implant under test.
 */
enum class TestedImplantType {
    UNSUPPORTED,
    CIC3,
    CIC4,
    ;

    companion object {

        /**
         * Creates a [TestedImplantType] from an [CombinedImplantVal] and whether the app is configured to display Compliance for CIC3 processors.
         * An implant whose model type is unknown is treated as [CIC4].
         */
        fun from(implantClass: CombinedImplantVal, allowCic3ImplantCheck: Boolean): TestedImplantType {
            // This is null when the implant reports no model or the model cannot be mapped to a
            // CDM implant type.
            val type = implantClass.model?.get()?.toCdmImplantType()
            return when {
                // An unknown type is checked first and falls back to CIC4, so a missing model
                // never yields UNSUPPORTED.
                type == null || type.isCic4 -> CIC4
                // CIC3 is only supported when the flag allows it. Otherwise it falls through to
                // UNSUPPORTED, as does any other implant type.
                type.isCic3 && allowCic3ImplantCheck -> CIC3
                else -> UNSUPPORTED
            }
        }
    }
}
