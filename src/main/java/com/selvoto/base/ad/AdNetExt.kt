/*
 * Gets an ad placement id (aid) and a tid for an ad type from the ad endpoint and hands them to
 * callers through callbacks launched in the activity's lifecycleScope. preloadAllAdIdsAfterLogin
 * fetches the aid map for all types and stores it through AppMkHelper. consumePreparedAdIdAndRun
 * and prepareAdId read that stored map first and fetch it again when their type is missing. On a
 * stored hit, consume also asks the server for the current tid, while prepare passes the aid on
 * with an empty tid. Process-wide concurrent maps hold, per type, prepared entries, in-flight
 * markers, waiting callbacks and the last request time. Where a response code is checked, 999
 * closes every page and ends the process.
 */
package com.selvoto.base.ad

import android.os.Process
import android.util.Log
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.google.gson.reflect.TypeToken
import com.selvoto.base.Constants
import com.selvoto.base.bean.AdType
import com.selvoto.base.bean.GMload
import com.selvoto.base.net.RetrofitManager
import com.selvoto.base.util.AppMkHelper
import com.selvoto.base.util.UtilsApp
import java.util.concurrent.ConcurrentHashMap
import kotlin.system.exitProcess
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

private const val TAG = "AdNetExt"

// 同一广告类型两次请求之间的最小间隔(毫秒)
private const val MIN_AD_REQUEST_INTERVAL_MS = 2000L

private const val PREPARED_AD_EXPIRE_MS = 120000L

// 本地aid + 远程tid 总开关(true=开启)
// 开启后:优先复用本地aid,仅tid走远程接口
private const val ENABLE_LOCAL_AD_ID_WITH_REMOTE_TID = true

// 本地广告位缓存总开关(true=开启)
private const val ENABLE_UNIFIED_AD_ID_CACHE = true

/**
 * Key under which the full type-to-aid map is saved and loaded through AppMkHelper.
 */
private const val LOCAL_AD_IDS_KEY = "LOCAL_AD_IDS"

/**
 * Built lazily on first use, so RetrofitManager is not created until the first request; every
 * function in this file then shares the same instance.
 */
private val netApiService by lazy { RetrofitManager().apiService }
/**
 * Prepared entries per ad type. cachePreparedAdFromResponse writes every type from one response at
 * once; entries are removed when consumed, when found expired, or when a response carries
 * rulesIds.
 */
private val preparedAdMap = ConcurrentHashMap<String, PreparedAdInfo>()
/**
 * In-flight marker per type; the value is always true and only the key's presence matters. It is
 * set through putIfAbsent and removed in a finally block, so a failed request does not leave the
 * type stuck.
 */
private val preparingAdMap = ConcurrentHashMap<String, Boolean>()
/**
 * Callbacks waiting for a prepare of the same type to finish. The map is concurrent, but each list
 * is guarded by synchronizing on the list itself.
 */
private val preparingCallbacksMap = ConcurrentHashMap<String, MutableList<(PreparedAdInfo) -> Unit>>()
/**
 * Start time of the last remote prepare request per type, read by the prepareAdId throttle; a
 * missing entry counts as 0, so the first call never waits.
 */
private val lastAdRequestTimeMap = ConcurrentHashMap<String, Long>()

// 命中黑名单(code=999)时关闭所有页面并结束进程
private suspend fun handleBlacklistIfNeeded(code: Int): Boolean {
    // Any other code returns false so the caller goes on; for 999 the function never returns.
    if (code != 999) return false
    // finishAll runs on the main thread, and withContext suspends until it is done, so pages are
    // closed before the process is killed.
    withContext(Dispatchers.Main) {
        UtilsApp.finishAll()
    }
    // killProcess ends the process; exitProcess follows and returns Nothing, which also satisfies
    // the Boolean return type.
    Process.killProcess(Process.myPid())
    exitProcess(0)
}

/**
 * Two racing callers end up on the same list, because getOrPut on a ConcurrentMap keeps a value
 * that is already stored.
 */
private fun addPreparingCallback(adType: String, callback: (PreparedAdInfo) -> Unit) {
    preparingCallbacksMap
        .getOrPut(adType) { mutableListOf() }
        .also { list ->
            synchronized(list) {
                list.add(callback)
            }
        }
}

