/*
 * The channels over which a device may be controlled; each capability entry names one.
 */
package com.seltenix.wnykqbdt.bcf.control

enum class PalmControlTransport {
    IR,
    WIFI,
    BLUETOOTH
}
