/*
 * Supplies MkHelper with its store, the MMKV instance with ID "app" opened in multi-process mode.
 */
package com.selvoto.base.util

import com.tencent.mmkv.MMKV

/**
 * mmkv保存的文件
 */
object AppMkHelper: MkHelper()  {
    override fun getMk(): MMKV {
        return MMKV.mmkvWithID("app", MMKV.MULTI_PROCESS_MODE)
    }
}
