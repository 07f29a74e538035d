/*
 * Carries a control's active program, its available programs and the classifier status, plus
 * optional spatialNr enabled and active values; fields left unset default to null or false.
 */
package com.privario.nucleussmart.controls.model

import com.privario.nucleussmart.core.model.ControlValue
import com.privario.sabretooth.model.Program
import com.privario.spapi.`val`.ControlActiveProgramVal
import com.privario.spapi.`val`.SpatialNrActiveVal
import com.privario.spapi.`val`.SpatialNrEnabledVal
import com.privario.spapi.`val`.StatusClassifierVal

/**
 * As a data class, equality covers every constructor field, so a change in isSynced alone makes
 * two values unequal.
 */
data class ProgramValue(val activeProgram: ControlActiveProgramVal.Enum,
                        val availablePrograms: List<Program>,
                        val classifier: StatusClassifierVal.Enum,
                        val spatialNrEnabled: SpatialNrEnabledVal.Enum? = null,
                        val spatialNrActive: SpatialNrActiveVal.Enum? = null,
                        val isSynced: Boolean = false,
                        override val isAvailable: Boolean = false,
                        override val hasMore: Boolean = false) : ControlValue()
