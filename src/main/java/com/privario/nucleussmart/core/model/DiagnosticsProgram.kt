/*
 * Holds one program's diagnostic settings as a Gson-mapped record. Each JSON key is fixed by
 * @SerializedName, so Kotlin properties can be renamed without changing the serialized form.
 */
package com.privario.nucleussmart.core.model

import com.privario.sabretooth.model.ClinicalLevels
import com.privario.spapi.`val`.AutomaticClassifierModeVal
import com.privario.spapi.`val`.ControlActiveProgramVal
import com.privario.spapi.`val`.IconVal
import com.privario.spapi.`val`.MapVersion2ClazzVal
import com.privario.spapi.`val`.ProgramDesiredOutputStateVal
import com.google.gson.annotations.SerializedName

/**
 * Only map may be null. Gson sets fields by reflection, so the other non-null types are not
 * enforced when JSON is read.
 */
data class DiagnosticsProgram(
    @SerializedName("active_program") val activeProgram: ControlActiveProgramVal.Enum,
    @SerializedName("icon") val icon: IconVal.Enum,
    @SerializedName("map") val map: MapVersion2ClazzVal?,
    @SerializedName("clinical_levels") val clinicalLevels: ClinicalLevels,
    @SerializedName("automatic_classifier_enabled") val automaticClassifierEnabled: AutomaticClassifierModeVal,
    @SerializedName("output_state") val outputState: ProgramDesiredOutputStateVal
)
