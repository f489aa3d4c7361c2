package com.seltenix.wnykqbdt.bcf.ir

/**
 * Optional Toshiba frame variant flags; null fields fall back to the profile tag
 * or the AC state.
 */
data class ToshibaProtocolVariant(
    val profileBitsOverride: Int? = null,
    val ecoOn: Boolean = false,
    val filterOn: Boolean = false,
    val turboOn: Boolean = false,
    val comfortSleepOn: Boolean = false,
    val pureOn: Boolean = false,
    val swingMagicOn: Boolean? = null
)
