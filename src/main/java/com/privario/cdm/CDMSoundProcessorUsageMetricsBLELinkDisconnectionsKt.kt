/*
 * Extension functions build, copy and upgrade the BLE link disconnection counters, with JSON maps
 * keyed by the Key names. fromJson hands the map to fromJsonStrict, which reads each counter as an
 * optional UInt. copy builds a new instance, keeping any counter not passed. updateJson is the
 * schema-version step and passes the map through unchanged.
 */
package com.privario.cdm

import com.privario.cdm.CDMSoundProcessorUsageMetricsBLELinkDisconnections.Key

/**
 * Returns a copy of this value, optionally assigning
 * the specified values to the field.
 * @suppress
 */
fun CDMSoundProcessorUsageMetricsBLELinkDisconnections.copy(

    localHostTermination: UInt? = this.localHostTermination,
    remoteUserTermination: UInt? = this.remoteUserTermination,
    pastInstantTermination: UInt? = this.pastInstantTermination,
    supervisorTimeout: UInt? = this.supervisorTimeout,
    lowPowerAcqTimeout: UInt? = this.lowPowerAcqTimeout,
    decryptError: UInt? = this.decryptError,
    lmpResponseTimeout: UInt? = this.lmpResponseTimeout,
    unspecifiedError: UInt? = this.unspecifiedError
  ) = CDMSoundProcessorUsageMetricsBLELinkDisconnections(
    localHostTermination, remoteUserTermination, pastInstantTermination, supervisorTimeout, lowPowerAcqTimeout, decryptError, lmpResponseTimeout, unspecifiedError)

/**
 * Extract the object value as this CDM type
 * @return the value as this CDM type
 * @throws CDMTypeException If the value cannot be represented as this type
 * @suppress
 */
fun CDMSoundProcessorUsageMetricsBLELinkDisconnections.Companion.fromJson(
    json: Map<String, Any?>
): CDMSoundProcessorUsageMetricsBLELinkDisconnections = fromJsonStrict(json)

/**
 * Each key is looked up as optional, so a missing key leaves that counter null; an empty map gives
 * an instance with all eight counters null.
 */
fun CDMSoundProcessorUsageMetricsBLELinkDisconnections.Companion.fromJsonStrict(
    json: Map<String, Any?>
): CDMSoundProcessorUsageMetricsBLELinkDisconnections = json.parseJson {
  // The arguments are positional and all eight share the type UInt?, so this order must match the
  // constructor's order, or counts would land in the wrong fields without any error.
  CDMSoundProcessorUsageMetricsBLELinkDisconnections(
  tryLookupOptionalElement(Key.LOCAL_HOST_TERMINATION)?.let { UInt.fromJson(it) },
  tryLookupOptionalElement(Key.REMOTE_USER_TERMINATION)?.let { UInt.fromJson(it) },
  tryLookupOptionalElement(Key.PAST_INSTANT_TERMINATION)?.let { UInt.fromJson(it) },
  tryLookupOptionalElement(Key.SUPERVISOR_TIMEOUT)?.let { UInt.fromJson(it) },
  tryLookupOptionalElement(Key.LOW_POWER_ACQ_TIMEOUT)?.let { UInt.fromJson(it) },
  tryLookupOptionalElement(Key.DECRYPT_ERROR)?.let { UInt.fromJson(it) },
  tryLookupOptionalElement(Key.LMP_RESPONSE_TIMEOUT)?.let { UInt.fromJson(it) },
  tryLookupOptionalElement(Key.UNSPECIFIED_ERROR)?.let { UInt.fromJson(it) })}

/**
 * @suppress
 */
fun CDMSoundProcessorUsageMetricsBLELinkDisconnections.Companion.updateJson(
    json: Map<String, Any?>,
    fromSchemaVersion: CDMVersion
): Map<String, Any?> {
    // The map is returned as given for every fromSchemaVersion, so all versions are read with the
    // same keys.
    return json
}
