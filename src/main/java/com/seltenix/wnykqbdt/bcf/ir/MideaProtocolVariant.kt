/*
 * Groups the optional settings for one Midea protocol variant; beep is off by default and no
 * special commands are attached.
 */
package com.seltenix.wnykqbdt.bcf.ir

data class MideaProtocolVariant(
    val unknownBit: Boolean = false,
    val sleepOn: Boolean = false,
    val sensorTemp: Int? = null,
    val beepDisabled: Boolean = true,
    val specialCommands: List<MideaSpecialCommand> = emptyList()
)
