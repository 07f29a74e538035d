/*
 * Gives each listed model the integer model number it carries.
 */
package com.privario.spapi

enum class Model(val modelNumber: Int) {
    CP1000(14),
    CP1150(15)
}
