/*
 * Declares a TypeDocument subclass with no members. Its annotations alone give the description and
 * the type name "SpapiId".
 */
package com.privario.clinical.communications.model

import com.privario.clinical.communications.documentation.Documentation
import com.privario.clinical.communications.documentation.TypeName
import com.privario.clinical.communications.protocol.TypeDocument

@Documentation(description = "A uint16 representing a SPAPI id.")
@TypeName("SpapiId")
public class SpapiIdTypeDocument : TypeDocument()
