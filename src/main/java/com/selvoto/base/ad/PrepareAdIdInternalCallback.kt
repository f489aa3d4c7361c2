/*
 * Wraps onPrepared as a callback taking a prepared entry; when called, it passes on the entry's
 * aid, tid and rulesIds.
 */
package com.selvoto.base.ad

internal class PrepareAdIdInternalCallback(
    private val onPrepared: (aid: String, tid: String, rulesIds: List<String>) -> Unit
) : (PreparedAdInfo) -> Unit {
    override fun invoke(preparedInfo: PreparedAdInfo) {
        onPrepared(preparedInfo.aid, preparedInfo.tid, preparedInfo.rulesIds)
    }
}
