/*
 * Contract for checking for an emitter and sending an IrSignal with a repeat count.
 */
package com.seltenix.wnykqbdt.bcf.ir

interface IrTransmitter {
    fun hasEmitter(): Boolean
    fun transmit(signal: IrSignal, repeatCount: Int = 0): Boolean
}
