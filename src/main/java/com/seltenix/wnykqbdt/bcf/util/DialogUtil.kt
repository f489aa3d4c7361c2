/*
 * Builds and shows two dialogs. The instance method fills a caller-supplied Dialog with a title
 * and content notice pinned to the top of the screen. The companion function creates its own
 * dialog that lets the user choose between an air-conditioner and a TV device type. Both inflate a
 * layout, bind its views, make the dialog cancelable by back press and by outside touch, and then
 * set the window's animation, gravity and size. The picker keeps the current choice in a local
 * variable that its click listeners capture, and it hands that choice to the callback only on
 * confirm.
 */
package com.seltenix.wnykqbdt.bcf.util

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.seltenix.wnykqbdt.bcf.R
import com.seltenix.wnykqbdt.bcf.model.PalmDeviceType

class DialogUtil {
    @SuppressLint("InflateParams")
    fun dialogPermissionInfo(dialog: Dialog, activity: Activity?, titleText: String?, contentText: String?) {
        val view = View.inflate(activity, R.layout.dialog_permission_info, null)
        val title: TextView = view.findViewById(R.id.title)
        val content: TextView = view.findViewById(R.id.content)

        title.text = titleText.orEmpty()
        content.text = contentText.orEmpty()

        val dialogWindow = dialog.window
        // The window is asserted non-null here, and the same reference is reused after show()
        // below.
        dialogWindow!!.setWindowAnimations(R.style.TopAnimStyle)
        dialog.setCanceledOnTouchOutside(true)
        dialog.setCancelable(true)
        dialog.setContentView(view)
        dialog.show()

        //调整dialog背景大小
        dialogWindow.setGravity(Gravity.TOP)
        // Gravity, padding and width are applied to the live window after show(). setPadding takes
        // raw pixels, not dp, and the zero bottom padding leaves the box flush under its top
        // inset.
        dialogWindow.decorView.setPadding(20, 20, 20, 0)
        val lp = dialogWindow.attributes
        // WRAP_CONTENT makes the dialog's width follow its content.
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT
        dialogWindow.attributes = lp
    }

    companion object {
        /**
         * Each call builds a new dialog. onConfirm receives the chosen type only when the confirm
         * button is tapped, so cancelling never calls it.
         */
        fun showAddRemoteDialog(context: Context, onConfirm: (PalmDeviceType) -> Unit) {
            val dialog = Dialog(context, R.style.myDialogTheme)
            val view = LayoutInflater.from(context).inflate(R.layout.dialog_add_remote, null)
            val acContainer = view.findViewById<FrameLayout>(R.id.acContainer)
            val tvContainer = view.findViewById<FrameLayout>(R.id.tvContainer)
            val acCheck = view.findViewById<ImageView>(R.id.acCheckView)
            val tvCheck = view.findViewById<ImageView>(R.id.tvCheckView)
            val confirmButton = view.findViewById<TextView>(R.id.confirmButton)

            // The selection starts as AIR_CONDITIONER, but updateSelection is not called up front,
            // so the first highlighting comes from the layout itself.
            var selectedType = PalmDeviceType.AIR_CONDITIONER

            // Keeps the two rows mutually exclusive: one gets the selected background and check
            // while the other gets the normal ones. Any type other than AIR_CONDITIONER styles the
            // TV row as selected.
            fun updateSelection(type: PalmDeviceType) {
                selectedType = type
                val isAc = type == PalmDeviceType.AIR_CONDITIONER
                acContainer.setBackgroundResource(if (isAc) R.drawable.bg_dialog_item_selected else R.drawable.bg_dialog_item_normal)
                tvContainer.setBackgroundResource(if (isAc) R.drawable.bg_dialog_item_normal else R.drawable.bg_dialog_item_selected)
                acCheck.setImageResource(if (isAc) R.mipmap.icon_xz_sel else R.mipmap.icon_xz)
                tvCheck.setImageResource(if (isAc) R.mipmap.icon_xz else R.mipmap.icon_xz_sel)
            }

            acContainer.setOnClickListener { updateSelection(PalmDeviceType.AIR_CONDITIONER) }
            tvContainer.setOnClickListener { updateSelection(PalmDeviceType.TV) }
            // Dismisses first, then passes whichever type was held when the button was tapped.
            confirmButton.setOnClickListener {
                dialog.dismiss()
                onConfirm(selectedType)
            }

            dialog.setContentView(view)
            dialog.setCanceledOnTouchOutside(true)
            dialog.setCancelable(true)
            val window: Window? = dialog.window
            window?.let {
                it.setWindowAnimations(R.style.PopupAnimStyle)
                it.setGravity(Gravity.CENTER)
                // The window background is transparent, so the layout's own drawables give the
                // visible shape.
                it.setBackgroundDrawableResource(android.R.color.transparent)
                val lp = it.attributes
                // The margin is 20dp converted to pixels and truncated by toInt(). At density 3.0
                // it is 60 px, so on a 1080 px wide screen the dialog is 1080 − 120 = 960 px wide.
                val horizontalMargin = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    20f,
                    context.resources.displayMetrics
                ).toInt()
                lp.width = context.resources.displayMetrics.widthPixels - horizontalMargin * 2
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
                it.attributes = lp
            }

            dialog.show()
        }
    }
}
