/*
 * Three fixed answer choices, each pairing its constant with the text kept in title.
 */
package com.privario.nucleussmart.core.model

enum class AnalyticsButtonType(val title: String) {
    YES("Yes"),
    NO("No"),
    UP("Up");
}
