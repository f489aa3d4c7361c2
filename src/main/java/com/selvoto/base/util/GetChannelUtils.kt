/*
 * Finds the app's channel string on every access. It tries the channel Walle reads from the APK
 * first. Then it tries a stored humeChannel value, then the manifest meta-data, and falls back to
 * "oppo". Any exception during the lookup also yields "oppo".
 */
package com.selvoto.base.util

import android.content.pm.PackageManager
import android.text.TextUtils
import android.util.Log
import com.meituan.android.walle.WalleChannelReader
import com.selvoto.base.BaseApplication

object GetChannelUtils {
    var PACKAGE_CODE = "common"
    val channel: String
        get() {
            try {
                val channel = WalleChannelReader.getChannel(BaseApplication.sInstance)
                // A literal "null" string in any case counts as missing, the same as null or
                // empty.
                if (channel.isNullOrEmpty() || "null".equals(channel, ignoreCase = true)) {
                    val manager = BaseApplication.sInstance.packageManager
                    val info = manager.getApplicationInfo(
                        BaseApplication.sInstance.packageName, PackageManager.GET_META_DATA
                    )
                    // APP_CHANNEL is tried first and CHANNEL only when that key is absent. If the
                    // manifest has no meta-data bundle, this throws, and the catch below ends in
                    // "oppo".
                    var metaChannel = info.metaData.getString("APP_CHANNEL")
                    if (metaChannel == null) {
                        metaChannel = info.metaData.getString("CHANNEL")
                    }
                    // A non-empty stored value overrides the manifest channel.
                    if (!TextUtils.isEmpty(AppMkHelper.decodeString("humeChannel"))) {
                        Log.d("TAG", "getChannel: ${AppMkHelper.decodeString("humeChannel")}")
                        return AppMkHelper.decodeString("humeChannel")
                    }
                    Log.d("TAG", "getChannel: $metaChannel")
                    // For example, meta-data "NULL" or "" with no stored humeChannel returns
                    // "oppo".
                    if (metaChannel.isNullOrEmpty() || "null".equals(metaChannel, ignoreCase = true)) {
                        return "oppo"
                    }
                    return metaChannel
                } else {
                    Log.d("TAG", "getChannel from walle: $channel")
                }
                return channel
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return "oppo"
        }
}
