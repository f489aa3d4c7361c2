/*
 * Turns a device type and an action into one IR send and folds the emitter's IrResult into a
 * PalmIrSendResult. TV requests go through toTvKey and then TvRemoteManager.sendKey.
 * Air-conditioner requests look up a PalmIrCommand in PalmIrRepository and rebuild it as an
 * IrCommand for IrRemoteManager.send. A single instance is built lazily by get and held in a
 * static field that this code never resets.
 */
package com.seltenix.wnykqbdt.bcf.ir

import android.content.Context
import com.seltenix.wnykqbdt.bcf.model.PalmDeviceType

/**
 * 统一 IR 入口。
 *
 * 请求统一由这里分发到电视或空调控制链路，内部桥接现有电视和空调发射器实现。
 */
class PalmIrManager private constructor(
    context: Context
) {
    /**
     * Both managers are fetched once, when the first get call builds this instance, using that
     * call's context.
     */
    private val tvRemoteManager = TvRemoteManager.get(context)
    private val irRemoteManager = IrRemoteManager.get(context)

    /**
     * An action with no counterpart for the device returns CommandUnavailable before any emitter
     * is used, e.g. TV plus TEMP_UP, for which toTvKey gives null.
     */
    fun send(
        deviceType: PalmDeviceType,
        action: PalmIrAction
    ): PalmIrSendResult = when (deviceType) {
        // The elvis return leaves send as a whole, not just the inner when, so sendKey is never
        // called for an unmapped action.
        PalmDeviceType.TV -> when (val result = tvRemoteManager.sendKey(
            null,
            null,
            toTvKey(action) ?: return PalmIrSendResult.CommandUnavailable
        )) {
            is IrResult.Success -> PalmIrSendResult.Success
            IrResult.EmitterUnavailable -> PalmIrSendResult.EmitterUnavailable
            IrResult.CommandUnavailable -> PalmIrSendResult.CommandUnavailable
            is IrResult.Failed -> PalmIrSendResult.Failed(result.message)
        }

        PalmDeviceType.AIR_CONDITIONER -> {
            // The lookup gives null for actions missing from the air-conditioner table, such as
            // DPAD_OK, which ends as CommandUnavailable.
            val command = PalmIrRepository.findCommand(deviceType, action)
                ?: return PalmIrSendResult.CommandUnavailable
            // The repository entry's name, frequency and pattern are passed across field by field,
            // with null as the fourth IrCommand argument.
            when (val result = irRemoteManager.send(
                IrCommand(
                    command.name,
                    command.frequency,
                    command.pattern,
                    null
                )
            )) {
                is IrResult.Success -> PalmIrSendResult.Success
                IrResult.EmitterUnavailable -> PalmIrSendResult.EmitterUnavailable
                IrResult.CommandUnavailable -> PalmIrSendResult.CommandUnavailable
                is IrResult.Failed -> PalmIrSendResult.Failed(result.message)
            }
        }
    }

    /**
     * Maps the fourteen TV actions to the TvKey of the same name and the seven air-conditioner
     * actions to null; because the when is exhaustive, any new PalmIrAction needs a branch here.
     */
    private fun toTvKey(action: PalmIrAction): TvKey? = when (action) {
        PalmIrAction.POWER -> TvKey.POWER
        PalmIrAction.BACK -> TvKey.BACK
        PalmIrAction.MENU -> TvKey.MENU
        PalmIrAction.HOME -> TvKey.HOME
        PalmIrAction.CHANNEL_UP -> TvKey.CHANNEL_UP
        PalmIrAction.CHANNEL_DOWN -> TvKey.CHANNEL_DOWN
        PalmIrAction.VOLUME_UP -> TvKey.VOLUME_UP
        PalmIrAction.VOLUME_DOWN -> TvKey.VOLUME_DOWN
        PalmIrAction.MUTE -> TvKey.MUTE
        PalmIrAction.DPAD_UP -> TvKey.DPAD_UP
        PalmIrAction.DPAD_LEFT -> TvKey.DPAD_LEFT
        PalmIrAction.DPAD_OK -> TvKey.DPAD_OK
        PalmIrAction.DPAD_RIGHT -> TvKey.DPAD_RIGHT
        PalmIrAction.DPAD_DOWN -> TvKey.DPAD_DOWN
        PalmIrAction.TEMP_UP,
        PalmIrAction.TEMP_DOWN,
        PalmIrAction.MODE_COOL,
        PalmIrAction.MODE_HEAT,
        PalmIrAction.MODE_DRY,
        PalmIrAction.WIND_SPEED,
        PalmIrAction.WIND_DIRECTION -> null
    }

    companion object {
        @Volatile
        private var instance: PalmIrManager? = null

        /**
         * Double-checked locking. The volatile read skips the lock once the instance is set, and
         * the second check inside synchronized stops two threads from each building one. Only the
         * first caller's context is ever used.
         */
        fun get(context: Context): PalmIrManager = instance ?: synchronized(this) {
            instance ?: PalmIrManager(context).also { instance = it }
        }
    }
}
