// Stand-in for StateLayout: a layout that shows either its content or an empty or error view.
package com.drake.statelayout

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.LayoutRes

/** The layouts that every StateLayout uses unless it is given its own. */
object StateConfig {
    @LayoutRes
    var emptyLayout: Int = View.NO_ID

    @LayoutRes
    var errorLayout: Int = View.NO_ID

    @LayoutRes
    var loadingLayout: Int = View.NO_ID
}

/**
 * Unlike the library's StateLayout, this has no showLoading, retry ids, or empty, loading and
 * content callbacks, and its error layout can only come from StateConfig.
 */
class StateLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    @LayoutRes
    private var emptyLayout: Int = View.NO_ID
    private var onError: (View.(Any?) -> Unit)? = null
    private val stateViews = HashMap<Int, View>()

    fun setEmptyLayout(@LayoutRes layout: Int) {
        stateViews.remove(emptyLayout)?.let { removeView(it) }
        emptyLayout = layout
    }

    /** Runs each time the error view shows, on that view, with what showError was given. */
    fun onError(block: View.(Any?) -> Unit): StateLayout {
        onError = block
        return this
    }

    fun showEmpty() {
        show(if (emptyLayout != View.NO_ID) emptyLayout else StateConfig.emptyLayout)
    }

    fun showError(tag: Any? = null) {
        show(StateConfig.errorLayout)?.let { view -> onError?.invoke(view, tag) }
    }

    fun showContent() {
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            child.visibility = if (child in stateViews.values) View.GONE else View.VISIBLE
        }
    }

    private fun show(@LayoutRes layout: Int): View? {
        val view = if (layout == View.NO_ID) null else stateViews.getOrPut(layout) {
            LayoutInflater.from(context).inflate(layout, this, false).also { addView(it) }
        }
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            child.visibility = if (child === view) View.VISIBLE else View.GONE
        }
        return view
    }
}

/** The StateLayout around this view; one is put in the view's place on first use. */
fun View.state(): StateLayout {
    (parent as? StateLayout)?.let { return it }
    val stateLayout = StateLayout(context)
    val group = parent as? ViewGroup
    if (group != null) {
        val index = group.indexOfChild(this)
        val params = layoutParams
        group.removeViewAt(index)
        // The layout takes over the view's id so that the parent's rules still find it.
        stateLayout.id = id
        id = View.generateViewId()
        group.addView(stateLayout, index, params)
    }
    stateLayout.addView(this, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    return stateLayout
}
