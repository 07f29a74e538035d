/*
 * Flattens a data log snapshot into nested maps with string keys, for storage through
 * PersistProperties. The snapshot converter builds one map of PersistKey entries. It hands each
 * CDS program to the program converter and the counter list to the list converter. The list
 * converter calls the single-counter converter, which uses the recursive value converter. Every
 * converter takes an optional PersistProperties and passes it, with its map, to
 * PersistProperties.putAll. Leaf values end up as strings, numbers, booleans, lists or maps, and a
 * numeric counter value above Long.MAX_VALUE makes the whole conversion throw.
 */
package com.privario.nucleussmart.hearingtracker.model.persist

import com.privario.cds.CdsOutputState
import com.privario.cds.CdsProgram
import com.privario.nucleussmart.hearingtracker.model.ArrayCounterValue
import com.privario.nucleussmart.hearingtracker.model.CircularBufferValue
import com.privario.nucleussmart.hearingtracker.model.Counter
import com.privario.nucleussmart.hearingtracker.model.CounterValue
import com.privario.nucleussmart.hearingtracker.model.asNumber
import com.privario.nucleussmart.hearingtracker.model.NestedCounterValue
import com.privario.nucleussmart.hearingtracker.model.NumericCounterValue
import com.privario.nucleussmart.hearingtracker.model.StringCounterValue
import com.privario.nucleussmart.hearingtracker.model.persist.PersistKey.DATA_LOG_ACCOUNT_PRIVARIO_ID
import com.privario.nucleussmart.hearingtracker.model.persist.PersistKey.DATA_LOG_ACCOUNT_PROCESSOR_PRIVARIO_ID
import com.privario.nucleussmart.hearingtracker.model.persist.PersistKey.DATA_LOG_ACCOUNT_PROCESSOR_PERSON_ID
import com.privario.nucleussmart.hearingtracker.model.persist.PersistKey.DATA_LOG_BUILD_STANDARD
import com.privario.nucleussmart.hearingtracker.model.persist.PersistKey.DATA_LOG_CAPTURE_TIME
import com.privario.nucleussmart.hearingtracker.model.persist.PersistKey.DATA_LOG_CHECKSUM
import com.privario.nucleussmart.hearingtracker.model.persist.PersistKey.DATA_LOG_PRIVARIO_ID
import com.privario.nucleussmart.hearingtracker.model.persist.PersistKey.DATA_LOG_COMPANY
import com.privario.nucleussmart.hearingtracker.model.persist.PersistKey.DATA_LOG_COUNTERS
import com.privario.nucleussmart.hearingtracker.model.persist.PersistKey.DATA_LOG_DATE_OF_BIRTH
import com.privario.nucleussmart.hearingtracker.model.persist.PersistKey.DATA_LOG_DAY
import com.privario.nucleussmart.hearingtracker.model.persist.PersistKey.DATA_LOG_DEVICE_CONFIGURATION_ID
import com.privario.nucleussmart.hearingtracker.model.persist.PersistKey.DATA_LOG_DEVICE_NUMBER
import com.privario.nucleussmart.hearingtracker.model.persist.PersistKey.DATA_LOG_FIRMWARE_BUILD
import com.privario.nucleussmart.hearingtracker.model.persist.PersistKey.DATA_LOG_FIRMWARE_VERSION
import com.privario.nucleussmart.hearingtracker.model.persist.PersistKey.DATA_LOG_FIRMWARE_VERSION_CDM
import com.privario.nucleussmart.hearingtracker.model.persist.PersistKey.DATA_LOG_FIRST_NAME
import com.privario.nucleussmart.hearingtracker.model.persist.PersistKey.DATA_LOG_IMPLANT_ID
import com.privario.nucleussmart.hearingtracker.model.persist.PersistKey.DATA_LOG_LAST_NAME
import com.privario.nucleussmart.hearingtracker.model.persist.PersistKey.DATA_LOG_LOCUS
import com.privario.nucleussmart.hearingtracker.model.persist.PersistKey.DATA_LOG_MONTH
import com.privario.nucleussmart.hearingtracker.model.persist.PersistKey.DATA_LOG_PERSISTENCE_VERSION
import com.privario.nucleussmart.hearingtracker.model.persist.PersistKey.DATA_LOG_PERSISTING_APP_VERSION
import com.privario.nucleussmart.hearingtracker.model.persist.PersistKey.DATA_LOG_PRODUCT_MODEL
import com.privario.nucleussmart.hearingtracker.model.persist.PersistKey.DATA_LOG_PRODUCT_TYPE
import com.privario.nucleussmart.hearingtracker.model.persist.PersistKey.DATA_LOG_PROGRAMS
import com.privario.nucleussmart.hearingtracker.model.persist.PersistKey.DATA_LOG_PROGRAM_AUTOMATIC_CLASSIFIER_ENABLED
import com.privario.nucleussmart.hearingtracker.model.persist.PersistKey.DATA_LOG_PROGRAM_ICON
import com.privario.nucleussmart.hearingtracker.model.persist.PersistKey.DATA_LOG_PROGRAM_MAP_REF
import com.privario.nucleussmart.hearingtracker.model.persist.PersistKey.DATA_LOG_PROGRAM_OUTPUT_STATES
import com.privario.nucleussmart.hearingtracker.model.persist.PersistKey.DATA_LOG_PROGRAM_SENSITIVITY
import com.privario.nucleussmart.hearingtracker.model.persist.PersistKey.DATA_LOG_PROGRAM_SLOT_NUMBER
import com.privario.nucleussmart.hearingtracker.model.persist.PersistKey.DATA_LOG_PROGRAM_VOLUME
import com.privario.nucleussmart.hearingtracker.model.persist.PersistKey.DATA_LOG_RECIPIENT_ID
import com.privario.nucleussmart.hearingtracker.model.persist.PersistKey.DATA_LOG_SERIAL_NUMBER
import com.privario.nucleussmart.hearingtracker.model.persist.PersistKey.DATA_LOG_YEAR
import com.privario.nucleussmart.hearingtracker.model.persist.PersistKey.DataLogPersistenceVersion
import com.privario.sabretooth.model.persist.toCdmPersist
import com.privario.sabretooth.util.persist.PersistProperties
import java.math.BigInteger

