/*
 * Wraps onSuccess as a callback that can wait in the per-type lists; when called, it passes on the
 * entry's aid, tid and rulesIds.
 */
package com.selvoto.base.ad

internal class ConsumePreparedAdIdAndRunCallback(
    private val adType: String,
    private val onSuccess: (aid: String, tid: String, rulesIds: List<String>) -> Unit
) : (PreparedAdInfo) -> Unit {
    override fun invoke(preparedInfo: PreparedAdInfo) {
        onSuccess(preparedInfo.aid, preparedInfo.tid, preparedInfo.rulesIds)
    }
}
