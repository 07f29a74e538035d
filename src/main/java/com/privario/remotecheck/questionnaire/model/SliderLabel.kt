/*
 * Binds a CDMString text to an integer slider position.
 */
package com.privario.remotecheck.questionnaire.model

import com.privario.cdm.CDMString

data class SliderLabel(val position: Int, val text: CDMString)
