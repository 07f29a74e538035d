/*
 * Serves as the root class holding a message's type identifier, which is serialized under the key
 * named by TYPE_IDENTIFIER.
 */
package com.privario.clinical.communications.protocol

import com.google.gson.annotations.SerializedName

public abstract class BaseType constructor(
    @SerializedName(value = TYPE_IDENTIFIER)
    public val typeIdentifier: String,
)
