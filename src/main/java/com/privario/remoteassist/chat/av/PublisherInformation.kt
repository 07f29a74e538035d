/*
 * Carries the publisher's video view, which may be null.
 */
package com.privario.remoteassist.chat.av

import android.view.View

class PublisherInformation(
    val view: View?
)
