/*
 * Wraps AppCompatSpinner so its background switches between a down-arrow and an up-arrow drawable
 * as the popup opens and closes, and passes open, close and selection events to a single
 * OnSpinnerEventsListener. Opening is detected in performClick, which sets mOpenInitiated. Closing
 * is inferred when the window regains focus while that flag is set. initConstructor runs only in
 * the constructors that take attrs; it reads both drawables and connects the platform
 * item-selected callback to mListener. setSpinnerItemSelectedListener builds a listener that
 * restyles a SelectSpinnerAdapter and keeps the first selection from the caller's lambda.
 */
package com.selrito.jzjx.commonlib.ui.widget

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.AdapterView
import androidx.appcompat.widget.AppCompatSpinner
import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.ui.adapter.SelectSpinnerAdapter

/**
 * @Description: spinner，并且封装点击 open 改变背景，close 改变背景
 * 通过 setSpinnerItemSelectedListener 注册时，第一次（默认）选中不会回调
 */
class SpinnerView : AppCompatSpinner {
    /**
     * Set on open and cleared on close. Without it, every time the window regained focus, not only
     * after the popup, a close event would fire.
     */
    private var mOpenInitiated = false
    private var downArrowBackground: Drawable? = null
    private var upArrowBackground: Drawable? = null
    private var mListener: OnSpinnerEventsListener? = null
    /**
     * Flipped by the first onItemSelected and never reset, so only one selection in the view's
     * lifetime is swallowed, even if the listener is replaced later.
     */
    private var defaultInvoke = false // 是否调用默认项

    override fun performClick(): Boolean {
        // register that the Spinner was opened so we have a status
        // indicator for when the container holding this Spinner lose its focus
        mOpenInitiated = true
        if (upArrowBackground != null) { // 上拉
            background = upArrowBackground
        }
        if (mListener != null) {
            mListener?.onSpinnerOpened()
        }
        return super.performClick()
    }

    private fun initConstructor(attrs: AttributeSet?) {
        val value = context.obtainStyledAttributes(attrs, R.styleable.SpinnerView)
        //向ta索要值啊, 尽早recycle
        downArrowBackground = value.getDrawable(R.styleable.SpinnerView_downArrowBackground)
        upArrowBackground = value.getDrawable(R.styleable.SpinnerView_upArrowBackground)
        downArrowBackground?.let {
            background = it
        }
        value.recycle()
        // Selections reach mListener only through this bridge. A view built by a constructor
        // without attrs still reports open and close, but never reports selections.
        setOnItemSelectedListener(object : OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                mListener?.onItemSelected(position, id)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        })
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        // The code treats regaining focus after performClick as the popup having been dismissed,
        // so the down-arrow background is restored and onSpinnerClosed fires.
        if (hasBeenOpened() && hasWindowFocus) {
            Log.i("onWindowFocusChanged", "closing popup")
            performClosedEvent()
        }
    }

    /**
     * Register the listener which will listen for events.
     */
    @Deprecated("use setSpinnerItemSelectedListener instead")
    fun setSpinnerEventsListener(onSpinnerEventsListener: OnSpinnerEventsListener) {
        mListener = onSpinnerEventsListener
    }

    /**
     * Replaces any listener set earlier, since both setters share mListener. Example: the
     * spinner's initial selection of position 0 only sets defaultInvoke; a later user pick of
     * position 2 calls l(2). Either way, the adapter highlight is updated on every selection.
     */
    fun setSpinnerItemSelectedListener(l: (Int) -> Unit) {
        mListener = object : OnSpinnerEventsListener {
            override fun onSpinnerOpened() {
                if (adapter is SelectSpinnerAdapter) {
                    (adapter as SelectSpinnerAdapter).setSelectPositionStyleOnOpen(true)
                }
            }

            override fun onSpinnerClosed() {
                if (adapter is SelectSpinnerAdapter) {
                    (adapter as SelectSpinnerAdapter).setSelectPositionStyleOnOpen(false)
                }
            }

            override fun onItemSelected(position: Int, id: Long) {
                if (adapter is SelectSpinnerAdapter) {
                    (adapter as SelectSpinnerAdapter).setSelectPositionStyleOnSelect(position)
                }
                if (defaultInvoke) {
                    l(position)
                } else {
                    defaultInvoke = true
                }
            }
        }
    }

    // 关闭
    private fun performClosedEvent() {
        mOpenInitiated = false
        downArrowBackground?.let {
            background = it
        }
        mListener?.onSpinnerClosed()
    }

    /**
     * 判断是否已经打开 and closed
     *
     * @return boolean
     */
    private fun hasBeenOpened(): Boolean {
        return mOpenInitiated
    }


    /**
     * 事件监听程序
     */
    interface OnSpinnerEventsListener {
        fun onSpinnerOpened()
        fun onSpinnerClosed()
        fun onItemSelected(position: Int, id: Long)
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, mode: Int) : super(context, mode)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initConstructor(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initConstructor(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, mode: Int) : super(
        context,
        attrs,
        defStyleAttr,
        mode
    ) {
        initConstructor(attrs)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        mode: Int,
        popupTheme: Resources.Theme?
    ) : super(context, attrs, defStyleAttr, mode, popupTheme) {
        initConstructor(attrs)
    }
}
