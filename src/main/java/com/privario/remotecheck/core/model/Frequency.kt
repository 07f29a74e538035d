package com.privario.remotecheck.core.model

/**
 * An enum of the frequencies required to execute pure tone average test
 * @property value Represents the enum's frequency in Hz
 * @property offset Represents the offset in dB
 */
enum class Frequency(val value: Int, val offset: Double) {
    /**
     * Each frequency carries a fixed dB offset used by the pure tone average test.
     */
    FQ_250(250, -1.9),
    FQ_500(500, 1.8),
    FQ_1000(1000, 1.6),
    FQ_2000(2000, 5.3),
    FQ_3000(3000, 8.6),
    FQ_4000(4000, 7.3),
    FQ_6000(6000, 4.6);
    override fun toString() = "$value Hz"
}
