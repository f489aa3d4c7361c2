/*
 * Answers whether a device type can be controlled over a transport by finding its registry entry
 * and mapping the enabled and reserved flags to a three-way result.
 */
package com.seltenix.wnykqbdt.bcf.control

import com.seltenix.wnykqbdt.bcf.model.PalmDeviceType

object PalmConnectivityReservationManager {

    fun capability(deviceType: PalmDeviceType, transport: PalmControlTransport): PalmControlCapability? {
        return PalmControlCapabilityRegistry.capabilities(deviceType).firstOrNull { it.transport == transport }
    }

    fun reservationStatus(
        deviceType: PalmDeviceType,
        transport: PalmControlTransport
    ): PalmConnectivityReservationResult {
        // A transport missing from the type's list is Unsupported; if a transport repeats, only
        // the first match counts.
        val capability = capability(deviceType, transport) ?: return PalmConnectivityReservationResult.Unsupported
        // Enabled is tested first, so an entry both enabled and reserved is Ready; e.g. TV over
        // WIFI (disabled, reserved) gives Reserved.
        return when {
            capability.enabled -> PalmConnectivityReservationResult.Ready
            capability.reserved -> PalmConnectivityReservationResult.Reserved
            else -> PalmConnectivityReservationResult.Unsupported
        }
    }

    fun isReserved(deviceType: PalmDeviceType, transport: PalmControlTransport): Boolean {
        return reservationStatus(deviceType, transport) == PalmConnectivityReservationResult.Reserved
    }
}
