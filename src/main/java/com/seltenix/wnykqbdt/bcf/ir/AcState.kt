/*
 * Holds one complete air-conditioner setting, Serializable so it can be stored or passed as a
 * whole.
 */
package com.seltenix.wnykqbdt.bcf.ir

import java.io.Serializable
import kotlin.ranges.coerceIn

data class AcState(
    val powerOn: Boolean = true,
    val mode: AcMode = AcMode.COOL,
    val temperature: Int = 26,
    val fanSpeed: AcFanSpeed = AcFanSpeed.AUTO,
    val swingOn: Boolean = false
) : Serializable {
    fun normalized(): AcState {
        // Clamps to 16..30, so 35 becomes 30 and 10 becomes 16; every other field is copied
        // unchanged.
        return copy(temperature = temperature.coerceIn(16, 30))
    }

    fun swingMode(): AcSwingMode {
        return if (swingOn) AcSwingMode.ON else AcSwingMode.OFF
    }
}
