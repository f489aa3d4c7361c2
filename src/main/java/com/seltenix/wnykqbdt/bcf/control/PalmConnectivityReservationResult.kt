/*
 * Singleton outcomes of a reservation check; each case is one object, so == comparison works.
 */
package com.seltenix.wnykqbdt.bcf.control

sealed class PalmConnectivityReservationResult {
    object Ready : PalmConnectivityReservationResult()

    object Reserved : PalmConnectivityReservationResult()

    object Unsupported : PalmConnectivityReservationResult()
}
