/*
 * Holds fixed IR commands for the TV and the air conditioner, built with
 * IrCodeUtils.buildNecCommand when the object is first accessed. It answers lookups by device type
 * and action. Each table uses one address throughout, 0x10 for the TV and 0x20 for the air
 * conditioner, and names each entry with a Chinese display label.
 */
package com.seltenix.wnykqbdt.bcf.ir

import com.seltenix.wnykqbdt.bcf.model.PalmDeviceType

object PalmIrRepository {
    /**
     * The TV command bytes run from 0x0C to 0x19 with no gaps, one byte for each of the fourteen
     * TV actions.
     */
    private val tvCommands = mapOf(
        PalmIrAction.POWER to IrCodeUtils.buildNecCommand("电视电源", address = 0x10, command = 0x0C),
        PalmIrAction.BACK to IrCodeUtils.buildNecCommand("返回", address = 0x10, command = 0x0D),
        PalmIrAction.MENU to IrCodeUtils.buildNecCommand("菜单", address = 0x10, command = 0x0E),
        PalmIrAction.HOME to IrCodeUtils.buildNecCommand("首页", address = 0x10, command = 0x0F),
        PalmIrAction.VOLUME_UP to IrCodeUtils.buildNecCommand("音量+", address = 0x10, command = 0x10),
        PalmIrAction.VOLUME_DOWN to IrCodeUtils.buildNecCommand("音量-", address = 0x10, command = 0x11),
        PalmIrAction.CHANNEL_UP to IrCodeUtils.buildNecCommand("节目+", address = 0x10, command = 0x12),
        PalmIrAction.CHANNEL_DOWN to IrCodeUtils.buildNecCommand("节目-", address = 0x10, command = 0x13),
        PalmIrAction.MUTE to IrCodeUtils.buildNecCommand("静音", address = 0x10, command = 0x14),
        PalmIrAction.DPAD_UP to IrCodeUtils.buildNecCommand("上", address = 0x10, command = 0x15),
        PalmIrAction.DPAD_LEFT to IrCodeUtils.buildNecCommand("左", address = 0x10, command = 0x16),
        PalmIrAction.DPAD_OK to IrCodeUtils.buildNecCommand("确认", address = 0x10, command = 0x17),
        PalmIrAction.DPAD_RIGHT to IrCodeUtils.buildNecCommand("右", address = 0x10, command = 0x18),
        PalmIrAction.DPAD_DOWN to IrCodeUtils.buildNecCommand("下", address = 0x10, command = 0x19)
    )

    /**
     * Power is 0x0C here as well, and the other controls jump to 0x10 through 0x16. They reuse TV
     * command bytes, e.g. TEMP_UP and VOLUME_UP are both 0x10, so only the address tells the
     * signals apart.
     */
    private val airConditionerCommands = mapOf(
        PalmIrAction.POWER to IrCodeUtils.buildNecCommand("空调开关", address = 0x20, command = 0x0C),
        PalmIrAction.TEMP_UP to IrCodeUtils.buildNecCommand("温度+", address = 0x20, command = 0x10),
        PalmIrAction.TEMP_DOWN to IrCodeUtils.buildNecCommand("温度-", address = 0x20, command = 0x11),
        PalmIrAction.MODE_COOL to IrCodeUtils.buildNecCommand("制冷", address = 0x20, command = 0x12),
        PalmIrAction.MODE_HEAT to IrCodeUtils.buildNecCommand("制热", address = 0x20, command = 0x13),
        PalmIrAction.MODE_DRY to IrCodeUtils.buildNecCommand("除湿", address = 0x20, command = 0x14),
        PalmIrAction.WIND_SPEED to IrCodeUtils.buildNecCommand("风速", address = 0x20, command = 0x15),
        PalmIrAction.WIND_DIRECTION to IrCodeUtils.buildNecCommand("风向", address = 0x20, command = 0x16)
    )

    /**
     * Returns null when the device has no entry for the action, e.g. findCommand(TV, TEMP_UP). The
     * when has no else branch, so a new PalmDeviceType needs its own branch here.
     */
    fun findCommand(
        deviceType: PalmDeviceType,
        action: PalmIrAction
    ): PalmIrCommand? = when (deviceType) {
        PalmDeviceType.TV -> tvCommands[action]
        PalmDeviceType.AIR_CONDITIONER -> airConditionerCommands[action]
    }
}
