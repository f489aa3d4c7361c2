/*
 * Reads battery and USB state from the sticky ACTION_BATTERY_CHANGED and USB_STATE broadcasts and
 * turns it into a charging flag, plug type, level, current, power and a fast-charge flag. Each
 * getter fetches the latest sticky Intent afresh, so nothing is cached and getChargeInfo samples
 * every field in a separate read. registerChargeListener keeps a receiver on the given context
 * that re-reads these values on every battery broadcast, and it stays registered until
 * unregisterChargeListener is called.
 */
package com.selvoto.base.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager

/**
 * USB 充电检测器
 * 用于检测当前充电状态以及是否存在 USB 数据连接
 */
class UsbChargeDetector(private val context: Context) {

    companion object {
        private const val TAG = "UsbChargeDetector"
    }

    // 充电监听器
    private var chargeListener: ChargeListener? = null
    /**
     * Holds the receiver registered by registerChargeListener so unregisterChargeListener can
     * remove it; null when none is held.
     */
    private var chargeReceiver: BroadcastReceiver? = null

    /**
     * 充电类型
     */
    enum class ChargeType {
        NONE,           // 未充电
        USB,            // USB 充电
        AC,             // 交流电充电（适配器）
        WIRELESS,       // 无线充电
        UNKNOWN         // 未知类型
    }

    /**
     * 充电信息
     */
    data class ChargeInfo(
        val isCharging: Boolean,
        val chargeType: ChargeType,
        val batteryLevel: Int,
        val chargeCurrent: Int,      // 充电电流（微安）
        val chargePower: Float,      // 充电功率（瓦特）
        val isFastCharging: Boolean
    ) {
        /**
         * Converts microamps to milliamps by integer division, so 1500000 becomes 1500 mA and
         * anything below 1000 shows as 0; power is printed with two decimals.
         */
        override fun toString(): String {
            return """
                充电信息:
                - 是否充电: $isCharging
                - 充电类型: $chargeType
                - 电量: $batteryLevel%
                - 充电电流: ${chargeCurrent / 1000} mA
                - 充电功率: ${String.format("%.2f", chargePower)} W
                - 是否快充: $isFastCharging
            """.trimIndent()
        }
    }

    /**
     * 充电状态监听器
     */
    interface ChargeListener {
        /**
         * 充电状态变化回调
         * @param isCharging 是否正在充电
         * @param chargeType 充电类型
         * @param batteryLevel 电量百分比
         */
        fun onChargeStateChanged(isCharging: Boolean, chargeType: ChargeType, batteryLevel: Int)
    }

    /**
     * 检测当前是否正在充电
     * @return true 如果正在充电，false 否则
     */
    fun isCharging(): Boolean {
        val batteryStatus = getBatteryStatus()
        val status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1)

