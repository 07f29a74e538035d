/*
 * Holds fifteen optional unsigned counts, one for each band named by a size range, and turns them
 * into a JSON-style map. The constructor fills the bands, and toJson maps each one to its Key
 * string. writeReplace hands back a serialised string of that map in place of the object. equals
 * and hashCode both cover the same fifteen fields plus the schema, so they stay consistent with
 * each other.
 */
package com.privario.cdm

/**
 * Every band defaults to null, meaning no value, so any subset can be given by named arguments.
 */
class CDMMicrophoneDegradationLevels(
    val lessThan200mB: UInt? = null,
    val range200to400mB: UInt? = null,
    val range400to600mB: UInt? = null,
    val range600to800mB: UInt? = null,
    val range800to1000mB: UInt? = null,
    val range1000to2000mB: UInt? = null,
    val range2000to3000mB: UInt? = null,
    val range3000to4000mB: UInt? = null,
    val range4000to5000mB: UInt? = null,
    val range5000to6000mB: UInt? = null,
    val range6000to7000mB: UInt? = null,
    val range7000to8000mB: UInt? = null,
    val range8000to9000mB: UInt? = null,
    val range9000to10000mB: UInt? = null,
    val greaterThan10000mB: UInt? = null
) : CDMTypedEntity() {
    companion object {
        private const val serialVersionUID = 1L

        /**
         * A single schema instance, holding namespace, name and version, is shared by every object
         * of this class.
         */
        val SCHEMA: CDMSchemaFor<CDMMicrophoneDegradationLevels> = CDMSchemaFor("Privario", "Microphone Degradation Levels", "1.0")
    }

    /**
     * Each key string matches its property name exactly, and toJson writes under these keys, so
     * changing one changes the field name in the output.
     */
    object Key {
        const val LESS_THAN200M_B = "lessThan200mB"
        const val RANGE200TO400M_B = "range200to400mB"
        const val RANGE400TO600M_B = "range400to600mB"
        const val RANGE600TO800M_B = "range600to800mB"
        const val RANGE800TO1000M_B = "range800to1000mB"
        const val RANGE1000TO2000M_B = "range1000to2000mB"
        const val RANGE2000TO3000M_B = "range2000to3000mB"
        const val RANGE3000TO4000M_B = "range3000to4000mB"
        const val RANGE4000TO5000M_B = "range4000to5000mB"
        const val RANGE5000TO6000M_B = "range5000to6000mB"
        const val RANGE6000TO7000M_B = "range6000to7000mB"
        const val RANGE7000TO8000M_B = "range7000to8000mB"
        const val RANGE8000TO9000M_B = "range8000to9000mB"
        const val RANGE9000TO10000M_B = "range9000to10000mB"
        const val GREATER_THAN10000M_B = "greaterThan10000mB"
        const val SCHEMA = "schema"
    }

    /**
     * Every instance returns the same SCHEMA, so the schema check in equals cannot tell two
     * instances of this class apart.
     */
    override val schema: CDMSchemaFor<CDMMicrophoneDegradationLevels> = SCHEMA

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The exact class check means the cast below cannot fail.
        if (other === null || javaClass != other.javaClass) return false

        other as CDMMicrophoneDegradationLevels

        // A null band equals only null, so a band left null differs from one set to 0u.
        if (lessThan200mB != other.lessThan200mB) return false
        if (range200to400mB != other.range200to400mB) return false
        if (range400to600mB != other.range400to600mB) return false
        if (range600to800mB != other.range600to800mB) return false
        if (range800to1000mB != other.range800to1000mB) return false
        if (range1000to2000mB != other.range1000to2000mB) return false
        if (range2000to3000mB != other.range2000to3000mB) return false
        if (range3000to4000mB != other.range3000to4000mB) return false
        if (range4000to5000mB != other.range4000to5000mB) return false
        if (range5000to6000mB != other.range5000to6000mB) return false
        if (range6000to7000mB != other.range6000to7000mB) return false
        if (range7000to8000mB != other.range7000to8000mB) return false
        if (range8000to9000mB != other.range8000to9000mB) return false
        if (range9000to10000mB != other.range9000to10000mB) return false
        if (greaterThan10000mB != other.greaterThan10000mB) return false
        if (schema != other.schema) return false

        return true
    }

    override fun hashCode(): Int {
        // A null band adds 0, the same as 0u, so those two hash alike even though equals tells
        // them apart. With every band null, result stays 0 through all fifteen steps, and the hash
        // is simply schema.hashCode().
        var result = lessThan200mB?.hashCode() ?: 0
        result = 31 * result + (range200to400mB?.hashCode() ?: 0)
        result = 31 * result + (range400to600mB?.hashCode() ?: 0)
        result = 31 * result + (range600to800mB?.hashCode() ?: 0)
        result = 31 * result + (range800to1000mB?.hashCode() ?: 0)
        result = 31 * result + (range1000to2000mB?.hashCode() ?: 0)
        result = 31 * result + (range2000to3000mB?.hashCode() ?: 0)
        result = 31 * result + (range3000to4000mB?.hashCode() ?: 0)
        result = 31 * result + (range4000to5000mB?.hashCode() ?: 0)
        result = 31 * result + (range5000to6000mB?.hashCode() ?: 0)
        result = 31 * result + (range6000to7000mB?.hashCode() ?: 0)
        result = 31 * result + (range7000to8000mB?.hashCode() ?: 0)
        result = 31 * result + (range8000to9000mB?.hashCode() ?: 0)
        result = 31 * result + (range9000to10000mB?.hashCode() ?: 0)
        result = 31 * result + (greaterThan10000mB?.hashCode() ?: 0)
        result = 31 * result + schema.hashCode()
        return result
    }

    override fun toJson(): Map<String, Any?> {
        val json: MutableMap<String, Any?> = mutableMapOf()

        // Each UInt is widened to Long so values above Int.MAX_VALUE stay positive: 4294967295u
        // becomes 4294967295, not -1. A null band is still written, as a key with a null value.
        json[Key.LESS_THAN200M_B] = lessThan200mB?.toLong()
        json[Key.RANGE200TO400M_B] = range200to400mB?.toLong()
        json[Key.RANGE400TO600M_B] = range400to600mB?.toLong()
        json[Key.RANGE600TO800M_B] = range600to800mB?.toLong()
        json[Key.RANGE800TO1000M_B] = range800to1000mB?.toLong()
        json[Key.RANGE1000TO2000M_B] = range1000to2000mB?.toLong()
        json[Key.RANGE2000TO3000M_B] = range2000to3000mB?.toLong()
        json[Key.RANGE3000TO4000M_B] = range3000to4000mB?.toLong()
        json[Key.RANGE4000TO5000M_B] = range4000to5000mB?.toLong()
        json[Key.RANGE5000TO6000M_B] = range5000to6000mB?.toLong()
        json[Key.RANGE6000TO7000M_B] = range6000to7000mB?.toLong()
        json[Key.RANGE7000TO8000M_B] = range7000to8000mB?.toLong()
        json[Key.RANGE8000TO9000M_B] = range8000to9000mB?.toLong()
        json[Key.RANGE9000TO10000M_B] = range9000to10000mB?.toLong()
        json[Key.GREATER_THAN10000M_B] = greaterThan10000mB?.toLong()
        // The schema is nested as its own map under the "schema" key.
        json[Key.SCHEMA] = schema.toJson()

        return json
    }

    override fun writeReplace(): Any {
        // The map is turned into raw JSON, then into a string, and that string is wrapped together
        // with the class name in place of this object.
        val json = JsonExtensions.toRawJson(toJson())
        return CDMSerialised(JsonExtensions.toRawString(json), "CDMMicrophoneDegradationLevels")
    }
}
