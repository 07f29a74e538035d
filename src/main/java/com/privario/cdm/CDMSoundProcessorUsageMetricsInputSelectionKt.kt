/*
 * Companion extensions build a CDMSoundProcessorUsageMetricsInputSelection from a string-keyed
 * map, pass schema-versioned maps through unchanged, and copy an instance with chosen fields
 * replaced. fromJson hands straight to fromJsonStrict, which runs inside parseJson and reads the
 * eleven keys that toJson writes, each one as optional and on its own.
 */
package com.privario.cdm

/**
 * Has no lenient path of its own, so it gives the same result and the same failures as
 * fromJsonStrict.
 */
public fun CDMSoundProcessorUsageMetricsInputSelection.Companion.fromJson(json: Map<String, Any>): CDMSoundProcessorUsageMetricsInputSelection =
    fromJsonStrict(json)

public fun CDMSoundProcessorUsageMetricsInputSelection.Companion.fromJsonStrict(json: Map<String, Any>): CDMSoundProcessorUsageMetricsInputSelection =
    json.parseJson {
        // When tryLookupOptionalElement returns null, the ?.let skips UInt.fromJson and that field
        // stays null, so one absent key never blocks the others.
        CDMSoundProcessorUsageMetricsInputSelection(
            manualTelecoil = tryLookupOptionalElement("manualTelecoil")?.let { UInt.fromJson(it) },
            autoTelecoil = tryLookupOptionalElement("autoTelecoil")?.let { UInt.fromJson(it) },
            fm = tryLookupOptionalElement("fm")?.let { UInt.fromJson(it) },
            pac = tryLookupOptionalElement("pac")?.let { UInt.fromJson(it) },
            lapel = tryLookupOptionalElement("lapel")?.let { UInt.fromJson(it) },
            telecoilBooster = tryLookupOptionalElement("telecoilBooster")?.let { UInt.fromJson(it) },
            miniMic = tryLookupOptionalElement("miniMic")?.let { UInt.fromJson(it) },
            tvStreamer = tryLookupOptionalElement("tvStreamer")?.let { UInt.fromJson(it) },
            phoneClip = tryLookupOptionalElement("phoneClip")?.let { UInt.fromJson(it) },
            microphone = tryLookupOptionalElement("microphone")?.let { UInt.fromJson(it) },
            leaStream = tryLookupOptionalElement("leaStream")?.let { UInt.fromJson(it) }
        )
    }

/**
 * Returns the map as it is for every fromSchemaVersion, so no key is renamed or converted between
 * schema versions.
 */
public fun CDMSoundProcessorUsageMetricsInputSelection.Companion.updateJson(json: Map<String, Any>, fromSchemaVersion: CDMVersion): Map<String, Any> =
    json

/**
 * Each parameter defaults to the current value, so copy(fm = 5u) equals the original except for
 * fm, while passing null explicitly clears a field.
 */
public fun CDMSoundProcessorUsageMetricsInputSelection.copy(
    manualTelecoil: UInt? = this.manualTelecoil,
    autoTelecoil: UInt? = this.autoTelecoil,
    fm: UInt? = this.fm,
    pac: UInt? = this.pac,
    lapel: UInt? = this.lapel,
    telecoilBooster: UInt? = this.telecoilBooster,
    miniMic: UInt? = this.miniMic,
    tvStreamer: UInt? = this.tvStreamer,
    phoneClip: UInt? = this.phoneClip,
    microphone: UInt? = this.microphone,
    leaStream: UInt? = this.leaStream
): CDMSoundProcessorUsageMetricsInputSelection = CDMSoundProcessorUsageMetricsInputSelection(
    manualTelecoil = manualTelecoil,
    autoTelecoil = autoTelecoil,
    fm = fm,
    pac = pac,
    lapel = lapel,
    telecoilBooster = telecoilBooster,
    miniMic = miniMic,
    tvStreamer = tvStreamer,
    phoneClip = phoneClip,
    microphone = microphone,
    leaStream = leaStream
)
