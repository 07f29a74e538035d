/*
 * Names the two directions a level change can take, each with a title.
 */
package com.privario.nucleussmart.controls.model

enum class ModificationType(
    val title: String
) {
    INCREASE("Increase"),
    DECREASE("Decrease")
}
