/*
 * Holds option settings for a Gree remote: the model defaults to YAW1F, the light defaults to on,
 * and the other flags default to off, with two integer settings defaulting to 0.
 */
package com.seltenix.wnykqbdt.bcf.ir

data class GreeProtocolVariant(
    val model: GreeRemoteModel = GreeRemoteModel.YAW1F,
    val lightOn: Boolean = true,
    val xFanOn: Boolean = false,
    val turboOn: Boolean = false,
    val iFeelOn: Boolean = false,
    val wifiOn: Boolean = false,
    val econoOn: Boolean = false,
    val sleepOn: Boolean = false,
    val horizontalSwing: Int = 0,
    val displayTempSource: Int = 0
)