private fun dispatchPreparingCallbacks(adType: String, prepared: PreparedAdInfo) {
    // The list is detached from the map first, so callbacks added afterwards start a new list and
    // are not run by this dispatch. It is copied under its lock, and the callbacks run outside
    // that lock.
    preparingCallbacksMap.remove(adType)?.let { list ->
        synchronized(list) {
            list.toList()
        }.forEach { callback ->
            callback(prepared)
        }
    }
}

/**
 * Waiting callbacks are dropped without being called, so those callers get no result and no
 * failure.
 */
private fun clearPreparingCallbacks(adType: String) {
    preparingCallbacksMap.remove(adType)
}

/**
 * Any non-empty rulesIds list counts as blocked; an empty list lets the ad through.
 */
private fun List<String>.isBlockedByRules(): Boolean {
    return isNotEmpty()
}

private fun GMload.resolvedAid(adType: String): String {
    // A missing or blank per-type entry falls back to the shared aid: with aids = {"a": ""} and
    // aid = "x", type "a" resolves to "x".
    return aids[adType].orEmpty().ifBlank { aid }
}

// 按类型优先取对应广告位,没有就回退兜底aid
private fun cachePreparedAdFromResponse(adType: String, data: GMload, source: String): PreparedAdInfo {
    // Fills preparedAdMap for every type in allAdTypes that has a non-blank aid. All entries share
    // the response's tid and rulesIds, and the one for adType is kept as the result.
    var current: PreparedAdInfo? = null
    allAdTypes.forEach { type ->
        val aid = data.resolvedAid(type)
        if (aid.isNotBlank()) {
            val prepared = PreparedAdInfo(
                aid = aid,
                tid = data.tid,
                rulesIds = data.rulesIds
            )
            preparedAdMap[type] = prepared
            if (type == adType) {
                current = prepared
            }
            Log.d(TAG, "[$type] 缓存统一广告位: aid=$aid, tid=${data.tid}, reason=$source")
        }
    }
    // When adType is not in allAdTypes or its aid is blank, the entry is built but not cached, and
    // its aid may be blank.
    return current ?: PreparedAdInfo(
        aid = data.resolvedAid(adType),
        tid = data.tid,
        rulesIds = data.rulesIds
    )
}

private fun clearPreparedAdByRules(adType: String, rulesIds: List<String>) {
    // Every type's entry is removed, not only adType's, since one response fills them all with the
    // same rulesIds.
    allAdTypes.forEach { preparedAdMap.remove(it) }
    Log.d(TAG, "统一广告位被 rulesIds 拦截: rulesIds=$rulesIds")
}

/**
 * 保存全量广告位到本地
 * aids 是 Map<String,String>,直接按原样存本地,后续复用
 */
private fun saveLocalAdIds(aids: Map<String, String>) {
    // Replaces any previously stored map as a whole; the only caller passes non-blank values only.
    AppMkHelper.saveBean(LOCAL_AD_IDS_KEY, aids)
}

/**
 * 从本地读取全量广告位
 * @return Map<String,String>,未缓存返回空Map
 */
private fun loadLocalAdIds(): Map<String, String> {
    // TypeToken carries the full generic type Map<String, String>, which a plain class literal
    // would lose to erasure.
    val type = object : TypeToken<Map<String, String>>() {}.type
    // Nothing stored yields an empty map, so every type lookup then gives "".
    return AppMkHelper.loadBean(LOCAL_AD_IDS_KEY,type) ?: emptyMap()
}

/**
 * 从本地拿指定类型的广告位
 */
private fun getLocalAdId(adType: String): String {
    // The stored map is loaded again on each call; there is no in-memory copy.
    return loadLocalAdIds()[adType] ?: ""
}

/**
 * 拉取全量广告位并保存到本地
 */
