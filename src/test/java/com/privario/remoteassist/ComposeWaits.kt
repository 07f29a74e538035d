package com.privario.remoteassist

import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule

/** Waits until a node with [text] is in the composition (the screens load asynchronously). */
fun ComposeTestRule.waitUntilShown(text: String, timeoutMillis: Long = 5000) =
    waitUntil(timeoutMillis) { onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }
