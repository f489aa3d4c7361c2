/*
 * Wraps an MMKV key-value store with typed save and load calls, and stores any object as JSON
 * through Gson. Subclasses pick the store by implementing getMk, which every call asks for again.
 * saveBean writes an object as a JSON string, and loadBean reads it back, treating an empty or
 * missing string as null. The companion holds key names shared across the app.
 */
package com.selvoto.base.util

import android.os.Parcelable
import com.google.gson.Gson
import com.tencent.mmkv.MMKV
import java.lang.reflect.Type
import java.util.Collections

/**
 * MMKV 封装
 */
abstract class MkHelper {

    companion object {
        //设备唯一标识
        const val ANDROID_ID = "ANDROID_ID"

        // 获取当前登录设备的token
        const val APP_USER_TOKEN = "APP_USER_TOKEN"

        //用户信息
        const val USER_DATA = "USER_DATA"

        //是否开启广告
        const val IS_AD_OPEN = "IS_AD_OPEN"

        //是否开启合规加载广告页
        const val IS_AD_COMPLIANCE_SPLASH = "IS_AD_COMPLIANCE_SPLASH"

        const val IS_GUIYIN = "IS_GUIYIN"

        //防截屏
        const val IS_PREVENT_SCREEN_CAPTURE = "IS_PREVENT_SCREEN_CAPTURE"

        //oaid
        const val OAID = "OAID"

        //是否同意了隐私协议
        const val PRIVACY_AGREED = "agreed_privacy"

        //是否debug模式或者线上
        const val IS_DEBUG = "IS_DEBUG"

        //加签key
        const val APP_SIGN_KEY = "APP_SIGN_KEY"

    }

    abstract fun getMk(): MMKV

    private val gson: Gson by lazy {
        Gson()
    }

    // 保存数据

    fun encode(key: String, value: Any?) {
        // Only the listed types are written. Any other value, including null, is ignored and
        // leaves the existing entry unchanged.
        when (value) {
            is String -> getMk().encode(key, value)
            is Float -> getMk().encode(key, value)
            is Boolean -> getMk().encode(key, value)
            is Int -> getMk().encode(key, value)
            is Long -> getMk().encode(key, value)
            is Double -> getMk().encode(key, value)
            is ByteArray -> getMk().encode(key, value)
            is Parcelable -> getMk().encode(key, value)
        }
    }

    /**
     * A null value is skipped rather than clearing the key, unlike saveBean; the Set overload
     * below does the same.
     */
    fun <T : Parcelable> encode(key: String, t: T?) {
        if (t == null) return
        getMk().encode(key, t)
    }

    // 保存数据

    fun encode(key: String, sets: Set<String>?) {
        if (sets == null) return
        getMk().encode(key, sets)
    }

    // 获取数据

    fun decodeInt(key: String, defaultValue: Int = 0): Int {
        // A missing key gives the supplied default. The Double, Long and Float readers below
        // always fall back to zero instead.
        return getMk().decodeInt(key, defaultValue)
    }

    fun decodeDouble(key: String): Double {
        return getMk().decodeDouble(key, 0.0)
    }

    fun decodeLong(key: String): Long {
        return getMk().decodeLong(key, 0)
    }

    fun decodeBoolean(key: String, defaultValue: Boolean = false): Boolean {
        return getMk().decodeBool(key, defaultValue)
    }

    fun decodeFloat(key: String): Float {
        return getMk().decodeFloat(key, 0.0f)
    }

    fun decodeByteArray(key: String): ByteArray? {
        return getMk().decodeBytes(key)
    }

    fun decodeString(key: String): String {
        // Never returns null: a missing key gives "", so callers cannot tell a missing key from a
        // stored empty string.
        return getMk().decodeString(key, "") ?: ""
    }

    fun <T : Parcelable> decodeParcelable(key: String, tClass: Class<T>): T? {
        return getMk().decodeParcelable(key, tClass)
    }

    fun decodeStringSet(key: String): Set<String>? {
        // A missing key is meant to give the supplied empty set rather than null.
        return getMk().decodeStringSet(key, Collections.emptySet())
    }


    fun <T> saveBean(key: String, bean: T?) {
        // A null bean removes the key, so a later loadBean returns null.
        if (bean == null) {
            removeKey(key)
            return
        }
        encode(key, gson.toJson(bean))
    }


    /**
     * Takes a Class, so generic types lose their type arguments; the Type overload below keeps
     * them.
     */
    fun <T> loadBean(key: String, clazz: Class<T>): T? {
        val json: String = decodeString(key)
        if (json.isEmpty()) {
            return null
        } else {
            // Malformed stored JSON makes Gson throw, and nothing here catches it.
            return gson.fromJson(json, clazz)
        }
    }


    fun <T> loadBean(key: String, type: Type): T? {
        val json: String = decodeString(key)
        if (json.isEmpty()) {
            return null
        } else {
            return gson.fromJson<T>(json, type)
        }
    }


    fun removeKey(key: String) {
        getMk().removeValueForKey(key)
    }


    fun clearAll() {
        // Removes every key in this store, not only those written through this class.
        getMk().clearAll()
    }

}