suspend fun preloadAllAdIdsAfterLogin() {
    try {
        Log.d(TAG, "登录后开始拉取全量广告位")
        // Unlike the per-type requests, this body carries no class field.
        val response = netApiService.getGMload(
            basePostBody().apply {
                this["rid"] = "2"
                this["channel"] = Constants.Channel
                this["type"] = Constants.Type
            }.toAdRequestBody()
        )
        if (handleBlacklistIfNeeded(response.code)) return
        if (response.code == 0) {
            // Blank values are dropped, so a type with a blank aid stays absent locally:
            // {"a":"1","b":""} saves only "a".
            val validAids = (response.data?.aids ?: emptyMap()).filterValues { it.isNotBlank() }
            if (validAids.isNotEmpty()) {
                // Saving happens only when at least one aid is left; an empty map or a failed
                // request keeps the previously stored map.
                saveLocalAdIds(validAids)
                Log.d(TAG, "登录后全量广告位保存成功: keys=${validAids.keys}")
            } else {
                Log.w(TAG, "登录后全量广告位为空")
            }
        } else {
            Log.w(TAG, "登录后全量广告位请求失败: ${response.msg}")
        }
    } catch (e: CancellationException) {
        // A cancelled caller (e.g. its page closed) stops here; it is not a failed request.
        throw e
    } catch (e: Exception) {
        // Failures are only logged; callers find out by reading storage again after this returns.
        Log.e(TAG, "登录后全量广告位请求异常: ${e.message}")
    }
}

private fun FragmentActivity.requestCurrentTidAndRun(
    adType: String,
    localAid: String,
    onSuccess: (aid: String, tid: String, rulesIds: List<String>) -> Unit,
    onFail: ((code: Int, message: String) -> Unit)? = null
) {
    // Every outcome except cancellation or blacklist ends in onSuccess, and the aid passed is
    // always localAid, never one from the response.
    lifecycleScope.launch {
        try {
            Log.d(TAG, "[$adType] 本地aid命中，开始请求当前tid aid=$localAid")
            val response = netApiService.getGMload(
                basePostBody().apply {
                    this["class"] = adType
                    this["channel"] = Constants.Channel
                    this["type"] = Constants.Type
                    this["rid"] = "2"
                }.toAdRequestBody()
            )

            if (handleBlacklistIfNeeded(response.code)) {
                return@launch
            }

            if (response.code == 0) {
                // With no data, both tid and rulesIds fall back to empty.
                val rulesIds = response.data?.rulesIds.orEmpty()
                val tid = response.data?.tid.orEmpty()
                // Here a non-empty rulesIds is only logged and still passed to onSuccess; the
                // prefetch, prepare and fetch paths clear the cache instead.
                if (rulesIds.isBlockedByRules()) {
                    Log.e(
                        "TID_TRACE",
                        "where=tid_request_rules_ignored, adType=$adType, localAid=$localAid, tid=$tid, rulesIds=$rulesIds"
                    )
                }
                Log.e(
                    "TID_TRACE",
                    "where=tid_request_success, adType=$adType, localAid=$localAid, tid=$tid, rulesCount=${rulesIds.size}"
                )
                onSuccess(localAid, tid, rulesIds)
            } else {
                Log.e(
                    "TID_TRACE",
                    "where=tid_request_api_failed_continue, adType=$adType, localAid=$localAid, code=${response.code}, msg=${response.msg}"
                )
                // On an API error or an exception (not a cancellation), the flow still continues with the local aid and
                // an empty tid, so onFail is not called from this function.
                onSuccess(localAid, "", emptyList())
            }
        } catch (e: CancellationException) {
            // Rethrown so that cancelling the lifecycleScope stops the coroutine and onSuccess is
            // not called after the activity is gone.
            throw e
        } catch (e: Exception) {
            Log.e(
                "TID_TRACE",
                "where=tid_request_exception_continue, adType=$adType, localAid=$localAid, message=${e.message}"
            )
            onSuccess(localAid, "", emptyList())
        }
    }
}

private fun FragmentActivity.requestAdIdInBackground(adType: String, reason: String) {
    // Sends the request and discards the response: no blacklist check, no caching, no callback.
    lifecycleScope.launch {
        try {
            Log.d(TAG, "[$adType] 后台请求广告ID reason=$reason")
            netApiService.getGMload(
                basePostBody().apply {
                    this["class"] = adType
                    this["channel"] = Constants.Channel
                    this["type"] = Constants.Type
                    this["rid"] = "2"
                }.toAdRequestBody()
            )
        } catch (e: Exception) {
            Log.e(TAG, "[$adType] 后台广告ID请求异常: ${e.message}, reason=$reason")
        }
    }
}

