/*
 * Holds fixed lookup data in a singleton: the selectable rooms with their icons, brand lists
 * grouped by device type, and quick tags for air conditioners. Each value is built once and
 * exposed only through read-only List and Map types.
 */
package com.seltenix.wnykqbdt.bcf.model

import com.seltenix.wnykqbdt.bcf.R

/**
 * 包含静态配置数据，如房间列表、默认标签等。
 */
object PalmStaticData {
    /**
     * Each room pairs an id key, a Chinese display name and a drawable resource, and the list
     * order is the display order.
     */
    val rooms: List<PalmRoom> = listOf(
        PalmRoom("living", "客厅", R.drawable.room_living),
        PalmRoom("bedroom", "卧室", R.drawable.room_bedroom),
        PalmRoom("dining", "餐厅", R.drawable.room_dining),
        PalmRoom("study", "书房", R.drawable.room_study)
    )

    /**
     * Only AIR_CONDITIONER and TV have entries, so looking up any other PalmDeviceType returns
     * null and callers need a fallback.
     */
    val brandsByType: Map<PalmDeviceType, List<PalmBrand>> = mapOf(
        PalmDeviceType.AIR_CONDITIONER to listOf(
            PalmBrand("小米"),
            PalmBrand("戴尔"),
            PalmBrand("奥克斯"),
            PalmBrand("美的"),
            PalmBrand("东芝"),
            PalmBrand("艾美特"),
            PalmBrand("爱普生"),
            PalmBrand("方正"),
            PalmBrand("飞利浦"),
            PalmBrand("海信"),
            PalmBrand("格力"),
            PalmBrand("海尔"),
            PalmBrand("日立"),
            PalmBrand("Hitachi")
        ),
        PalmDeviceType.TV to listOf(
            PalmBrand("小米"),
            PalmBrand("TCL"),
            PalmBrand("创维"),
            PalmBrand("长虹"),
            PalmBrand("海信"),
            PalmBrand("索尼"),
            PalmBrand("LG"),
            PalmBrand("华为"),
            PalmBrand("三星"),
            PalmBrand("康佳"),
            PalmBrand("夏普")
        )
    )

    /**
     * These quick tags apply only to air conditioners.
     */
    val acTags: List<PalmQuickTag> = listOf(
        PalmQuickTag("暖气"),
        PalmQuickTag("风速大小"),
        PalmQuickTag("扫风方向")
    )
}
