/*
 * Resolves a TV key press to an IR command and sends it through the shared IrRemoteManager. When
 * TvProfileId recognises the profile id as a Flipper id, the button is looked up in the Flipper
 * repository first, with TvCodeRepository as the fallback. Any other id goes straight to
 * TvCodeRepository. The single instance comes from get.
 */
package com.seltenix.wnykqbdt.bcf.ir

import android.content.Context

/**
 * TV 遥控管理器：Flipper 配置优先查找，找不到时回退到码库查找，再发送。
 */
class TvRemoteManager private constructor(
    context: Context,
    private val irRemoteManager: IrRemoteManager
) {
    private val flipperRepository = FlipperRepository(context.applicationContext)

    fun sendKey(
        brandName: String?,
        profileId: String? = null,
        key: TvKey
    ): IrResult {
        // If no lookup yields a command, sendKey returns CommandUnavailable and never calls send.
        val command = if (TvProfileId.isFlipperProfileId(profileId)) {
            flipperRepository.findButton(profileId, key)?.signal?.toIrCommand()
                ?: TvCodeRepository.findCommand(brandName, profileId, key)
        } else {
            TvCodeRepository.findCommand(brandName, profileId, key)
        } ?: return IrResult.CommandUnavailable
        // Volume and channel keys are sent with one repeat; all other keys with none.
        val isVolumeOrChannel = key == TvKey.VOLUME_UP || key == TvKey.VOLUME_DOWN ||
            key == TvKey.CHANNEL_UP || key == TvKey.CHANNEL_DOWN
        return irRemoteManager.send(command, if (isVolumeOrChannel) 1 else 0)
    }

    companion object {
        @Volatile
        private var instance: TvRemoteManager? = null

        fun get(context: Context): TvRemoteManager {
            // Double-checked locking: the volatile read skips the lock once the instance is set,
            // and the second check inside the lock keeps two threads from each building one.
            return instance ?: synchronized(this) {
                instance ?: TvRemoteManager(
                    context = context,
                    irRemoteManager = IrRemoteManager.get(context)
                ).also { instance = it }
            }
        }
    }
}

/**
 * Flipper signals with no origin are labelled "Flipper TV".
 */
private fun IrSignal.toIrCommand(): IrCommand {
    return IrCommand(
        origin ?: "Flipper TV",
        frequency,
        pattern,
        repeatPattern
    )
}
