package com.privario.remotecounselling.model

/**
 * Represent the state of a message.
 */
enum class MessageDeliveryState {
    /**
     * Saved locally, not sent yet.
     */
    SAVED_LOCALLY,

    /**
     * Being sent.
     */
    SENDING,

    /**
     * Message was successfully delivered.
     */
    DELIVERED,

    /**
     * Message could not be sent.
     */
    FAILED_TO_SEND,
}
