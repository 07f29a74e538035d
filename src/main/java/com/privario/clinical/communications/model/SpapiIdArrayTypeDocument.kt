/*
 * Declares a TypeDocument subclass with no members of its own. Its annotations alone carry the
 * description and the type name "SpapiIdArray".
 */
package com.privario.clinical.communications.model

import com.privario.clinical.communications.documentation.Documentation
import com.privario.clinical.communications.documentation.TypeName
import com.privario.clinical.communications.protocol.TypeDocument

@Documentation(description = "A array of uint16s representing a list of SPAPI ids.")
@TypeName("SpapiIdArray")
public class SpapiIdArrayTypeDocument : TypeDocument()
