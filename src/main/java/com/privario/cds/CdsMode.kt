/*
 * Two-valued enum that selects between the REAL and DEMO modes.
 */
package com.privario.cds

enum class CdsMode {
    REAL,
    DEMO
}
