/*
 * Holds nullable dismissal flags for several notifications as a persistable document tied to a
 * locus, and converts itself to persist properties through toPersist.
 */
package com.privario.wfu.model

import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.util.persist.PersistDocument
import com.privario.sabretooth.util.persist.PersistProperties

class NotificationStateDocument(
    locus: Locus,
    var giveConsentNotificationDismissed: Boolean? = null,
    var waitingForRebootNotificationDismissed: Boolean? = null,
    var waitingForRebootDismissed: Boolean? = null,
    var firmwareUpdatedDismissed: Boolean? = null
) : PersistDocument(locus) {

    /**
     * Passes this document and the possibly null incoming properties to toPersist.
     */
    override fun convertToPersist(properties: PersistProperties?): PersistProperties = toPersist(this, properties)
}
