/*
 * Holds an infrared signal together with a normalized name and a display name.
 */
package com.seltenix.wnykqbdt.bcf.ir

data class RemoteButton(
    val normalizedName: String,
    val displayName: String,
    val signal: IrSignal
)
