/*
 * A RecyclerView that lays out at full content height and leaves scrolling to its parent.
 */
package com.seltenix.wnykqbdt.bcf.widget

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

/**
 * 不自行滚动的列表：高度随内容展开，由外层页面滚动。
 */
class NonScrollRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    init {
        isNestedScrollingEnabled = false
    }

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        // The size is shifted right by two to fit beside the mode bits; this near-unbounded
        // AT_MOST bound lets every row lay out.
        val expandedHeight = MeasureSpec.makeMeasureSpec(Int.MAX_VALUE shr 2, MeasureSpec.AT_MOST)
        super.onMeasure(widthSpec, expandedHeight)
    }
}
