/*
 * Provides the shared JSON body helpers for ad reports and a builder extension that adds shield
 * rule IDs to mediation ad slots.
 */
package com.selvoto.base.ad

import android.util.Log
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot
import com.google.gson.Gson
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * 基础请求体
 */
fun basePostBody(): HashMap<String, Any> {
    // Each call returns a new empty map, so reports never share fields.
    return HashMap<String, Any>()
}

/**
 * HashMap 转 RequestBody
 */
fun HashMap<String, Any>.toAdRequestBody(): RequestBody {
    // Gson serializes the whole map, so every value must be something Gson can write as JSON.
    return Gson().toJson(this).toRequestBody("application/json;charset=UTF-8".toMediaTypeOrNull())
}

/**
 * 给 MediationAdSlot.Builder 添加屏蔽规则 ID
 */
fun MediationAdSlot.Builder.addShieldRulesIds(rulesIds: List<String>): MediationAdSlot.Builder {
    // With an empty list, the builder is returned without either extra object being set.
    if (rulesIds.isNotEmpty()) {
        this.setExtraObject("on_shield", 1)
        this.setExtraObject("id_list", rulesIds)
        Log.e("addShieldRulesIds", "addShieldRulesIds = $rulesIds")
    }
    return this
}
