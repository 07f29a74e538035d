/*
 * Declares a TypeDocument subclass with no members. Its annotations give the type name
 * "Base64DataArray" and a short description.
 */
package com.privario.clinical.communications.protocol

import com.privario.clinical.communications.documentation.Documentation
import com.privario.clinical.communications.documentation.TypeName

@Documentation(description = "A array of strings with base64 encoded binary data.")
@TypeName("Base64DataArray")
public class Base64DataTypeArrayDocument : TypeDocument()
