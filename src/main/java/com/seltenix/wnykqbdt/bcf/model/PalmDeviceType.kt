/*
 * Lists the two supported device kinds with a display name, an icon resource and a search hint.
 */
package com.seltenix.wnykqbdt.bcf.model

import com.seltenix.wnykqbdt.bcf.R

enum class PalmDeviceType(val displayName: String, val iconRes: Int, val searchHint: String) {
    AIR_CONDITIONER("空调", R.mipmap.item_kt_img, "空调遥控器"),
    TV("电视", R.mipmap.item_tv_img, "电视遥控器")
}
