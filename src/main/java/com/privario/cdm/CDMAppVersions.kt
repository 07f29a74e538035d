/*
 * Holds optional semantic versions for iOS and Android, and compares and hashes instances by both
 * fields. toJson writes both keys, and Java serialisation swaps the object for a CDMSerialised
 * that holds its raw JSON string and type name.
 */
package com.privario.cdm

open class CDMAppVersions(
    val iOS: CDMValue<CDMSemanticVersion>? = null,
    val android: CDMValue<CDMSemanticVersion>? = null
) : CDMEntity() {

    /**
     * Object to represent static keys for this object.
     */
    object Key {
        const val IO_S = "iOS"
        const val ANDROID = "android"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing javaClass means that an instance of a subclass never equals a base instance,
        // even when both fields match.
        if (javaClass != other?.javaClass) return false

        other as CDMAppVersions

        if (iOS != other.iOS) return false
        if (android != other.android) return false

        return true
    }

    override fun hashCode(): Int {
        var result = iOS?.hashCode() ?: 0
        result = 31 * result + (android?.hashCode() ?: 0)
        return result
    }

    /**
     * A missing version still produces its key, with a null value.
     */
    override fun toJson(): Map<String, Any?> = mapOf(
        "iOS" to iOS?.toJson(),
        "android" to android?.toJson()
    )

open override fun writeReplace(): Any = CDMSerialised(
    json = toJson().toRawJson().toRawString(),
    typeName = "CDMAppVersions"
)

companion object {
    private const val serialVersionUID = 1L

}
}
