package com.privario.spapi.transport.kble

import java.util.UUID

/**
     * Interacts with characteristics of the MFi Transport Service.
     */
    class MfiService (
        private val bluetoothConnection: BluetoothConnection
    ) {

        /**
         * The UUID of the MFi Transport Service.
         */
        val uuid: UUID
            get() = Companion.uuid

        /**
         * The instance uuid property returns this shared value, so the mfiService lookup and any
         * instance always agree on the service UUID.
         */
        companion object {
        /**
         * The UUID of the MFi Transport Service
         */
        val uuid: UUID = UUID.fromString("7d74f4bd-c74a-4431-862c-cce884371592")
        }
    }
