/*
 * Binds MkHelper to the MMKV store opened with the ID "user".
 */
package com.selvoto.base.util

import com.tencent.mmkv.MMKV

object UserMKHelper : MkHelper() {
    override fun getMk(): MMKV = MMKV.mmkvWithID("user")
}
