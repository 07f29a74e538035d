/*
 * Extension functions give the wireless reconnect usage metrics type a copy with per-field
 * overrides, plus JSON parsing and schema update hooks. fromJson simply delegates to
 * fromJsonStrict, and updateJson hands back the given json untouched for any schema version.
 */
package com.privario.cdm

/**
 * Each parameter defaults to the receiver's current value, so omitted arguments are kept, while an
 * explicit null clears that field.
 */
fun CDMSoundProcessorUsageMetricsWirelessReconnect.copy(
        miniMic: UInt? = this.miniMic,
        tvStreamer: UInt? = this.tvStreamer,
        phoneClip: UInt? = this.phoneClip
) = CDMSoundProcessorUsageMetricsWirelessReconnect(miniMic, tvStreamer, phoneClip)

fun CDMSoundProcessorUsageMetricsWirelessReconnect.Companion.fromJson(json: Json): CDMSoundProcessorUsageMetricsWirelessReconnect = fromJsonStrict(json)

fun CDMSoundProcessorUsageMetricsWirelessReconnect.Companion.fromJsonStrict(json: Json): CDMSoundProcessorUsageMetricsWirelessReconnect =
    json.parseJson {
        // Each of the three keys is read on its own, and a null lookup skips UInt.fromJson and
        // leaves that field null.
        CDMSoundProcessorUsageMetricsWirelessReconnect(
                miniMic = tryLookupOptionalElement("miniMic")?.let { UInt.fromJson(it) },
                tvStreamer = tryLookupOptionalElement("tvStreamer")?.let { UInt.fromJson(it) },
                phoneClip = tryLookupOptionalElement("phoneClip")?.let { UInt.fromJson(it) }
        )
    }

/**
 * Update CDM json by taking the existing json and the schema version at which it was written.
 * Returns an updated json object.
 */
fun CDMSoundProcessorUsageMetricsWirelessReconnect.Companion.updateJson(
        json: Json,
        fromSchemaVersion: CDMVersion
    ): Json = json
