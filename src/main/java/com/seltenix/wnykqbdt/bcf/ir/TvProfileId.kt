/*
 * Tags asset paths with a fixed prefix so one profile-id string can hold either an asset path or a
 * repository id; null, blank or unprefixed ids give false or null.
 */
package com.seltenix.wnykqbdt.bcf.ir

/**
 * 用一个固定前缀将：
 * - TvCodeRepository 的 profileId（例如 `tv-generic-a`）
 * - Flipper 资源文件的路径
 *
 * 区分开来。
 */
object TvProfileId {
    private const val FLIPPER_PREFIX = "flipper_tv:"

    fun forAssetPath(assetPath: String): String = "$FLIPPER_PREFIX$assetPath"

    fun isFlipperProfileId(profileId: String?): Boolean =
        !profileId.isNullOrBlank() && profileId.startsWith(FLIPPER_PREFIX)

    fun assetPathOrNull(profileId: String?): String? {
        if (profileId.isNullOrBlank()) return null
        if (!profileId.startsWith(FLIPPER_PREFIX)) return null
        return profileId.removePrefix(FLIPPER_PREFIX)
    }
}