fun DataLogSnapshotDocument.toPersist(
    appVersion: String,
    properties: PersistProperties? = null
) = PersistProperties.putAll(
    properties,
    mapOf(
        DATA_LOG_LOCUS to locus.index,
        DATA_LOG_CAPTURE_TIME to Rfc3339DateConverter.toPersist(captureTime, captureTimeZoneOffset.toSimpleTimeZone()),
        DATA_LOG_ACCOUNT_PRIVARIO_ID to accountPrivarioId,
        DATA_LOG_ACCOUNT_PROCESSOR_PRIVARIO_ID to accountProcessorPrivarioId,
        DATA_LOG_ACCOUNT_PROCESSOR_PERSON_ID to accountProcessorPersonId?.toString(),
        DATA_LOG_DEVICE_CONFIGURATION_ID to deviceConfigurationId.toString(),
        DATA_LOG_IMPLANT_ID to implantId.toString(),
        DATA_LOG_PROGRAMS to programs.map { it.toPersist() },
        DATA_LOG_DEVICE_NUMBER to mapOf(
            DATA_LOG_BUILD_STANDARD to deviceNumber.buildStandardIdentifier?.get()?.toString(),
            DATA_LOG_CHECKSUM to deviceNumber.checksumDigit?.get()?.toInt(),
            DATA_LOG_SERIAL_NUMBER to deviceNumber.serialNumber?.get(),
            DATA_LOG_PRODUCT_MODEL to deviceNumber.productModel?.get(),
            DATA_LOG_PRODUCT_TYPE to deviceNumber.productType?.get()?.toInt(),
            DATA_LOG_COMPANY to deviceNumber.companyIdentifier?.get()?.toInt(),
        ),
        DATA_LOG_FIRMWARE_VERSION_CDM to firmwareVersion.toCdmPersist(),
        DATA_LOG_FIRMWARE_VERSION to with(firmwareVersion) {
            "${productPlatform?.get()}.${revision?.get()}.${majorRevision?.get()}.${minorRevision?.get()}"
        },
        DATA_LOG_FIRMWARE_BUILD to firmwareBuild.get().toString(),
        DATA_LOG_RECIPIENT_ID to recipientId.toString(),
        DATA_LOG_PRIVARIO_ID to privarioId.toString(),
        DATA_LOG_FIRST_NAME to firstName,
        DATA_LOG_LAST_NAME to lastName,
        DATA_LOG_DATE_OF_BIRTH to mapOf(
            DATA_LOG_DAY to dateOfBirth.day,
            DATA_LOG_MONTH to dateOfBirth.month,
            DATA_LOG_YEAR to dateOfBirth.year
        ),
        DATA_LOG_PERSISTING_APP_VERSION to appVersion,
        DATA_LOG_PERSISTENCE_VERSION to DataLogPersistenceVersion.DST_FIX.version,
        DATA_LOG_COUNTERS to PersistProperties.putAll(PersistProperties(), counters.toPersist())
    )
)

