/*
 * Reads and copies the four optional counters sp, app, remote and mfi of
 * CDMSoundProcessorUsageMetricsUserTrigger. updateJson hands the map back unchanged, fromJson
 * delegates to fromJsonStrict, which builds the object inside parseJson, and copy rebuilds an
 * instance from current or overridden values.
 */
package com.privario.cdm

@Suppress("UNUSED_PARAMETER") // Not all parameters need to be used
public fun CDMSoundProcessorUsageMetricsUserTrigger.Companion.updateJson(
    json: Map<String, Any?>,
    fromSchemaVersion: CDMVersion
): Map<String, Any> {
    // fromSchemaVersion is ignored, so every schema version gets the same map back, and the
    // unchecked cast leaves any null values in it.
    @Suppress("UNCHECKED_CAST") // Return un-modified
    return json as Map<String, Any>
}

public fun CDMSoundProcessorUsageMetricsUserTrigger.Companion.fromJson(
    json: Map<String, Any?>
): CDMSoundProcessorUsageMetricsUserTrigger {
    return fromJsonStrict(json)
}

public fun CDMSoundProcessorUsageMetricsUserTrigger.Companion.fromJsonStrict(
    json: Map<String, Any?>
): CDMSoundProcessorUsageMetricsUserTrigger {
    // A key that the lookup does not return yields null through ?.let, so an empty map gives an
    // object with all four counters null.
    return json.parseJson {
        CDMSoundProcessorUsageMetricsUserTrigger(
            sp = tryLookupOptionalElement(CDMSoundProcessorUsageMetricsUserTrigger.Key.SP)?.let { UInt.fromJson(it) },
            app = tryLookupOptionalElement(CDMSoundProcessorUsageMetricsUserTrigger.Key.APP)?.let { UInt.fromJson(it) },
            remote = tryLookupOptionalElement(CDMSoundProcessorUsageMetricsUserTrigger.Key.REMOTE)?.let { UInt.fromJson(it) },
            mfi = tryLookupOptionalElement(CDMSoundProcessorUsageMetricsUserTrigger.Key.MFI)?.let { UInt.fromJson(it) }
        )
    }
}
/**
 * Return a copy of `this` [CDMSoundProcessorUsageMetricsUserTrigger] optionally overriding [sp], [app], [remote] and [mfi] property values.
 */
public fun CDMSoundProcessorUsageMetricsUserTrigger.copy(
    sp: UInt? = this.sp,
    app: UInt? = this.app,
    remote: UInt? = this.remote,
    mfi: UInt? = this.mfi
): CDMSoundProcessorUsageMetricsUserTrigger {
    // Omitted arguments keep the current values, while an explicit null clears one, so copy(app =
    // 5u) sets app and keeps sp, remote and mfi.
    return CDMSoundProcessorUsageMetricsUserTrigger(
        sp = sp,
        app = app,
        remote = remote,
        mfi = mfi
    )
}