fun FragmentActivity.prefetchAdId(adType: String, reason: String = "预加载") {
    val cached = preparedAdMap[adType]
    // isValid is true for any entry, so any cached entry for this type skips the prefetch.
    if (cached != null && cached.isValid()) {
        Log.d(TAG, "[$adType] 已有可用预加载广告位，跳过重复预取 reason=$reason")
        return
    }
    if (cached != null) {
        preparedAdMap.remove(adType)
        Log.d(TAG, "[$adType] 预加载广告位已过期，重新预取 reason=$reason")
    }

    // putIfAbsent is atomic: only the caller that inserts the marker goes on; concurrent callers
    // for the same type return at once.
    if (preparingAdMap.putIfAbsent(adType, true) != null) {
        Log.d(TAG, "[$adType] 广告位正在预取中，忽略重复请求 reason=$reason")
        return
    }

    // Prefetch calls back nobody; its result reaches callers only through preparedAdMap.
    lifecycleScope.launch {
        try {
            Log.d(TAG, "[$adType] 开始预取广告位 reason=$reason")
            val response = netApiService.getGMload(
                basePostBody().apply {
                    this["class"] = adType
                    this["channel"] = Constants.Channel
                    this["type"] = Constants.Type
                    this["rid"] = "2"
                }.toAdRequestBody()
            )
            if (handleBlacklistIfNeeded(response.code)) {
                return@launch
            }
            if (response.code == 0) {
                val data = response.data
                if (data != null) {
                    val rulesIds = data.rulesIds
                    if (rulesIds.isBlockedByRules()) {
                        // A non-empty rulesIds clears the cached entries of all types, not just
                        // this one.
                        clearPreparedAdByRules(adType, rulesIds)
                        Log.d(TAG, "[$adType] prefetch blocked by rulesIds=$rulesIds")
                    } else {
                        // One successful response caches every type that has a non-blank aid.
                        val prepared = cachePreparedAdFromResponse(adType, data, reason)
                        Log.d(TAG, "[$adType] 预取广告位成功: aid=${prepared.aid}, tid=${prepared.tid}, reason=$reason")
                    }
                } else {
                    Log.w(TAG, "[$adType] 预取广告位失败: data 为空, reason=$reason")
                }
            } else {
                Log.w(TAG, "[$adType] 预取广告位失败: ${response.msg}, reason=$reason")
            }
        } catch (e: Exception) {
            Log.e(TAG, "[$adType] 预取广告位异常: ${e.message}, reason=$reason")
        } finally {
            // Runs on success, failure or exception, so a later prefetch of this type is not
            // blocked.
            preparingAdMap.remove(adType)
        }
    }
}

fun FragmentActivity.prepareAdId(
    adType: String,
    reason: String = "准备广告位",
    onPrepared: (aid: String, tid: String) -> Unit
) {
    // Adapter that drops rulesIds for callers needing only aid and tid.
    prepareAdId(adType, reason) { aid, tid, _ ->
        onPrepared(aid, tid)
    }
}

fun FragmentActivity.prepareAdId(
    adType: String,
    reason: String = "准备广告位",
    onPrepared: (aid: String, tid: String, rulesIds: List<String>) -> Unit
) {
    val now = System.currentTimeMillis()
    val lastRequestTime = lastAdRequestTimeMap[adType] ?: 0L
    val timeSinceLastRequest = now - lastRequestTime
    // Throttle per type: with the last request at 1000 and now at 2500, 1500 < 2000, so the call
    // is delayed by 500 ms.
    if (timeSinceLastRequest < MIN_AD_REQUEST_INTERVAL_MS) {
        Log.w(
            TAG,
            "[$adType] 广告位请求间隔过短,等待${MIN_AD_REQUEST_INTERVAL_MS - timeSinceLastRequest}ms reason=$reason"
        )
        // The delayed call belongs to lifecycleScope; if the activity is destroyed first, it is
        // cancelled and onPrepared never runs.
        lifecycleScope.launch {
            delay(MIN_AD_REQUEST_INTERVAL_MS - timeSinceLastRequest)
            prepareAdIdInternal(adType, reason, onPrepared)
        }
        return
    }
    prepareAdIdInternal(adType, reason, onPrepared)
}

