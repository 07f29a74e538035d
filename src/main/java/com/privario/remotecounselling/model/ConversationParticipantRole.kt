package com.privario.remotecounselling.model

/**
 * Represents the role of the conversation participant.
 */
enum class ConversationParticipantRole {

    /**
     * Represents a clinician taking part in the recipient conversation.
     */
    CLINICIAN,

    /**
     * RECIPIENT represent Sabretooth recipient.
     */
    RECIPIENT,

    /**
     * A nominated carer for the recipient.
     */
    CARER
}
