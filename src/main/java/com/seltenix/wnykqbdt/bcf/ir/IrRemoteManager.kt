/*
 * Sends IrCommand objects through one ConsumerIrTransmitter held by a process-wide instance from
 * get. send checks that an emitter exists and that the pattern is valid before transmitting. It
 * then finds the first reported frequency range that holds the carrier and logs each stage through
 * RemoteDiagnosticLogger. The outcome becomes an IrResult, and failures and exceptions are
 * returned as Failed instead of being thrown.
 */
package com.seltenix.wnykqbdt.bcf.ir

import android.content.Context
import com.seltenix.wnykqbdt.bcf.diagnostics.RemoteDiagnosticLogger

class IrRemoteManager private constructor(context: Context) {
    companion object {
        @Volatile
        private var instance: IrRemoteManager? = null

        /**
         * The volatile field lets later calls skip the lock, and the second null check inside
         * synchronized stops two threads from both creating an instance. Only the context from the
         * first call is kept.
         */
        fun get(context: Context): IrRemoteManager {
            return instance ?: synchronized(this) {
                instance ?: IrRemoteManager(context).also { instance = it }
            }
        }
    }

    private val transmitter = ConsumerIrTransmitter(context)

    fun hasEmitter(): Boolean = transmitter.hasEmitter()

    fun getFrequencyRanges(): List<IrFrequencyRangeCompat> = transmitter.frequencyRanges()

    fun send(command: IrCommand, repeatCount: Int = 0): IrResult {
        if (!hasEmitter()) {
            RemoteDiagnosticLogger.log(
                tag = "ir_send",
                message = "no_emitter name=${command.name} frequency=${command.frequency}"
            )
            return IrResult.EmitterUnavailable
        }
        if (!IrCodeUtils.isValidPattern(command.pattern)) {
            RemoteDiagnosticLogger.log(
                tag = "ir_send",
                message = "invalid_pattern name=${command.name} frequency=${command.frequency} patternSize=${command.pattern.size}"
            )
            return IrResult.Failed("红外码格式无效: ${IrCodeUtils.formatPattern(command.pattern)}")
        }

        // A frequency outside every range is not rejected. matchedRange is simply null, logged as
        // "null-null" and passed to Success.
        val matchedRange = getFrequencyRanges().firstOrNull {
            command.frequency in it.minFrequency..it.maxFrequency
        }
        RemoteDiagnosticLogger.log(
            tag = "ir_send",
            message = "transmit_start name=${command.name} frequency=${command.frequency} patternSize=${command.pattern.size} repeatSize=${command.repeatPattern?.size ?: 0} repeatCount=$repeatCount range=${matchedRange?.minFrequency}-${matchedRange?.maxFrequency}"
        )

        return try {
            val signal = command.toIrSignal()
            val success = transmitter.transmit(signal, repeatCount)
            if (!success) {
                RemoteDiagnosticLogger.log(
                    tag = "ir_send",
                    message = "transmit_failed name=${command.name} frequency=${command.frequency} repeatCount=$repeatCount"
                )
                // When a transmit with repeats fails and the repeat pattern is absent or invalid,
                // that is reported as the cause.
                if (repeatCount > 0 && !IrCodeUtils.isValidPattern(signal.repeatPattern)) {
                    IrResult.Failed("红外重复码格式无效")
                } else {
                    IrResult.Failed("红外发送失败")
                }
            } else {
                RemoteDiagnosticLogger.log(
                    tag = "ir_send",
                    message = "transmit_success name=${command.name} frequency=${command.frequency}"
                )
                IrResult.Success(command, matchedRange)
            }
        } catch (e: Exception) {
            // Any exception from toIrSignal or transmit is logged and returned as Failed, with a
            // generic message when the exception has none.
            RemoteDiagnosticLogger.log(
                tag = "ir_send",
                message = "transmit_exception name=${command.name} error=${e.message}"
            )
            IrResult.Failed(e.message ?: "红外发送失败")
        }
    }
}
