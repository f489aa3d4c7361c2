/*
 * Top bar that inflates its layout into itself and reads the title, action text and back-button
 * visibility from XML attributes. Code can change these later and attach click handlers. The
 * action view is visible only when it has text. The back view is shown unless the attribute turns
 * it off.
 */
package com.seltenix.wnykqbdt.bcf.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.seltenix.wnykqbdt.bcf.R
import com.seltenix.wnykqbdt.bcf.databinding.ViewPalmTopBarBinding

class PalmTopBarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Attaches to this FrameLayout. It is declared before init, so it is ready when the attributes
     * are applied.
     */
    private val binding = ViewPalmTopBarBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        val typed = context.obtainStyledAttributes(
            attrs,
            R.styleable.PalmTopBarView,
            defStyleAttr,
            0
        )
        binding.titleView.text = typed.getString(R.styleable.PalmTopBarView_palmTitle).orEmpty()
        val actionText = typed.getString(R.styleable.PalmTopBarView_palmActionText).orEmpty()
        binding.actionView.text = actionText
        // At inflation only an empty string hides the action. setActionText also hides text that
        // is only whitespace.
        binding.actionView.visibility = if (actionText.isNotEmpty()) VISIBLE else GONE
        // Defaults to true when the attribute is absent.
        val showBack = typed.getBoolean(R.styleable.PalmTopBarView_palmShowBack, true)
        binding.backView.visibility = if (showBack) VISIBLE else GONE
        // Recycled only after every attribute has been read.
        typed.recycle()
    }

    fun setTitle(title: CharSequence) {
        binding.titleView.text = title
    }

    fun setActionText(text: CharSequence?) {
        binding.actionView.text = text
        binding.actionView.visibility = if (text.isNullOrBlank()) GONE else VISIBLE
    }

    fun showBack(show: Boolean) {
        binding.backView.visibility = if (show) VISIBLE else GONE
    }

    /**
     * Each call replaces the previous back listener. The same holds for setOnActionClick.
     */
    fun setOnBackClick(block: () -> Unit) {
        binding.backView.setOnClickListener { block() }
    }

    fun setOnActionClick(block: () -> Unit) {
        binding.actionView.setOnClickListener { block() }
    }
}