        // A full battery that is still plugged in also counts as charging; a missing status reads
        // -1 and so counts as not charging.
        return status == BatteryManager.BATTERY_STATUS_CHARGING ||
                status == BatteryManager.BATTERY_STATUS_FULL
    }

    /**
     * 检测是否存在 USB 数据连接
     * @return true 如果 USB 已连接且处于数据模式，false 否则
     */
    fun isUsbCharging(): Boolean {
        // 方法：检测 USB 数据连接状态
        return checkUsbDataConnection()
    }

    /**
     * 检测 USB 数据连接状态
     * 通过检查 USB 状态广播中的功能模式来判断是否为数据连接
     */
    private fun checkUsbDataConnection(): Boolean {
        try {
            // 获取 USB 状态
            val usbFilter = IntentFilter("android.hardware.usb.action.USB_STATE")
            // Passing a null receiver only returns the last sticky USB_STATE Intent, or null when
            // there is none, in which case both flags stay false and the result is false.
            val usbIntent = context.registerReceiver(null, usbFilter)

            var isConnected = false
            var hasDataMode = false

            usbIntent?.let { intent ->
                isConnected = intent.getBooleanExtra("connected", false)

                //  **核心判断：必须有数据模式**
                // 纯充电没有数据模式，只有这些模式才算数据连接
                hasDataMode = intent.getBooleanExtra("mtp", false) ||
                        intent.getBooleanExtra("ptp", false) ||
                        intent.getBooleanExtra("rndis", false) ||
                        intent.getBooleanExtra("midi", false) ||
                        intent.getBooleanExtra("accessory", false) ||
                        intent.getBooleanExtra("audio_source", false) ||
                        intent.getBooleanExtra("adb", false)  // ADB 调试模式
            }

            // **只有真正的数据连接会走这里**
            // MTP/PTP (作为相机)
            // RNDIS (USB网络共享)
            // MIDI (MIDI设备)
            // Accessory (附件模式)
            // ADB (调试模式)
            // Audio Source (音频源)
            val isUsbData = isConnected && hasDataMode

            AdLogger.d(TAG, "USB data connected=$isUsbData, connected=$isConnected")

            return isUsbData

        } catch (e: Exception) {
            // Any exception while reading the broadcast is logged and reported as no data
            // connection.
            AdLogger.e(TAG, "检测 USB 数据连接失败: ${e.message}")
            return false
        }
    }


    /**
     * 获取详细的充电类型
     * @return ChargeType 充电类型
     */
    fun getChargeType(): ChargeType {
        // Not charging short-circuits to NONE before the plug bits are read.
        if (!isCharging()) {
            return ChargeType.NONE
        }

        val batteryStatus = getBatteryStatus()
        val plugged = batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0)

        // EXTRA_PLUGGED is a bit mask and the checks run USB, then AC, then wireless, so a value
        // with several bits set takes the first match; for example 3 (AC 1 plus USB 2) gives USB.
        return when {
            // USB 充电
            (plugged and BatteryManager.BATTERY_PLUGGED_USB) != 0 -> {
                AdLogger.d(TAG, "USB 充电 (raw=$plugged)")
                ChargeType.USB
            }
            // 交流电充电（适配器）
            (plugged and BatteryManager.BATTERY_PLUGGED_AC) != 0 -> {
                AdLogger.d(TAG, "交流电充电 (raw=$plugged)")
                ChargeType.AC
            }
            // 无线充电
            (plugged and BatteryManager.BATTERY_PLUGGED_WIRELESS) != 0 -> {
                AdLogger.d(TAG, "无线充电 (raw=$plugged)")
                ChargeType.WIRELESS
            }
            else -> {
                AdLogger.d(TAG, "未知充电方式 (raw=$plugged)")
                ChargeType.UNKNOWN
            }
        }
    }

    /**
     * 获取当前电量百分比
     * @return 电量百分比 (0-100)，获取失败返回 -1
     */
    fun getBatteryLevel(): Int {
        val batteryStatus = getBatteryStatus()
        val level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
        val scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1)

        // Scales by the reported scale rather than assuming 100: level 128 of scale 255 gives
        // 12800 / 255 = 50.19, truncated to 50; either extra missing gives -1.
        return if (level == -1 || scale == -1) {
            -1
        } else {
            (level * 100 / scale.toFloat()).toInt()
        }
    }

    /**
     * 获取当前充电电流
     * @return 充电电流（微安），无法获取时返回 -1
     */
    fun getChargeCurrent(): Int {
        val batteryManager = context.getSystemService(Context.BATTERY_SERVICE) as? BatteryManager
        // Returns -1 when the battery service is not a BatteryManager; otherwise the instantaneous
        // current as the platform reports it, in microamps.
        return batteryManager?.getIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW) ?: -1
    }

    /**
     * 获取当前充电功率
     * @return 充电功率（瓦特）
     */
    fun getChargePower(): Float {
        val batteryStatus = getBatteryStatus()

        // 获取电压（毫伏）
        val voltage = batteryStatus.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0)

        // 获取电流（微安）
        val batteryManager = context.getSystemService(Context.BATTERY_SERVICE) as? BatteryManager
        val current = batteryManager?.getIntProperty(
            BatteryManager.BATTERY_PROPERTY_CURRENT_NOW) ?: 0

        // 计算功率 = 电压(V) × 电流(A)
        return if (voltage > 0 && current > 0) {
            (voltage / 1000.0f) * (current / 1000000.0f)
        } else {
            -1.0f
        }
    }

    /**
     * 检测是否为快速充电
     * @return true 如果正在快速充电，false 否则
     */
    fun isFastCharging(): Boolean {
        val power = getChargePower()
        // Relies on getChargePower, so the -1 result and any power up to 10 W both yield false,
        // while 12 W yields true.
        return power > 10.0f  // 功率大于 10W 视为快充
    }

    /**
     * 获取完整的充电信息
     * @return ChargeInfo 充电信息对象
     */
    fun getChargeInfo(): ChargeInfo {
        // Each field triggers its own broadcast or service read, so the values come from slightly
        // different moments, and power is read twice (once directly and once inside
        // isFastCharging).
        return ChargeInfo(
            isCharging = isCharging(),
            chargeType = getChargeType(),
            batteryLevel = getBatteryLevel(),
            chargeCurrent = getChargeCurrent(),
            chargePower = getChargePower(),
            isFastCharging = isFastCharging()
        )
    }

    /**
     * 注册充电状态监听
     * @param listener 充电状态变化监听器
     */
    fun registerChargeListener(listener: ChargeListener) {
        this.chargeListener = listener

        chargeReceiver = object : BroadcastReceiver() {
            // The incoming Intent is only used to check the action; the values passed on are
            // re-read through the getters.
            override fun onReceive(context: Context?, intent: Intent?) {
                if (intent?.action == Intent.ACTION_BATTERY_CHANGED) {
                    val isCharging = isCharging()
                    val chargeType = getChargeType()
                    val batteryLevel = getBatteryLevel()

                    listener.onChargeStateChanged(isCharging, chargeType, batteryLevel)
                }
            }
        }

        val filter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
        context.registerReceiver(chargeReceiver, filter)

        AdLogger.d(TAG, "充电状态监听已注册")
    }

    /**
     * 取消充电状态监听
     */
    fun unregisterChargeListener() {
        chargeReceiver?.let {
            // A failure to unregister is logged and swallowed; both fields are cleared afterward
            // either way.
            try {
                context.unregisterReceiver(it)
                AdLogger.d(TAG, "充电状态监听已取消")
            } catch (e: Exception) {
                AdLogger.e(TAG, "取消监听失败: ${e.message}")
            }
        }
        chargeReceiver = null
        chargeListener = null
    }

    /**
     * 获取电池状态 Intent
     */
    private fun getBatteryStatus(): Intent {
        val ifilter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
        // Falls back to an empty Intent when no sticky broadcast exists, so callers get their
        // getIntExtra defaults instead of null.
        return context.registerReceiver(null, ifilter) ?: Intent()
    }
}
