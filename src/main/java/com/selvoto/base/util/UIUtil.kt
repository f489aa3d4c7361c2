/*
 * Resolves resources, unit conversions, screen sizes and resource ids through the application
 * context held in BaseApplication.sInstance. Every call depends on that instance being set and
 * reads the application's configuration rather than any Activity theme. Each helper is a stateless
 * one-liner over Resources or ContextCompat.
 */
package com.selvoto.base.util

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent

import androidx.annotation.ArrayRes
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat

import com.selvoto.base.BaseApplication

/**
 * UI 工具类
 */
object UIUtil {

    fun getAppContext(): Context {
        return BaseApplication.sInstance
    }

    fun getResources(): Resources {
        return getAppContext().resources
    }

    fun getString(@StringRes resId: Int): String {
        return getResources().getString(resId)
    }

    fun getStrings(@ArrayRes resId: Int): Array<String> {
        return getResources().getStringArray(resId)
    }

    fun getColor(@ColorRes resId: Int): Int {
        // ContextCompat resolves theme-dependent colors against the application context's theme.
        return ContextCompat.getColor(getAppContext(), resId)
    }

    fun getDrawable(@DrawableRes resId: Int): Drawable? {
        return ContextCompat.getDrawable(getAppContext(), resId)
    }

    // ========== dp/px 转换 ==========

    fun dip2Px(dip: Int): Int {
        val density = getResources().displayMetrics.density
        // Adding 0.5 before truncating rounds to the nearest value for non-negative input: 10 dp
        // at density 2.75 is 27.5, giving 28. Negative input rounds toward zero instead, so -10
        // gives -27.
        return (dip * density + 0.5f).toInt()
    }

    fun px2Dip(px: Int): Int {
        val density = getResources().displayMetrics.density
        // 1080 px at density 2.75 is about 392.7, giving 393.
        return (px / density + 0.5f).toInt()
    }

    fun sp2Px(sp: Int): Int {
        // scaledDensity also includes the user's font size setting, so sp results grow with it
        // while dp results do not.
        val scale = getResources().displayMetrics.scaledDensity
        return (sp * scale + 0.5f).toInt()
    }

    fun px2Sp(px: Int): Int {
        val scale = getResources().displayMetrics.scaledDensity
        return (px / scale + 0.5f).toInt()
    }

    // ========== 屏幕尺寸 ==========

    fun getScreenWidth(): Int {
        return getResources().displayMetrics.widthPixels
    }

    fun getScreenHeight(): Int {
        return getResources().displayMetrics.heightPixels
    }

    fun getScreenWidthDp(): Int {
        // The value is rounded through px2Dip, so the dp width can be off by up to half a dp.
        return px2Dip(getScreenWidth())
    }

    fun getScreenHeightDp(): Int {
        return px2Dip(getScreenHeight())
    }

    // ========== 资源ID获取 ==========

    fun getDimen(@DimenRes resId: Int): Int {
        // getDimensionPixelSize rounds to whole pixels and turns any non-zero dimension into at
        // least 1 px.
        return getResources().getDimensionPixelSize(resId)
    }

    fun getMipmapId(name: String): Int {
        // Names are looked up as strings in the app's own package; like the other getXxxId
        // helpers, this gives 0 when no resource of that name and type exists.
        return getIdentifier(name, RESOURCE_TYPE_MIPMAP, getAppContext().packageName)
    }

    fun getDrawableId(name: String): Int {
        return getIdentifier(name, RESOURCE_TYPE_DRAWABLE, getAppContext().packageName)
    }

    fun getColorId(name: String): Int {
        return getIdentifier(name, RESOURCE_TYPE_COLOR, getAppContext().packageName)
    }

    fun getStringId(name: String): Int {
        return getIdentifier(name, RESOURCE_TYPE_STRING, getAppContext().packageName)
    }

    fun getId(name: String): Int {
        return getIdentifier(name, RESOURCE_TYPE_ID, getAppContext().packageName)
    }

    /**
     * defType must be a resource type name such as the constants below; a type that does not match
     * the name also gives 0.
     */
    fun getIdentifier(name: String, defType: String, defPackage: String): Int {
        return getAppContext().resources.getIdentifier(name, defType, defPackage)
    }

    // ========== 常用资源类型 ==========

    const val RESOURCE_TYPE_MIPMAP = "mipmap"
    const val RESOURCE_TYPE_DRAWABLE = "drawable"
    const val RESOURCE_TYPE_COLOR = "color"
    const val RESOURCE_TYPE_STRING = "string"
    const val RESOURCE_TYPE_ID = "id"

    /**
     * 从父容器移除
     */
    fun removeFromParent(view: View?) {
        // A null view, or a parent that is not a ViewGroup, makes this a no-op.
        val parent: ViewParent? = view?.parent
        if (parent is ViewGroup) {
            parent.removeView(view)
        }
    }
}
