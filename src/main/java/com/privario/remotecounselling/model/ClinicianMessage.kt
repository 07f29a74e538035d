/*
 * A message written by a clinician, always carrying a non-null author name.
 */
package com.privario.remotecounselling.model

import com.privario.sabretooth.model.PersonName
import java.util.Date

data class ClinicianMessage(
        override val time: Date,
        override val text: String,
        override val authorName: PersonName,
) : Message()
