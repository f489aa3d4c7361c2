/*
 * Outcome of a send: three stateless singletons, plus Failed, which carries the emitter's error
 * message.
 */
package com.seltenix.wnykqbdt.bcf.ir

sealed class PalmIrSendResult {
    object Success : PalmIrSendResult()
    object EmitterUnavailable : PalmIrSendResult()
    object CommandUnavailable : PalmIrSendResult()
    data class Failed(val message: String) : PalmIrSendResult()
}