private fun FragmentActivity.prepareAdIdInternal(
    adType: String,
    reason: String,
    onPrepared: (aid: String, tid: String, rulesIds: List<String>) -> Unit
) {
    // True when either flag is on; then the aid comes from local storage and no tid is requested.
    val hasLocal = ENABLE_UNIFIED_AD_ID_CACHE || ENABLE_LOCAL_AD_ID_WITH_REMOTE_TID
    if (hasLocal) {
        val localAid = getLocalAdId(adType)
        if (localAid.isNotBlank()) {
            Log.d(TAG, "[$adType] 本地广告位命中，直接用于预加载 aid=$localAid, reason=$reason")
            // A local hit calls back at once on the calling thread with an empty tid and empty
            // rulesIds, without contacting the server.
            onPrepared(localAid, "", emptyList())
            return
        }
        // 本地没有，先补拉全量广告位（兜底）
        Log.w(TAG, "[$adType] 本地广告位为空，先补拉全量广告位 reason=$reason")
        // After refetching and reading storage again, a still-blank aid only logs, so onPrepared
        // is never called and the caller gets no signal.
        lifecycleScope.launch {
            preloadAllAdIdsAfterLogin()
            val newAid = getLocalAdId(adType)
            if (newAid.isNotBlank()) {
                Log.d(TAG, "[$adType] 补拉后本地广告位命中，直接用于预加载 aid=$newAid, reason=$reason")
                onPrepared(newAid, "", emptyList())
            } else {
                Log.w(TAG, "[$adType] 补拉后本地广告位仍为空，跳过预加载 reason=$reason")
            }
        }
        return
    }
    lifecycleScope.launch {
        try {
            Log.d(TAG, "[$adType] 开始准备广告位 reason=$reason")
            lastAdRequestTimeMap[adType] = System.currentTimeMillis()
            val response = netApiService.getGMload(
                basePostBody().apply {
                    this["class"] = adType
                    this["channel"] = Constants.Channel
                    this["type"] = Constants.Type
                    this["rid"] = "2"
                }.toAdRequestBody()
            )
            if (handleBlacklistIfNeeded(response.code)) {
                return@launch
            }
            if (response.code == 0) {
                val data = response.data
                if (data != null) {
                    val rulesIds = data.rulesIds
                    if (rulesIds.isBlockedByRules()) {
                        clearPreparedAdByRules(adType, rulesIds)
                        clearPreparingCallbacks(adType)
                        Log.d(TAG, "[$adType] prepare blocked by rulesIds=$rulesIds")
                    } else {
                        val prepared = cachePreparedAdFromResponse(adType, data, reason)
                        Log.d(TAG, "[$adType] 准备广告位成功: aid=${prepared.aid}, tid=${prepared.tid}, reason=$reason")
                        dispatchPreparingCallbacks(adType, prepared)
                    }
                } else {
                    Log.w(TAG, "[$adType] 准备广告位失败: data 为空, reason=$reason")
                }
            } else {
                Log.w(TAG, "[$adType] 准备广告位失败: ${response.msg}, reason=$reason")
            }
        } catch (e: Exception) {
            Log.e(TAG, "[$adType] 准备广告位异常: ${e.message}, reason=$reason")
        } finally {
            preparingAdMap.remove(adType)
            if (preparedAdMap[adType] == null) {
                clearPreparingCallbacks(adType)
            }
        }
    }
}

fun FragmentActivity.consumePreparedAdIdAndRun(
    adType: String,
    onSuccess: (aid: String, tid: String, rulesIds: List<String>) -> Unit,
    onFail: ((code: Int, message: String) -> Unit)? = null
) {
    // 总开关关闭（两个都是false）→ 走原逻辑
    if (!ENABLE_UNIFIED_AD_ID_CACHE && !ENABLE_LOCAL_AD_ID_WITH_REMOTE_TID) {
        fetchAdIdAndRun(adType, onSuccess, onFail)
        return
    }

    // ========== aid：优先本地存储，为空则触发兜底 ==========
    val hasLocal = ENABLE_UNIFIED_AD_ID_CACHE || ENABLE_LOCAL_AD_ID_WITH_REMOTE_TID
    if (hasLocal) {
        // With a stored aid, the tid request runs in a new coroutine, so onSuccess always arrives
        // asynchronously.
        val localAid = getLocalAdId(adType)
        if (localAid.isNotBlank()) {
            // 本地有aid，进入tid请求流程
            requestCurrentTidAndRun(adType, localAid, onSuccess, onFail)
            return
        }
        // 本地无aid，触发兜底：后台补拉全量广告位
        Log.w(TAG, "[$adType] 本地广告位为空，先补拉全量广告位")
        // Refetches the full map once; if the type is still missing, onFail gets -2, otherwise the
        // tid request follows.
        lifecycleScope.launch {
            preloadAllAdIdsAfterLogin()
            val newAid = getLocalAdId(adType)
            if (newAid.isBlank()) {
                Log.w(TAG, "[$adType] 补拉后本地广告位仍为空，无法展示")
                onFail?.invoke(-2, "本地广告ID为空: $adType")
                return@launch
            }
            requestCurrentTidAndRun(adType, newAid, onSuccess, onFail)
        }
        return
    }

    // ========== 走原缓存逻辑（预加载缓存） ==========
    val cached = preparedAdMap[adType]
    if (cached != null && cached.isValid() && !cached.rulesIds.isBlockedByRules()) {
        Log.d(TAG, "[$adType] 直接使用预加载广告位, aid=${cached.aid}, tid=${cached.tid}")
        preparedAdMap.remove(adType)
        onSuccess(cached.aid, cached.tid, cached.rulesIds)
        return
    }
    if (cached != null) {
        preparedAdMap.remove(adType)
        Log.d(TAG, "[$adType] 预加载广告位已失效, 立即重新准备 aid/tid")
    }
    if (preparingAdMap[adType] == true) {
        Log.d(TAG, "[$adType] 等待广告位预加载完成后再展示")
        addPreparingCallback(adType, ConsumePreparedAdIdAndRunCallback(adType, onSuccess))
        return
    }
    prepareAdId(adType) { aid, tid, rulesIds ->
        onSuccess(aid, tid, rulesIds)
    }
}

