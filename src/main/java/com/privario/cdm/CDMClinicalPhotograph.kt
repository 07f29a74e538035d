/*
 * Models a clinical photograph as an optional view and an optional owned reference to a media
 * entity, tagged with a fixed schema. toJson builds the map that writeReplace turns into text, and
 * equals and hashCode use the same three values.
 */
package com.privario.cdm

open class CDMClinicalPhotograph (val view: CDMEnumValue<out CDMClinicalPhotoView>? = null,
val refMedia: CDMOwnedIdentifier<out CDMMedia>? = null) : CDMTypedEntity() {
    override val schema: CDMSchemaFor<CDMClinicalPhotograph> = CDMClinicalPhotograph.SCHEMA
    
    /**
     * Java serialisation writes a CDMSerialised holding the JSON text and the simple class name in
     * place of this object.
     */
    override fun writeReplace(): Any = CDMSerialised(toJson().toRawJson().toRawString(), CDMClinicalPhotograph::class.simpleName!!)
    
    override fun toJson(): Map<String, Any?> = mapOf(Key.VIEW to view?.let { it.toJson() },
    Key.REF_MEDIA to refMedia?.let { it.toJson() },
    Key.SCHEMA to schema.toJson())
    
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as CDMClinicalPhotograph
        if (view != other.view) return false
        if (refMedia != other.refMedia) return false
        if (schema != other.schema) return false
        return true
    }
    
    override fun hashCode(): Int {
        var result = view?.hashCode() ?: 0
        result = 31 * result + (refMedia?.hashCode() ?: 0)
        result = 31 * result + schema.hashCode()
        return result
    }
    
    object Key {
        const val VIEW = "view"
        /**
         * The stored key is exactly this mixed-case spelling, and the strict parser reads it
         * through this constant, so changing it changes both sides.
         */
        const val REF_MEDIA = "ref_Media"
        const val SCHEMA = "schema"
    }
    
    companion object {
        private const val serialVersionUID: Long = 1L
        
        val SCHEMA = CDMSchemaFor<CDMClinicalPhotograph>("Privario",
        "Clinical Photo",
        "1.0")
        
    }
    
}
