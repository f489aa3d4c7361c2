/*
 * Wraps the Android ConsumerIrManager as an IrTransmitter. It looks the service up once from the
 * application context, logs each emitter check and transmit request, and exposes the hardware's
 * carrier frequency ranges as IrFrequencyRangeCompat values.
 */
package com.seltenix.wnykqbdt.bcf.ir

import android.content.Context
import android.hardware.ConsumerIrManager
import com.seltenix.wnykqbdt.bcf.diagnostics.RemoteDiagnosticLogger

/**
 * Sends through the system ConsumerIrManager; a missing service, no emitter or a refused transmit
 * all report false.
 */
class ConsumerIrTransmitter(context: Context) : IrTransmitter {
    /**
     * Null when the system returns no ConsumerIrManager. Every method then falls back to false or
     * to an empty list.
     */
    private val consumerIrManager =
        context.applicationContext.getSystemService(Context.CONSUMER_IR_SERVICE) as? ConsumerIrManager

    override fun hasEmitter(): Boolean {
        val hasEmitter = try {
            consumerIrManager?.hasIrEmitter() == true
        } catch (_: Exception) {
            false
        }
        RemoteDiagnosticLogger.log("ir_transmitter", "has_emitter=$hasEmitter")
        return hasEmitter
    }

    override fun transmit(signal: IrSignal, repeatCount: Int): Boolean {
        RemoteDiagnosticLogger.log(
            tag = "ir_transmitter",
            message = "transmit frequency=${signal.frequency} patternSize=${signal.pattern.size} repeatCount=$repeatCount"
        )
        val manager = consumerIrManager ?: return false
        return try {
            manager.transmit(signal.frequency, signal.pattern)
            // The first frame is always the full pattern. Then repeatCount further frames follow,
            // using repeatPattern when it is set, so repeatCount 2 sends three frames and zero or
            // a negative count sends one.
            repeat(repeatCount) {
                manager.transmit(signal.frequency, signal.repeatPattern ?: signal.pattern)
            }
            true
        } catch (e: Exception) {
            RemoteDiagnosticLogger.log("ir_transmitter", "transmit_failed ${e.javaClass.simpleName}: ${e.message}")
            false
        }
    }

    fun frequencyRanges(): List<IrFrequencyRangeCompat> {
        val ranges = try {
            consumerIrManager?.carrierFrequencies.orEmpty()
        } catch (_: SecurityException) {
            emptyArray()
        } catch (_: Exception) {
            emptyArray()
        }
        // Each platform range is copied into the compat type with its min and max unchanged.
        return ranges.map { IrFrequencyRangeCompat(it.minFrequency, it.maxFrequency) }
    }
}
