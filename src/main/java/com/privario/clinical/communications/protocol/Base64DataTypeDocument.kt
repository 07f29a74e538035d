/*
 * Declares an empty TypeDocument subclass whose annotations alone name the type "Base64Data" and
 * describe it.
 */
package com.privario.clinical.communications.protocol

import com.privario.clinical.communications.documentation.Documentation
import com.privario.clinical.communications.documentation.TypeName

@Documentation(description = "A string with base64 encoded binary data.")
@TypeName("Base64Data")
public class Base64DataTypeDocument : TypeDocument()
