package com.seltenix.wnykqbdt.bcf.ir

/**
 * Options for the Haier 9-byte control frame.
 */
data class HaierProtocolVariant(
    /** Current local time as minutes since midnight; 0 keeps the default seed. */
    val currentMinutes: Int = 0,
    /** Sets the health bit in byte 4. */
    val healthOn: Boolean = false,
    /** Sets the sleep bit in byte 7. */
    val sleepOn: Boolean = false,
    /** Explicit swing value. null derives it from app state. */
    val swing: Int? = null,
    /** Command value used instead of the one derived from app state. */
    val commandOverride: Int? = null
)
