/*
 * Turns an air-conditioner state into an IR command through an adapter chosen by brand name and
 * profile id, sends it through the shared IrRemoteManager, and writes each stage to the diagnostic
 * log. One instance is created lazily per process and wraps the IrRemoteManager obtained from the
 * first context passed to get.
 */
package com.seltenix.wnykqbdt.bcf.ir

import android.content.Context
import com.seltenix.wnykqbdt.bcf.diagnostics.RemoteDiagnosticLogger

class AcRemoteManager private constructor(private val irRemoteManager: IrRemoteManager) {
    fun sendState(
        brandName: String?,
        profileId: String? = null,
        state: AcState,
        options: AcEncodeOptions = AcEncodeOptions()
    ): IrResult {
        val adapter = AcCodeRepository.resolveAdapter(brandName, profileId)
        // This line logs the state as given, before normalized() clamps the temperature, so a
        // logged temp of 35 is sent as 30.
        RemoteDiagnosticLogger.log(
            "ac_remote",
            "send_state brand=$brandName profileId=$profileId adapter=${adapter.javaClass.simpleName} " +
                "mode=${state.mode.name} temp=${state.temperature} fan=${state.fanSpeed.name} " +
                "power=${state.powerOn} swing=${state.swingOn} swingToggle=${options.swingToggle}"
        )
        val command = adapter.buildCommand(brandName, state.normalized(), options)
        if (command == null) {
            // The adapter could not build a command, so nothing is sent and no send_result line is
            // logged.
            return IrResult.CommandUnavailable
        }
        // The pattern hash lets two sends be compared in the log without writing out the whole
        // timing pattern.
        RemoteDiagnosticLogger.log(
            "ac_remote",
            "command_built name=${command.name} frequency=${command.frequency} " +
                "patternSize=${command.pattern.size} repeatSize=${command.repeatPattern?.size ?: 0} " +
                "patternHash=${Integer.toHexString(command.pattern.contentHashCode())}"
        )
        val result = irRemoteManager.send(command)
        // Because this when is used as a value, it must cover every IrResult case, so each new
        // result type needs a name here.
        val resultName = when (result) {
            is IrResult.Success -> "success"
            IrResult.EmitterUnavailable -> "emitter_unavailable"
            IrResult.CommandUnavailable -> "command_unavailable"
            is IrResult.Failed -> "failed:${result.message}"
        }
        RemoteDiagnosticLogger.log(
            "ac_remote",
            "send_result profileId=$profileId result=$resultName"
        )
        return result
    }

    companion object {
        @Volatile
        private var instance: AcRemoteManager? = null

        fun get(context: Context): AcRemoteManager {
            // The volatile read skips locking once an instance is set, and the second check inside
            // the lock stops two threads from each creating one.
            return instance ?: synchronized(this) {
                instance ?: AcRemoteManager(IrRemoteManager.get(context)).also { instance = it }
            }
        }
    }
}
