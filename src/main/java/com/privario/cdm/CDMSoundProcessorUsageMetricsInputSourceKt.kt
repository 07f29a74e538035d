@file:JvmName("CDMSoundProcessorUsageMetricsInputSourceKt")

package com.privario.cdm

/**
 * Creates a copy of this [CDMSoundProcessorUsageMetricsInputSource] with the given values replaced
 *
 * @return the new [CDMSoundProcessorUsageMetricsInputSource]
 */
public fun CDMSoundProcessorUsageMetricsInputSource.copy(
    manualTelecoil: UInt? = this.manualTelecoil,
    autoTelecoil: UInt? = this.autoTelecoil,
    fm: UInt? = this.fm,
    pac: UInt? = this.pac,
    lapel: UInt? = this.lapel,
    telecoilBooster: UInt? = this.telecoilBooster,
    phoneClip: UInt? = this.phoneClip,
    miniMic: UInt? = this.miniMic,
    tvStreamer: UInt? = this.tvStreamer,
    microphoneInUse: UInt? = this.microphoneInUse,
    leaStream: UInt? = this.leaStream
): CDMSoundProcessorUsageMetricsInputSource {
    // Arguments are passed by position, so this order must match the constructor parameter order
    // exactly; a swap of two UInt? parameters would still compile.
    return CDMSoundProcessorUsageMetricsInputSource(
        manualTelecoil,
        autoTelecoil,
        fm,
        pac,
        lapel,
        telecoilBooster,
        phoneClip,
        miniMic,
        tvStreamer,
        microphoneInUse,
        leaStream
    )
}

/**
 * Creates a [CDMSoundProcessorUsageMetricsInputSource] from Json
 *
 * @param json json
 *
 * @return [CDMSoundProcessorUsageMetricsInputSource] object built from the json
 */
public fun CDMSoundProcessorUsageMetricsInputSource.Companion.fromJson(json: Map<String, Any>): CDMSoundProcessorUsageMetricsInputSource {
    // Currently identical to the strict variant; both share the same failure behaviour on
    // malformed input.
    return fromJsonStrict(json)
}

/**
 * Creates a [CDMSoundProcessorUsageMetricsInputSource] from Json
 *
 * @param json json
 *
 * @return [CDMSoundProcessorUsageMetricsInputSource] object built from the json
 */
public fun CDMSoundProcessorUsageMetricsInputSource.Companion.fromJsonStrict(json: Map<String, Any>): CDMSoundProcessorUsageMetricsInputSource {
    return json.parseJson {
        // Each key is optional: a missing key gives null, and a present value goes through
        // UInt.fromJson, which also receives the values that toJson wrote as Long. Keys not listed
        // here are ignored.
        CDMSoundProcessorUsageMetricsInputSource(
            manualTelecoil = tryLookupOptionalElement(CDMSoundProcessorUsageMetricsInputSource.Key.MANUAL_TELECOIL)?.let { UInt.fromJson(it) },
            autoTelecoil = tryLookupOptionalElement(CDMSoundProcessorUsageMetricsInputSource.Key.AUTO_TELECOIL)?.let { UInt.fromJson(it) },
            fm = tryLookupOptionalElement(CDMSoundProcessorUsageMetricsInputSource.Key.FM)?.let { UInt.fromJson(it) },
            pac = tryLookupOptionalElement(CDMSoundProcessorUsageMetricsInputSource.Key.PAC)?.let { UInt.fromJson(it) },
            lapel = tryLookupOptionalElement(CDMSoundProcessorUsageMetricsInputSource.Key.LAPEL)?.let { UInt.fromJson(it) },
            telecoilBooster = tryLookupOptionalElement(CDMSoundProcessorUsageMetricsInputSource.Key.TELECOIL_BOOSTER)?.let { UInt.fromJson(it) },
            phoneClip = tryLookupOptionalElement(CDMSoundProcessorUsageMetricsInputSource.Key.PHONE_CLIP)?.let { UInt.fromJson(it) },
            miniMic = tryLookupOptionalElement(CDMSoundProcessorUsageMetricsInputSource.Key.MINI_MIC)?.let { UInt.fromJson(it) },
            tvStreamer = tryLookupOptionalElement(CDMSoundProcessorUsageMetricsInputSource.Key.TV_STREAMER)?.let { UInt.fromJson(it) },
            microphoneInUse = tryLookupOptionalElement(CDMSoundProcessorUsageMetricsInputSource.Key.MICROPHONE_IN_USE)?.let { UInt.fromJson(it) },
            leaStream = tryLookupOptionalElement(CDMSoundProcessorUsageMetricsInputSource.Key.LEA_STREAM)?.let { UInt.fromJson(it) }
        )
    }
}

/**
 * Updates the given [CDMSoundProcessorUsageMetricsInputSource] Json from [fromSchemaVersion] to the current Schema Version
 *
 * @param json json
 * @param fromSchemaVersion the original schema version
 *
 * @return the updated json
 */
public fun CDMSoundProcessorUsageMetricsInputSource.Companion.updateJson(json: Map<String, Any?>, fromSchemaVersion: CDMVersion): Map<String, Any?> {
    // No schema change affects this type yet, so json is returned unchanged for every
    // fromSchemaVersion; a future key rename would need its mapping here, before fromJson runs.
    return json
}
