/*
 * Holds one named IR signal as a carrier frequency plus a timing pattern; data-class equality
 * compares the array by reference.
 */
package com.seltenix.wnykqbdt.bcf.ir

data class PalmIrCommand(
    val name: String,
    val frequency: Int,
    val pattern: IntArray
)
