/*
 * Keeps the Application and a list of live Activities, filled by lifecycle callbacks that init
 * registers, so every other member depends on init having run in the Application. Activities are
 * held as weak references, appended when created and swept out when destroyed, and the last entry
 * is treated as the top. The remaining helpers finish the top Activity, every Activity, one class
 * or non-matching Activities, and read the version name and code through the package manager.
 */
package com.selvoto.base.util

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import java.lang.ref.WeakReference
import java.util.LinkedList

object UtilsApp {
    @SuppressLint("StaticFieldLeak")
    private var sApplication: Application? = null
    @SuppressLint("StaticFieldLeak")
    private var context: WeakReference<Context>? = null
    /**
     * Ordered oldest first by creation time; a reference can be cleared before its destroy
     * callback removes it.
     */
    private val sActivityList: LinkedList<WeakReference<Activity>> = LinkedList()

    /**
     * 初始化,需在application中初始化(不要在其他任何地方初始化)
     *
     * @param app Application
     */
    fun init(app: Application) {
        sApplication = app
        app.registerActivityLifecycleCallbacks(mCallbacks)
        // Held weakly; getContext throws NullPointerException if it is missing or cleared.
        this.context = WeakReference(app.applicationContext)
    }

    /**
     * 获取Application
     */
    fun getApp(): Application {
        val app = sApplication
        if (app == null)
            throw NullPointerException("You should initialize UtilsApp first.")
        return app
    }

    fun getContext(): Context {
        val ctx = context?.get()
        if (ctx == null)
            throw NullPointerException("You should initialize UtilsApp first.")
        return ctx
    }

    fun getActivityList(): List<WeakReference<Activity>> {
        // Returns a reversed copy, newest first, so changing it leaves the tracked list unchanged.
        return sActivityList.reversed()
    }

    fun getVersionName(): String? {
        var packInfo: PackageInfo? = null
        try {
            val packageManager = getApp().packageManager
            packInfo = packageManager.getPackageInfo(getApp().packageName, 0)

        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        // Null when the package lookup fails.
        return packInfo?.versionName
    }


    fun getSystemModel(): String {
        return Build.MODEL
    }

    private val mCallbacks: Application.ActivityLifecycleCallbacks = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            // Added on creation, not on resume, so the top means the most recently created
            // Activity still listed, not necessarily the visible one.
            sActivityList.add(WeakReference<Activity>(activity))
        }

        override fun onActivityStarted(activity: Activity) {
        }

        override fun onActivityResumed(activity: Activity) {
        }

        override fun onActivityPaused(activity: Activity) {
        }

        override fun onActivityStopped(activity: Activity) {
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        }

        override fun onActivityDestroyed(activity: Activity) {
            val iterator: MutableIterator<WeakReference<Activity>> = sActivityList.iterator()
            while (iterator.hasNext()) {
                val activityWeakReference: WeakReference<Activity> = iterator.next()
                // One pass drops the destroyed Activity along with any cleared references.
                if (activityWeakReference.get() == null || activityWeakReference.get() === activity) {
                    iterator.remove()
                }
            }
        }
    }

    fun isTopActivity(activity: Activity): Boolean {
        // A null top compares unequal, so this is false when no Activity is tracked.
        return activity == getTopActivity()
    }

    /**
     * 获取栈顶Activity
     */
    fun getTopActivity(): Activity? {
        val topActivity = sActivityList.lastOrNull()?.get()

        if (topActivity != null) {
            AdLogger.d("UtilsApp", "TopActivity: ${topActivity.javaClass.name}")
        } else {
            AdLogger.w("UtilsApp", "TopActivity is null, activity list is empty")
        }

        return topActivity
    }

    /**
     * 获取顶部Activity（为空时再次从列表末尾获取，仍为空则抛出异常）
     */
    fun getTopActivitySafe(): Activity {
        // If the last entry is still null, throws NullPointerException.
        return getTopActivity() ?: run {
            // 降级方案：再次尝试取列表中最后一个Activity
            AdLogger.w("UtilsApp", "Using application context as fallback")
            sActivityList.lastOrNull()?.get() ?: throw NullPointerException(
                "No Activity available. Please initialize UtilsApp and ensure Activity is created."
            )
        }
    }


    /**
     * 返回上一个界面
     */
    fun back() {
        val topActivity = getTopActivity()
        if (topActivity != null)
            topActivity.finish()

    }

    /**
     * 关闭所有Activity
     */
    fun finishAll() {
        // finish() does not remove entries here; they leave the list in onActivityDestroyed.
        for (activityWeakReference in sActivityList) {
            val activity = activityWeakReference.get()
            activity?.finish()
        }
    }

    fun getVersionCode(): String {
        var versionCode = 0L
        try {
            val packageManager = getApp().packageManager
            val packageInfo =
                packageManager.getPackageInfo(getApp().packageName, 0)
            // API 28 and up reads the long version code, and earlier versions read the int field;
            // any failure leaves "0".
            versionCode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                packageInfo.longVersionCode
            } else {
                packageInfo.versionCode.toLong()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return versionCode.toString()
    }


    /**
     * 移除
     */
    fun removeActivity(activity: Activity) {
        // Same sweep as onActivityDestroyed, for callers that need an entry gone before its
        // destroy callback.
        val iterator = sActivityList.iterator()

        while (iterator.hasNext()) {
            val activityWeakReference = iterator.next()
            if (activityWeakReference.get() == null || activityWeakReference.get() === activity) {
                iterator.remove()
            }
        }
    }

    /**
     * 关闭指定的activity
     */
    fun closeActivity(activityClass: Class<out Activity>) {
        for (strongReference in sActivityList) {
            // Matches the exact class, not subclasses, and finishes only the oldest such Activity.
            if (strongReference.get()?.javaClass === activityClass) {
                strongReference.get()?.finish()
                break
            }
        }
    }

    /**
     * 关闭类名不包含指定名称的所有activity
     */
    fun finishToMain(activityName: String) {
        for (strongReference in sActivityList) {
            AdLogger.d("UtilsApp", "Activity: ${strongReference.get()!!.localClassName}")
            // localClassName is the class name relative to the package; every tracked Activity
            // whose name lacks the substring is finished.
            if (!strongReference.get()!!.localClassName.contains(activityName)) {
                strongReference.get()?.finish()
            }

        }
    }

    /**
     * 判断是否存在类名包含指定名称的Activity
     */
    fun isMainActivityNot(activityName: String): Boolean {
        var isHasActivity = false
        for (strongReference in sActivityList) {
            // True if any tracked Activity's localClassName contains the substring; the loop does
            // not stop at the first match.
            if (strongReference.get()!!.localClassName.contains(activityName)) {
                isHasActivity = true
            }
        }
        return isHasActivity
    }


}
