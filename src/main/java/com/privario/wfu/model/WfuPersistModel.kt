package com.privario.wfu.model

import com.privario.sabretooth.model.SemanticVersion
import com.privario.sabretooth.util.persist.PersistModel

/**
 * Defines the persistence documents and current versions used.
 */
enum class WfuPersistModel(override val id: String, override val currentVersion: SemanticVersion) : PersistModel {
    /**
     * The id must stay the same, because stored documents are found by this document name.
     */
    FIRMWARE("FirmwareUpdateStateDocument", FirmwareVersion.CURRENT_VERSION);

    /**
     * Firmware document versions
     */
    object FirmwareVersion {
        /**
         * New document versions are added here, and CURRENT_VERSION is pointed at the newest so
         * that migration targets it.
         */
        private val v_8_3_sr_3 = SemanticVersion(1, 0, 0)
        val CURRENT_VERSION = v_8_3_sr_3
    }
}
