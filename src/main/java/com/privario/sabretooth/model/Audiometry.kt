package com.privario.sabretooth.model

import com.privario.spapi.SpapiClient
import com.privario.spapi.attr.AudiometryAdroAttr
import com.privario.spapi.attr.AudiometryAgcModeAttr
import com.privario.spapi.attr.AudiometryNoiseReductionAttr
import com.privario.spapi.attr.AudiometrySignalGainAttr

/**
 * SPAPI attributes which belong to the audiometry context.
 *
 * @property signalGain the audiometry tone gain attribute.
 * @property adro the environment noise control attribute.
 * @property noiseReduction the noise reduction attribute.
 * @property agc the AGC mode attribute.
 */
class Audiometry(client: SpapiClient) {

    /**
     * Every attribute is built on the same client, so all four act through one connection.
     */
    val signalGain = AudiometrySignalGainAttr(client)

    val adro = AudiometryAdroAttr(client)

    val noiseReduction = AudiometryNoiseReductionAttr(client)

    /**
     * Each attribute is created once per Audiometry instance and kept for its lifetime.
     */
    val agc = AudiometryAgcModeAttr(client)
}
