/*
 * Builds request signatures, reads stored app flags and checks device state. signObject keeps the
 * non-blank entries, sorts them by key and joins them as k=v pairs with &. When a user token is
 * stored it appends the stored sign key, then hashes the string with md5 and uppercases the
 * result. The flag helpers read booleans from AppMkHelper. The device checks use the application
 * context from BaseApplication.sInstance and return false on any Throwable.
 */
package com.selvoto.base.ext

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.selvoto.base.BaseApplication
import com.selvoto.base.util.AdLogger
import com.selvoto.base.util.AppMkHelper
import com.selvoto.base.util.MkHelper
import com.selvoto.base.util.UsbChargeDetector
import com.selvoto.base.util.UserMKHelper
import java.security.MessageDigest
import java.util.Locale

fun Map<String, Any?>?.signObject(): String {
    // A null or empty map returns an empty string and nothing is hashed.
    if (this == null || this.isEmpty()) return ""

    val sortedMap = LinkedHashMap<String, String>()
    this.forEach { (key, value) ->
        val v = value?.toString()
        // An entry is kept only when its key is not blank and its value's toString is not null or
        // blank; {"a":1,"b":null,"c":" "} keeps only a=1.
        if (key.isNotBlank() && !v.isNullOrBlank()) {
            sortedMap[key] = v
        }
    }

    // If every entry was filtered out, the result is also an empty string.
    if (sortedMap.isEmpty()) return ""

    // Keys use natural String order, which is case-sensitive, so the map's own order never changes
    // the signature.
    val keys = sortedMap.keys.sorted()

    val sb = StringBuilder()
    keys.forEachIndexed { index, k ->
        sb.append(k)
            .append("=")
            .append(sortedMap[k] ?: "")
        // The & goes only between pairs, so {b=2,a=1} becomes "a=1&b=2".
        if (index < keys.size - 1) {
            sb.append("&")
        }
    }

    // 签名密钥不写入日志
    val unsignedParams = sb.toString()

    // The sign key is appended with no separator, and only when both the token and the key are
    // non-empty; "a=1&b=2" becomes "a=1&b=2" followed by the key.
    val token = UserMKHelper.decodeString(MkHelper.APP_USER_TOKEN)
    val combine = if (!token.isNullOrEmpty()) {
        val signKey = UserMKHelper.decodeString(MkHelper.APP_SIGN_KEY)
        if (!signKey.isNullOrEmpty()) {
            sb.append(signKey)
        }
        sb.toString()
    } else {
        sb.toString()
    }

    AdLogger.e("sign", "签名前字符串: ${unsignedParams}")

    // The result is always 32 uppercase hex characters.
    val signResult = md5(combine).uppercase(Locale.getDefault())
    AdLogger.e("sign", "签名结果: ${signResult}")

    return signResult
}

fun md5(content: String): String {
    val digest = MessageDigest.getInstance("MD5")
    val hash = digest.digest(content.toByteArray())
    val sb = StringBuilder(hash.size * 2)
    for (b in hash) {
        // Masking turns the signed byte into 0..255, so -1 becomes 255 and prints as "ff".
        val value = b.toInt() and 0xFF
        // Values below 16 get a leading zero, so 0x0a prints as "0a" and every byte gives two
        // characters.
        if (value < 0x10) sb.append("0")
        sb.append(Integer.toHexString(value))
    }
    return sb.toString()
}


fun isAttribution(): Boolean {
    val guiyin = AppMkHelper.decodeBoolean(MkHelper.IS_GUIYIN, false)
    // When IS_AD_OPEN was never stored, it falls back to the stored IS_GUIYIN value, and the
    // function returns the negation.
    val adOpen = AppMkHelper.decodeBoolean(MkHelper.IS_AD_OPEN, guiyin)
    if (!adOpen) {
        AdLogger.d("CommonExt", "isAttribution=true: adOpen=$adOpen")
    }

    return !adOpen
}

fun isPreventScreenCapture():Boolean{
    // Returns true when the flag is false or absent.
    val isPrevent=AppMkHelper.decodeBoolean(MkHelper.IS_PREVENT_SCREEN_CAPTURE, false)
    return !isPrevent
}

// ======= 安全检测工具 =======
fun isUsbConnected(): Boolean {
    return try {
        // A new detector is built on each call.
        UsbChargeDetector(BaseApplication.sInstance.applicationContext).isUsbCharging()
    } catch (e: Throwable) {
        false
    }
}

fun isCharging(): Boolean {
    return try {
        UsbChargeDetector(BaseApplication.sInstance.applicationContext).isCharging()
    } catch (e: Throwable) {
        false
    }
}

@Suppress("DEPRECATION")
fun isVpnActive(): Boolean {
    return try {
        val cm = BaseApplication.sInstance.applicationContext
            .getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        if (cm != null) {
            // allNetworks is deprecated, hence the Suppress. The loop returns on the first network
            // that reports a VPN transport and skips networks with null capabilities.
            for (network in cm.allNetworks) {
                val caps = cm.getNetworkCapabilities(network)
                if (caps != null) {
                    if (caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                        return true
                    }
                }
            }
        }
        false
    } catch (e: Throwable) {
        false
    }
}
