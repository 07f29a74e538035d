/*
 * The possible results of a review, each naming what follow-up is needed.
 */
package com.privario.remotecounselling.model

enum class ReviewOutcome {
    NO_ACTION_REQUIRED,
    VISIT_REQUIRED,
    REMOTE_ASSIST_SESSION_REQUIRED
}
