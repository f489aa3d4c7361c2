/*
 * Maps Chinese TV brand display names to English asset directory names, and reverses that map for
 * display.
 */
package com.seltenix.wnykqbdt.bcf.ir

/**
 * 将 UI 显示品牌（中文）映射为资源目录名（英文）。
 */
object FlipperTvBrandMapper {
    private val displayToAssetDir = linkedMapOf(
        "三星" to "Samsung",
        "LG" to "LG",
        "索尼" to "Sony",
        "TCL" to "TCL",
        "海信" to "Hisense",
    )

    private val assetDirToDisplay = displayToAssetDir.entries.associate { (display, assetDir) -> assetDir to display }

    /**
     * 根据显示品牌获取资源目录名，未命中时返回 null。
     */
    fun toAssetDir(brandName: String?): String? {
        val name = brandName?.trim().orEmpty()
        if (name.isBlank()) return null
        // Exact display-name lookup first, then a case-insensitive match on directory names, e.g.
        // " sony " trims to "sony" and returns "Sony".
        return displayToAssetDir[name] ?: assetDirToDisplay.keys.firstOrNull { it.equals(name, ignoreCase = true) }
    }

    /**
     * 根据资源目录名返回用户可读品牌名。
     */
    fun toDisplayBrand(assetDir: String): String = assetDirToDisplay[assetDir] ?: assetDir
}
