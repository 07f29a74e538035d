/*
 * Groups four optional slot-counter objects, one per power range, into one entity and gives it
 * equality, hashing, a JSON form and a serialised form. toJson nests each counter's own toJson map
 * under its key, and fromJsonStrict reverses this by reading each key as an object and passing it
 * to the slot-counter fromJson. writeReplace turns that JSON map into a raw string wrapped with
 * the type name, so Java serialisation writes that text in place of the object.
 */
package com.privario.cdm

/**
 * Container of sound processor usage metrics slot counters according to each
 * power level range.
 *
 * Each value is optional and may be null.
 *
 * @property pmin Metrics for the Pmin power level range.
 * @property pminToPopt Metrics for the Pmin to Popt power level range.
 * @property poptToPmax Metrics for the Popt to Pmax power level range.
 * @property pmax Metrics for the Pmax power level range.
 *
 * @constructor Instantiates a new CDMSoundProcessorUsageMetricsPowerLevels entity.
 */
class CDMSoundProcessorUsageMetricsPowerLevels(
    val pmin: CDMSoundProcessorUsageMetricsSlotCounters? = null,
    val pminToPopt: CDMSoundProcessorUsageMetricsSlotCounters? = null,
    val poptToPmax: CDMSoundProcessorUsageMetricsSlotCounters? = null,
    val pmax: CDMSoundProcessorUsageMetricsSlotCounters? = null

) : CDMEntity() {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing runtime classes means an instance of a subclass never equals an instance of
        // this class, which keeps equals symmetric; a null other also fails here.
        if (javaClass != other?.javaClass) return false

        other as CDMSoundProcessorUsageMetricsPowerLevels

        // Each field is compared with !=, which calls the slot counters' own equals and treats two
        // nulls as equal.
        if (pmin != other.pmin) return false
        if (pminToPopt != other.pminToPopt) return false
        if (poptToPmax != other.poptToPmax) return false
        if (pmax != other.pmax) return false

        return true
    }

    /**
     * Uses the same four fields as equals, so equal objects hash alike; a null field adds 0, so an
     * instance with all four fields null hashes to 0.
     */
    override fun hashCode(): Int {
        var result = pmin?.hashCode() ?: 0
        result = 31 * result + (pminToPopt?.hashCode() ?: 0)
        result = 31 * result + (poptToPmax?.hashCode() ?: 0)
        result = 31 * result + (pmax?.hashCode() ?: 0)
        return result
    }

    /**
     * A null field is still put with a null value, so the map always holds all four keys.
     */
    override fun toJson(): Map<String, Any?> = mutableMapOf<String, Any?>().apply {
        put(Key.PMIN, pmin?.toJson())
        put(Key.PMIN_TO_POPT, pminToPopt?.toJson())
        put(Key.POPT_TO_PMAX, poptToPmax?.toJson())
        put(Key.PMAX, pmax?.toJson())
    }

    /**
     * Built from toJson output, so the serialised text keeps the same keys and nulls as the JSON
     * form.
     */
    override fun writeReplace(): Any {
        return CDMSerialised(json = toJson().toRawJson().toRawString(), typeName = "CDMSoundProcessorUsageMetricsPowerLevels")
    }

    object Key {
        const val PMIN = "pmin"
        const val PMIN_TO_POPT = "pminToPopt"
        const val POPT_TO_PMAX = "poptToPmax"
        const val PMAX = "pmax"
    }

    /**
     * Fixed version id that Java serialisation checks when reading this class.
     */
    companion object {
        private const val serialVersionUID = 1L
    }
}

/**
 * Each argument defaults to the receiver's field, so only the named fields change; the counter
 * objects are passed by reference, not copied.
 */
fun CDMSoundProcessorUsageMetricsPowerLevels.copy(
    pmin: CDMSoundProcessorUsageMetricsSlotCounters? = this@copy.pmin, 
    pminToPopt: CDMSoundProcessorUsageMetricsSlotCounters? = this@copy.pminToPopt, 
    poptToPmax: CDMSoundProcessorUsageMetricsSlotCounters? = this@copy.poptToPmax, 
    pmax: CDMSoundProcessorUsageMetricsSlotCounters? = this@copy.pmax
): CDMSoundProcessorUsageMetricsPowerLevels = CDMSoundProcessorUsageMetricsPowerLevels(
                pmin = pmin, 
                pminToPopt = pminToPopt, 
                poptToPmax = poptToPmax, 
                pmax = pmax
            )

fun CDMSoundProcessorUsageMetricsPowerLevels.Companion.fromJson(json: Map<String, Any?>): CDMSoundProcessorUsageMetricsPowerLevels {
    return CDMSoundProcessorUsageMetricsPowerLevels.fromJsonStrict(json)
}

fun CDMSoundProcessorUsageMetricsPowerLevels.Companion.fromJsonStrict(json: Map<String, Any?>): CDMSoundProcessorUsageMetricsPowerLevels {
    return json.parseJson {
        // The keys are written here as literals that match Key; an absent key or a null lookup
        // leaves the field null.
        val pmin = tryLookupOptionalObject("pmin")?.let(CDMSoundProcessorUsageMetricsSlotCounters.Companion::fromJson)
        val pminToPopt = tryLookupOptionalObject("pminToPopt")?.let(CDMSoundProcessorUsageMetricsSlotCounters.Companion::fromJson)
        val poptToPmax = tryLookupOptionalObject("poptToPmax")?.let(CDMSoundProcessorUsageMetricsSlotCounters.Companion::fromJson)
        val pmax = tryLookupOptionalObject("pmax")?.let(CDMSoundProcessorUsageMetricsSlotCounters.Companion::fromJson)
        CDMSoundProcessorUsageMetricsPowerLevels(
                pmin = pmin, 
                pminToPopt = pminToPopt, 
                poptToPmax = poptToPmax, 
                pmax = pmax
            )
    }
}

/**
 * Returns the input map itself for every fromSchemaVersion, with no migration step.
 */
fun CDMSoundProcessorUsageMetricsPowerLevels.Companion.updateJson(json: Map<String, Any?>, fromSchemaVersion: CDMVersion): Map<String, Any?> = json
