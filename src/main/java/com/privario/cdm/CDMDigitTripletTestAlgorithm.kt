package com.privario.cdm

open class CDMDigitTripletTestAlgorithm(
    /* The number of digit triplets to be tested for each block. */
    val tripletsPerBlock: Int? = null,

    /* The number of blocks for the test. */
    val numberOfBlocks: Int? = null,

    /* The SNR value that the test should start at in decibels (dB). */
    val initialSNR_dB: Int? = null,

    /* The size of the step in decibels (dB). */
    val stepSize_dB: Int? = null,

    /* Describes the loudness units for levels and loudness values. */
    loudnessUnits: CDMEnumValue<out CDMAudiologicalUnitOfLoudness>? = null,

    /* The level of presentation. */
    val presentationLevel: Int? = null,

    /* The digits used for speech audiometry. */
    val digits: List<Int>? = null,

    /* SNR Max for the ranging triplet termination criterion. */
    val maxSNRForRangingTripletTerminationCriterion: Int? = null,

    /* Standard deviation value that dictates whether a test result is considered reliable. */
    val reliableStandardDeviationCriterion_mB: Int? = null,

    /* The SNR value that the practice trial should start at in decibels (dB). */
    val practiceInitialSNR_dB: Int? = null,

    /* Number of fixed SNR practice triplets. */
    val practiceNumberOfFixedSNRTriplets: Int? = null,

    /* Number of adaptive SNR practice triplets. */
    val practiceNumberOfAdaptiveSNRTriplets: Int? = null,

    /* The size of the step in decibels (dB) during practice. */
    val practiceStepSize_dB: Int? = null,

    /* Name of the speech corpus used for data. */
    val corpusName: String? = null,

    /* Version of the speech corpus used for data. */
    val corpusVersion: String? = null
) : CDMSpeechReceptionThresholdAlgorithm() {
    /**
     * The safe cast yields null, not an exception, when the argument is not a
     * CDMEnumValue<CDMAudiologicalUnitOfLoudness> at runtime. Generic arguments are erased, so
     * only the CDMEnumValue part is actually checked and the element type is taken on trust.
     */
    @Suppress("UNCHECKED_CAST")
    val loudnessUnits: CDMEnumValue<CDMAudiologicalUnitOfLoudness>? = loudnessUnits as? CDMEnumValue<CDMAudiologicalUnitOfLoudness>?

    override val schema: CDMSchemaFor<CDMDigitTripletTestAlgorithm> = SCHEMA

    /**
     * Keep the same fields as equals(). Each term is multiplied by 31 in a fixed order, so
     * swapping two fields gives a different hash for the same values. A null field contributes 0.
     */
    override fun hashCode(): Int {
        var result = tripletsPerBlock?.hashCode() ?: 0
        result = 31 * result + (numberOfBlocks?.hashCode() ?: 0)
        result = 31 * result + (initialSNR_dB?.hashCode() ?: 0)
        result = 31 * result + (stepSize_dB?.hashCode() ?: 0)
        result = 31 * result + (loudnessUnits?.hashCode() ?: 0)
        // For Int?, `presentationLevel ?: 0` gives the same value as hashCode() does, because
        // Int.hashCode() is the value itself.
        result = 31 * result + (presentationLevel ?: 0)
        result = 31 * result + (digits?.hashCode() ?: 0)
        result = 31 * result + (maxSNRForRangingTripletTerminationCriterion?.hashCode() ?: 0)
        result = 31 * result + (reliableStandardDeviationCriterion_mB?.hashCode() ?: 0)
        result = 31 * result + (practiceInitialSNR_dB?.hashCode() ?: 0)
        result = 31 * result + (practiceNumberOfFixedSNRTriplets?.hashCode() ?: 0)
        result = 31 * result + (practiceNumberOfAdaptiveSNRTriplets?.hashCode() ?: 0)
        result = 31 * result + (practiceStepSize_dB?.hashCode() ?: 0)
        result = 31 * result + (corpusName?.hashCode() ?: 0)
        result = 31 * result + (corpusVersion?.hashCode() ?: 0)
        // The schema is hashed in as well, so instances built with a different schema value get
        // different hashes.
        result = 31 * result + schema.hashCode()
        return result.toInt()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Exact class comparison means a subclass instance never equals a base instance, even when
        // every field matches. This keeps equals symmetric across the open hierarchy.
        if (javaClass != other?.javaClass) return false

        val that = other as CDMDigitTripletTestAlgorithm

        if (tripletsPerBlock != that.tripletsPerBlock) return false
        if (numberOfBlocks != that.numberOfBlocks) return false
        if (initialSNR_dB != that.initialSNR_dB) return false
        if (stepSize_dB != that.stepSize_dB) return false
        if (loudnessUnits != that.loudnessUnits) return false
        if (presentationLevel != that.presentationLevel) return false
        // Lists compare element by element in order, so the same digits in a different order are
        // not equal.
        if (digits != that.digits) return false
        if (maxSNRForRangingTripletTerminationCriterion != that.maxSNRForRangingTripletTerminationCriterion) return false
        if (reliableStandardDeviationCriterion_mB != that.reliableStandardDeviationCriterion_mB) return false
        if (practiceInitialSNR_dB != that.practiceInitialSNR_dB) return false
        if (practiceNumberOfFixedSNRTriplets != that.practiceNumberOfFixedSNRTriplets) return false
        if (practiceNumberOfAdaptiveSNRTriplets != that.practiceNumberOfAdaptiveSNRTriplets) return false
        if (practiceStepSize_dB != that.practiceStepSize_dB) return false
        if (corpusName != that.corpusName) return false
        if (corpusVersion != that.corpusVersion) return false
        // Two objects are equal only when every field and the schema match.
        if (schema != that.schema) return false

        return true
    }

    /**
     * Null fields are kept in the map as explicit null entries rather than being left out. The
     * digits list is copied into a new mutable list, so changes to the map never touch this
     * instance.
     */
    override fun toJson(): Map<String, Any?> {
        return mutableMapOf(
        Key.TRIPLETS_PER_BLOCK to tripletsPerBlock,
        Key.NUMBER_OF_BLOCKS to numberOfBlocks,
        Key.INITIALSN_R_D_B to initialSNR_dB,
        Key.STEP_SIZE_D_B to stepSize_dB,
        Key.LOUDNESS_UNITS to loudnessUnits?.toJson(),
        Key.PRESENTATION_LEVEL to presentationLevel,
        Key.DIGITS to digits?.toMutableList(),
        Key.MAXSNR_FOR_RANGING_TRIPLET_TERMINATION_CRITERION to maxSNRForRangingTripletTerminationCriterion,
        Key.RELIABLE_STANDARD_DEVIATION_CRITERION_M_B to reliableStandardDeviationCriterion_mB,
        Key.PRACTICE_INITIALSN_R_D_B to practiceInitialSNR_dB,
        Key.PRACTICE_NUMBER_OF_FIXEDSNR_TRIPLETS to practiceNumberOfFixedSNRTriplets,
        Key.PRACTICE_NUMBER_OF_ADAPTIVESNR_TRIPLETS to practiceNumberOfAdaptiveSNRTriplets,
        Key.PRACTICE_STEP_SIZE_D_B to practiceStepSize_dB,
        Key.CORPUS_NAME to corpusName,
        Key.CORPUS_VERSION to corpusVersion,
        Key.SCHEMA to schema.toJson()
    )
    }

    /**
     * Java serialisation writes a CDMSerialised holding the raw JSON text and the type name
     * instead of this object. Any change to toJson() or the Key names changes the serialised form.
     */
    override fun writeReplace(): Any {
        return CDMSerialised(toJson().toRawJson().toRawString(), "CDMDigitTripletTestAlgorithm")
    }

    companion object {
        /**
         * This is the schema identity (namespace, name, version) written under Key.SCHEMA, and it
         * takes part in equals and hashCode.
         */
        val SCHEMA: CDMSchemaFor<CDMDigitTripletTestAlgorithm> = CDMSchemaFor("Privario", "Speech Reception Threshold Test Algorithm.Digit Triplet Test", "1.0")

        private const val serialVersionUID = 1L
    }

    // Keys used in the JSON form of this class
    object Key {
        const val TRIPLETS_PER_BLOCK = "tripletsPerBlock"

        const val NUMBER_OF_BLOCKS = "numberOfBlocks"

        const val INITIALSN_R_D_B = "initialSNR_dB"

        const val STEP_SIZE_D_B = "stepSize_dB"

        const val LOUDNESS_UNITS = "loudnessUnits"

        const val PRESENTATION_LEVEL = "presentationLevel"

        const val DIGITS = "digits"

        const val MAXSNR_FOR_RANGING_TRIPLET_TERMINATION_CRITERION = "maxSNRForRangingTripletTerminationCriterion"

        const val RELIABLE_STANDARD_DEVIATION_CRITERION_M_B = "reliableStandardDeviationCriterion_mB"

        const val PRACTICE_INITIALSN_R_D_B = "practiceInitialSNR_dB"

        const val PRACTICE_NUMBER_OF_FIXEDSNR_TRIPLETS = "practiceNumberOfFixedSNRTriplets"

        const val PRACTICE_NUMBER_OF_ADAPTIVESNR_TRIPLETS = "practiceNumberOfAdaptiveSNRTriplets"

        const val PRACTICE_STEP_SIZE_D_B = "practiceStepSize_dB"

        const val CORPUS_NAME = "corpusName"

        const val CORPUS_VERSION = "corpusVersion"

        const val SCHEMA = "schema"
    }
}
