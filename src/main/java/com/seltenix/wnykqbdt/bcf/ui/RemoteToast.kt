/*
 * Shows fixed Chinese-language toasts through Toaster for remote-control outcomes, including
 * unsupported buttons, brands, Wi-Fi and Bluetooth, missing or invalid code groups, failed
 * transmit or save, a missing device, and diagnostic log export. Every method is a single
 * Toaster.show call with no state, so callers choose the message by which method they call.
 */
package com.seltenix.wnykqbdt.bcf.ui

import com.hjq.toast.Toaster

object RemoteToast {
    /**
     * Shows the caller's text unchanged, unlike the other methods, which use fixed messages.
     */
    fun showButtonTip(message: String) {
        Toaster.show(message)
    }

    fun showUnsupportedButton() {
        Toaster.show("当前型号暂不支持该按键")
    }

    fun showUnsupportedBrand() {
        Toaster.show("当前品牌暂未接入真实空调协议")
    }

    fun showNoCandidateFound() {
        Toaster.show("暂未找到可用码组，请尝试重新匹配")
    }

    fun showWifiNotSupported() {
        Toaster.show("当前版本暂不支持 Wi-Fi 控制")
    }

    fun showBluetoothNotSupported() {
        Toaster.show("当前版本暂不支持蓝牙控制")
    }

    fun showTransmitFailed() {
        Toaster.show("发码失败，请重试")
    }

    fun showSaveFailed() {
        Toaster.show("保存遥控器失败，请重试")
    }

    fun showProfileInvalid() {
        Toaster.show("当前遥控码组无效，请重新匹配")
    }

    fun showProfileKeyIncomplete() {
        Toaster.show("当前遥控码组关键按键不完整，请重新匹配")
    }

    fun showDeviceUnavailable() {
        Toaster.show("当前遥控器不存在或已被删除")
    }

    /**
     * The given path is inserted at the end of the fixed message.
     */
    fun showDiagnosticLogExported(path: String) {
        Toaster.show("诊断日志已导出到：$path")
    }

    fun showDiagnosticLogExportFailed() {
        Toaster.show("没有可导出的诊断日志")
    }
}