/**
 * Stores one CDS program as a flat map. Numeric settings are kept as they are, the icon is stored
 * by its description, the ref map by toString, and output states as a list of their names. The
 * snapshot converter calls this with no properties for each element of its programs list, so each
 * program becomes its own map.
 */
fun CdsProgram.toPersist(
    properties: PersistProperties? = null
) = PersistProperties.putAll(
    properties,
    mapOf(
        DATA_LOG_PROGRAM_SLOT_NUMBER to slotNumber,
        DATA_LOG_PROGRAM_SENSITIVITY to sensitivity,
        DATA_LOG_PROGRAM_VOLUME to volume,
        DATA_LOG_PROGRAM_ICON to icon.description,
        DATA_LOG_PROGRAM_MAP_REF to refMap.toString(),
        DATA_LOG_PROGRAM_AUTOMATIC_CLASSIFIER_ENABLED to automaticClassifierEnabled,
        DATA_LOG_PROGRAM_OUTPUT_STATES to outputStates.map(CdsOutputState::name)
    )
)

/**
 * Converts every counter, turns each resulting map into key-value pairs, flattens them into one
 * list and rebuilds a single map keyed by counter name. Because toMap keeps the last pair for a
 * repeated key, two counters both named A leave only the second one's value.
 */
fun List<Counter>.toPersist(properties: PersistProperties? = null) =
    PersistProperties.putAll(properties, map { it.toPersist(properties) }.map { it.toList() }.flatten().toMap())

/**
 * Wraps one counter as a single entry from its name to its converted value, which the list
 * converter then merges with the others.
 */
fun Counter.toPersist(properties: PersistProperties? = null) =
    PersistProperties.putAll(properties, mapOf(name to value.toPersistValue()))

/**
 * Reduces a counter value to a storable form by recursing through its cases. Numbers become Long,
 * strings stay as they are, arrays become lists of converted elements, and nested values become
 * lists of their own toPersist results. Circular buffers become a two-key map. The when is used as
 * an expression with no else branch, so it must cover every CounterValue subtype.
 */
fun CounterValue.toPersistValue(): Any = when (this) {
    is NumericCounterValue -> value.asNumber().let {
        // Only a BigInteger is range-checked here: 2^63 throws, while 2^63 − 1 equals
        // Long.MAX_VALUE and passes.
        if (it is BigInteger && it > BigInteger.valueOf(Long.MAX_VALUE)) {
            throw ArithmeticException("Could not convert $value to Long. CBL2 can not persist integers other than Int and Long")
        }
        it.toLong()
    }
    is StringCounterValue -> value
    is ArrayCounterValue -> values.map { it.toPersistValue() }
    is NestedCounterValue -> values.map { it.toPersist() }
    is CircularBufferValue -> {
        // The buffer's counter is stored as the raw asNumber result, without the Long narrowing
        // that numeric values get, next to its converted values under the literal keys counter and
        // values.
        mutableMapOf(
            "counter" to counter.asNumber(),
            "values" to value.values.map { it.toPersistValue() }
        )
    }
}
