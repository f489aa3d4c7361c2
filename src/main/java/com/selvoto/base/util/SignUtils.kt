/*
 * Builds an uppercase hex MD5 signature over request parameters. Keys are sorted, entries with
 * null or blank values are skipped, and the rest are joined as key=value pairs separated by &. If
 * the stored user token is present, the stored sign key is appended directly with no separator
 * before hashing. The three public entry points share this scheme and differ in input type and in
 * how they test the token. md5 does the hashing and returns an empty string on failure, so the
 * signature is then empty too.
 */
package com.selvoto.base.util

import android.util.Log
import java.nio.charset.Charset
import java.security.MessageDigest

object SignUtils {

    /**
     * 对请求参数进行签名
     * @param signMap 请求参数
     * @return MD5签名结果（32位大写）
     */
    fun sign(signMap: Map<String, Any>?): String {
        // A null or empty map returns "" without hashing anything.
        if (signMap.isNullOrEmpty()) return ""

        // 1. 按字典序排序
        val list = signMap.keys.sorted()
        val sb = StringBuilder()

        // 2. 拼接参数
        for (i in list.indices) {
            val key = list[i]
            val value = signMap[key]

            // 过滤空值
            if (value == null || value.toString().isBlank()) continue

            // 除第一个外，前面都加 &
            if (sb.isNotEmpty()) {
                sb.append("&")
            }

            // Values are inserted through toString without URL encoding.
            sb.append("$key=$value")
        }

        // 3. 添加签名密钥
        val token = UserMKHelper.decodeString(MkHelper.APP_USER_TOKEN)
        // E.g. {b=2, a=1} with a token present hashes "a=1&b=2" followed immediately by the sign
        // key.
        if (!token.isNullOrBlank()) {
            sb.append(UserMKHelper.decodeString(MkHelper.APP_SIGN_KEY))
        }

        // 4. 计算 MD5
        val md5 = md5(sb.toString(), "UTF-8").uppercase()
        Log.e("tag", md5)
        return md5
    }

    /**
     * Same scheme as sign, but for a map of string values that cannot be null.
     */
    fun signs(signMap: Map<String, String>): String {
        if (signMap.isEmpty()) return ""

        // 1. 按字典序排序
        val list = signMap.keys.sorted()
        val sb = StringBuilder()

        // 2. 拼接参数
        for (i in list.indices) {
            val key = list[i]
            val value = signMap[key]

            // 过滤空值
            if (value.isNullOrBlank()) continue

            // 除第一个外，前面都加 &
            if (sb.isNotEmpty()) {
                sb.append("&")
            }

            sb.append("$key=$value")
        }

        // 3. 添加签名密钥
        if (UserMKHelper.decodeString(MkHelper.APP_USER_TOKEN).isNotBlank()) {
            sb.append(UserMKHelper.decodeString(MkHelper.APP_SIGN_KEY))
        }

        // 4. 计算 MD5
        val md5 = md5(sb.toString(), "UTF-8").uppercase()
        Log.e("tag", md5)
        return md5
    }

    fun signObject(signMap: Map<String, Any>?): String {
        if (signMap.isNullOrEmpty()) return ""

        // 1. 按字典序排序
        val list = signMap.keys.sorted()
        val sb = StringBuilder()

        // 2. 拼接参数
        for (i in list.indices) {
            val key = list[i]
            val value = signMap[key]

            // 过滤空值
            if (value == null || value.toString().isBlank()) continue

            // 除第一个外，前面都加 &
            if (sb.isNotEmpty()) {
                sb.append("&")
            }

            sb.append("$key=$value")
        }

        // 3. 添加签名密钥
        val token = UserMKHelper.decodeString(MkHelper.APP_USER_TOKEN)
        // This uses isNullOrEmpty, so a whitespace-only token still appends the key here, unlike
        // in sign.
        if (!token.isNullOrEmpty()) {
            sb.append(UserMKHelper.decodeString(MkHelper.APP_SIGN_KEY))
        }

        // 4. 计算 MD5
        val md5 = md5(sb.toString(), "UTF-8").uppercase()
        Log.e("SignUtils", "签名结果: $md5")
        return md5
    }

    /**
     * MD5 加密
     * @param data 待加密文本
     * @param charset 字符集
     * @return MD5 字符串（32位小写）
     */
    fun md5(data: String, charset: String): String {
        // Any exception, such as an unknown charset name, yields "".
        return try {
            val md = MessageDigest.getInstance("MD5")
            val byteArray = md.digest(data.toByteArray(Charset.forName(charset)))
            val sb = StringBuffer()
            for (b in byteArray) {
                // ORing in 0x100 always produces three hex digits, so substring(1, 3) keeps two
                // digits with a leading zero; e.g. byte 0x0A gives "10a", then "0a".
                val hex = Integer.toHexString(b.toInt() and 0xFF or 0x100)
                sb.append(hex.substring(1, 3))
            }
            sb.toString()
        } catch (e: Exception) {
            ""
        }
    }
}
