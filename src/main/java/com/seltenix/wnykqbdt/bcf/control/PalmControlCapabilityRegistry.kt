/*
 * Holds the fixed capability table per device type; each call builds a fresh list with IR enabled
 * and Wi-Fi and Bluetooth disabled but reserved.
 */
package com.seltenix.wnykqbdt.bcf.control

import com.seltenix.wnykqbdt.bcf.model.PalmDeviceType

object PalmControlCapabilityRegistry {
    /**
     * Summary texts shared by both device types' lists.
     */
    private val irReadySummary = "当前版本可直接通过红外发码控制"
    private val wifiReservedSummary = "预留给后续局域网设备发现、配网与云控通道"
    private val bluetoothReservedSummary = "预留给后续蓝牙配对、连接与低功耗遥控通道"

    /**
     * List order is IR, WIFI, BLUETOOTH; lookups by transport take the first match, so order
     * matters only if a transport repeats.
     */
    fun capabilities(deviceType: PalmDeviceType): List<PalmControlCapability> = when (deviceType) {
        PalmDeviceType.TV, PalmDeviceType.AIR_CONDITIONER -> listOf(
            PalmControlCapability(
                transport = PalmControlTransport.IR,
                enabled = true,
                reserved = false,
                summary = irReadySummary
            ),
            PalmControlCapability(
                transport = PalmControlTransport.WIFI,
                enabled = false,
                reserved = true,
                summary = wifiReservedSummary
            ),
            PalmControlCapability(
                transport = PalmControlTransport.BLUETOOTH,
                enabled = false,
                reserved = true,
                summary = bluetoothReservedSummary
            )
        )
    }
}
