/*
 * Holds the app name, the API base URL, the site config file name, the channel and type values,
 * and the ad app and code IDs as compile-time constants, so other code reads them from one place.
 */
package com.selvoto.base

/**
 * @Description 常量
 */
object Constants {

    const val appName = "万能遥控器百搭王"

    const val baseUrl = "https://api.example/"

    const val SITE_CONFIG_FILE = "site_config_5815298"
    /**
     * Channel and Type go into the ad report bodies as the "channel" and "type" fields.
     */
    const val Channel = "1"
    const val APP_ID = "YOUR_APP_ID"
    const val Type = "1"


    const val gmappid = "YOUR_GM_APP_ID"
    const val gmdefaultcpcodeid = "YOUR_GM_DEFAULT_CP_CODE_ID"
    const val gmdefaultkpcodeid = "YOUR_GM_DEFAULT_KP_CODE_ID"
    const val gmdefaultbjlcodeid = "YOUR_GM_DEFAULT_JL_CODE_ID"
    const val gmdefaultfeedcodeid = "YOUR_GM_DEFAULT_FEED_CODE_ID"
    const val gmdefaultbannercodeid = "YOUR_GM_DEFAULT_BANNER_CODE_ID"

    const val gmloadxxlid = "YOUR_GM_XXL_ID"
    const val gmloadbannerid = "YOUR_GM_BANNER_ID"
    const val gmloadnocpid = "YOUR_GM_CP_ID"
    const val gmloadnokpid = "YOUR_GM_KP_ID"
    const val gmloadjlid = "YOUR_GM_JL_ID"


    const val GM_KP = "10003"
    const val GM_JL = "10000"
    const val GM_CP = "10001"
    const val GM_XXL = "10002"
    const val GM_Banner = "10004"


    /**
     * 是否开启广告预加载
     */
    const val ENABLE_AD_PRELOAD = true

}
