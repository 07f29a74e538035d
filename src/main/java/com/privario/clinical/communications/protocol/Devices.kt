package com.privario.clinical.communications.protocol

/**
 * Capability for the devices discover request and response.
 */
val CapabilityDevicesDiscover = Capability("devices.discover")

/**
 * Capability for the devices reserve request and response.
 */
val CapabilityDevicesReserve = Capability("devices.reserve")

/**
 * Capability for the devices release request and response.
 */
val CapabilityDevicesRelease = Capability("devices.release")

/**
 * Capability for the reserved devices request and notification.
 */
val CapabilityDevicesReservedDevices = Capability("devices.reserved_devices")

/**
 * Capability for the device usage states request response and notification.
 */
val CapabilityDevicesUsageStates = Capability("devices.device_usage_states")
