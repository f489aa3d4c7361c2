/*
 * Describes one added device by type, room and brand. Its matched remote profile and AC state
 * default to null, and as a Serializable object each field's runtime type must serialize too.
 */
package com.seltenix.wnykqbdt.bcf.model

import com.seltenix.wnykqbdt.bcf.ir.AcState

import java.io.Serializable

data class PalmDevice(
    /** 设备唯一标识 */
    val id: String,
    /** 显示名称 */
    val name: String,
    /** 设备类型 */
    val type: PalmDeviceType,
    /** 所属房间 */
    val room: PalmRoom,
    /** 品牌 */
    val brand: PalmBrand,
    /** 已命中的遥控器 profile，可为空 */
    val remoteProfileId: String? = null,
    /** 空调当前运行状态，可为空 */
    val acState: AcState? = null
): Serializable
