/*
 * One transport's status for a device type, with its display summary.
 */
package com.seltenix.wnykqbdt.bcf.control

data class PalmControlCapability(
    val transport: PalmControlTransport,
    val enabled: Boolean,
    val reserved: Boolean,
    val summary: String
)