// 直接请求接口获取广告ID后执行回调
fun FragmentActivity.fetchAdIdAndRun(
    adType: String,
    onSuccess: (aid: String, tid: String, rulesIds: List<String>) -> Unit,
    onFail: ((code: Int, message: String) -> Unit)? = null
) {
    // Failure codes passed to onFail: -1 for empty data or an exception, -3 for a rulesIds block,
    // -2 for a blank aid, otherwise the server's own code.
    lifecycleScope.launch {
        try {
            Log.d(TAG, "[$adType] 开始请求广告ID...")
            val requestBody = basePostBody().apply {
                this["class"] = adType
                this["channel"] = Constants.Channel
                this["type"] = Constants.Type
                this["rid"] = "2"
            }.toAdRequestBody()

            val response = netApiService.getGMload(requestBody)

            if (handleBlacklistIfNeeded(response.code)) {
                return@launch
            }

            if (response.code == 0) {
                val data = response.data
                if (data == null) {
                    Log.w(TAG, "[$adType] 广告ID接口返回数据为空")
                    onFail?.invoke(-1, "广告ID接口返回数据为空")
                    return@launch
                }
                // Per-type aid, falling back to the shared aid when blank.
                val aid = data.resolvedAid(adType)
                Log.d(TAG, "[$adType] 广告ID获取成功: aid=$aid, tid=${data.tid}, rulesCount=${data.rulesIds.size}")
                val rulesIds = data.rulesIds
                // The rulesIds check comes before the aid check, so a blocked response fails with
                // -3 even when an aid is present, and all cached types are cleared.
                if (rulesIds.isBlockedByRules()) {
                    clearPreparedAdByRules(adType, rulesIds)
                    Log.d(TAG, "[$adType] fetch blocked by rulesIds=$rulesIds")
                    onFail?.invoke(-3, "ad blocked by rulesIds")
                    return@launch
                }
                if (aid.isNotBlank()) {
                    // Caches every type from this response, then hands over the requested type's
                    // aid with the response's tid and rulesIds.
                    cachePreparedAdFromResponse(adType, data, "fetch:$adType")
                    onSuccess(aid, data.tid, data.rulesIds)
                } else {
                    onFail?.invoke(-2, "广告ID为空")
                }
            } else {
                Log.w(TAG, "[$adType] 广告ID接口返回失败: ${response.msg}")
                // A null msg is replaced by a fixed message.
                onFail?.invoke(response.code, response.msg ?: "广告ID接口返回失败")
            }
        } catch (e: CancellationException) {
            // Rethrown so a cancelled scope does not report a cancellation as a failed request.
            throw e
        } catch (e: Exception) {
            Log.e(TAG, "[$adType] 广告ID请求异常: ${e.message}")
            onFail?.invoke(-1, e.message ?: "广告ID请求异常")
        }
    }
}

/**
 * Returns true for every entry, so a cached entry is never treated as expired.
 */
private fun PreparedAdInfo.isValid(): Boolean = true

// 统一广告位命中时,一次性预缓存所有类型
private val allAdTypes = AdType.entries.map { it.reportKey }
