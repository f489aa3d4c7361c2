/*
 * Holds one named infrared signal: its carrier frequency, its timing pattern and an optional
 * repeat pattern.
 */
package com.seltenix.wnykqbdt.bcf.ir

data class IrCommand(
    val name: String,
    val frequency: Int,
    val pattern: IntArray,
    val repeatPattern: IntArray? = null
)
