/*
 * Holds an identifier together with a class name, as a data class that compares by both fields.
 */
package com.privario.cds

import com.privario.cdm.CDMIdentifiableEntity
import com.privario.cdm.CDMIdentifier

data class DocumentErrorInfo(val id: CDMIdentifier<CDMIdentifiableEntity>,
                             val className: String)
