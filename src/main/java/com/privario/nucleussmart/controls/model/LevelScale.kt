/*
 * Each preset pairs a shown range with a value range and an interval, and the two ranges can
 * differ. VOLUME, for example, shows 0 to 10 but its values start at 1.
 */
package com.privario.nucleussmart.controls.model

data class LevelScale(val minShown: Int, val maxShown: Int, val minValue: Int, val maxValue: Int, val interval: Int) {
    companion object {
        val MASTER_VOLUME_UNLIMITED = LevelScale(0, 255, 0, 255, 2)
        val MASTER_VOLUME_TEN_CL = LevelScale(240, 260, 240, 255, 2)
        val BASS = LevelScale(-6, 6, -6, 6, 2)
        val TREBLE = LevelScale(-6, 6, -6, 6, 2)
        val SENSITIVITY = LevelScale(0, 20, 0, 20, 1)
        val VOLUME = LevelScale(0, 10, 1, 10, 1)
    }
}
