/*
 * Maps an implant model constant from ImplantModelVal onto one of six coarse series types, each
 * carrying display text in description. The companion valueOf sorts the model constants into the
 * series with a single when expression. Any model that is not listed returns null, including
 * UNSUPPORTED_VALUE.
 */
package com.privario.nucleussmart.settings.model

import com.privario.spapi.`val`.ImplantModelVal

/**
 * Simple high level series type of an implant, derived from its model.
 */
enum class ImplantType(val description: String) {
    CI22M_SERIES_IMPLANT("CI22M Series Implant"),
    CI24R_CI24M_SERIES_IMPLANT("CI24R & CI24M Series Implant"),
    CI24RE_SERIES_IMPLANT("CI24RE Series Implant"),
    CI500_SERIES_IMPLANT("CI500 Series Implant"),
    CI600_SERIES_IMPLANT("CI600 Series Implant"),
    CI1000_SERIES_IMPLANT("CI1000 Series Implant");

    companion object {
        /**
         * This overloads the enum's built-in valueOf(String) by taking a model constant instead,
         * so callers must handle a null result. For example, CI422 is grouped with the Freedom
         * models and yields CI24RE_SERIES_IMPLANT.
         */
        fun valueOf(implantModel: ImplantModelVal.Enum): ImplantType? = when(implantModel) {
            ImplantModelVal.Enum.NUCLEUS_22_M -> CI22M_SERIES_IMPLANT
            ImplantModelVal.Enum.NUCLEUS_24, ImplantModelVal.Enum.NUCLEUS_24K,
            ImplantModelVal.Enum.NUCLEUS_24_CONTOUR, ImplantModelVal.Enum.NUCLEUS_24_CONTOUR_ADVANCE,
            ImplantModelVal.Enum.NUCLEUS_24_M_HYBRID, ImplantModelVal.Enum.NUCLEUS_24_ABI,
            ImplantModelVal.Enum.NUCLEUS_24_DOUBLE_ARRAY -> CI24R_CI24M_SERIES_IMPLANT
            ImplantModelVal.Enum.FREEDOM_STRAIGHT, ImplantModelVal.Enum.FREEDOM_CONTOUR,
            ImplantModelVal.Enum.FREEDOM_CONTOUR_ADVANCE, ImplantModelVal.Enum.FREEDOM_HYBRID_S8,
            ImplantModelVal.Enum.FREEDOM_HYBRID_S12, ImplantModelVal.Enum.FREEDOM_HYBRID_L24,
            ImplantModelVal.Enum.CI422 -> CI24RE_SERIES_IMPLANT
            // ABI541 maps to the CI500 series together with the CI5xx cochlear models.
            ImplantModelVal.Enum.CI512, ImplantModelVal.Enum.CI513, ImplantModelVal.Enum.CI522,
            ImplantModelVal.Enum.CI532, ImplantModelVal.Enum.ABI541, ImplantModelVal.Enum.CI551 -> CI500_SERIES_IMPLANT
            // The D-suffixed variants and ABI641 map to the CI600 series here.
            ImplantModelVal.Enum.CI612, ImplantModelVal.Enum.CI622, ImplantModelVal.Enum.CI622D,
            ImplantModelVal.Enum.CI624, ImplantModelVal.Enum.CI624D, ImplantModelVal.Enum.CI632,
            ImplantModelVal.Enum.CI632D, ImplantModelVal.Enum.ABI641 -> CI600_SERIES_IMPLANT
            // CI1032P and ABI1041 both map to the CI1000 series.
            ImplantModelVal.Enum.CI1012, ImplantModelVal.Enum.CI1022, ImplantModelVal.Enum.CI1022D,
            ImplantModelVal.Enum.CI1024, ImplantModelVal.Enum.CI1024D, ImplantModelVal.Enum.CI1032,
            ImplantModelVal.Enum.CI1032D, ImplantModelVal.Enum.CI1032P,
            ImplantModelVal.Enum.ABI1041 -> CI1000_SERIES_IMPLANT
            else -> null
        }
    }
}
