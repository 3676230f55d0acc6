/*
 * Inflates a whiteboard control layout into itself and acts as the single click listener for its
 * nine buttons. Every constructor does the same setup and leaves the pen button selected once the
 * posted action runs. Clicks arrive in onClick, which tells the buttons apart by the view passed
 * in.
 */
package com.selrito.jzjx.commonlib.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import com.selrito.jzjx.commonlib.databinding.WidgetWhiteboardBinding

class WhiteboardFuncView : FrameLayout, View.OnClickListener {
    /**
     * Assigned in each constructor, because a val must be set on every construction path.
     */
    private val binding: WidgetWhiteboardBinding
    var isTiwEnabled = false
    private var isUseFunctions = false
    private var isFullscreen = false;

    constructor(context: Context) : super(context) {
        // attachToRoot is true, so the layout's views become children of this FrameLayout.
        binding = WidgetWhiteboardBinding.inflate(LayoutInflater.from(context), this, true)
        isUseFunctions = true
        binding.tiwBtnPageUp.setOnClickListener(this)
        binding.tiwBtnPageDown.setOnClickListener(this)
        binding.tiwBtnAdd.setOnClickListener(this)
        binding.tiwBtnDel.setOnClickListener(this)
        binding.tiwBtnZoom.setOnClickListener(this)
        binding.tiwBtnPen.setOnClickListener(this)
        binding.tiwBtnPrev.setOnClickListener(this)
        binding.tiwBtnNext.setOnClickListener(this)
        binding.tiwBtnClear.setOnClickListener(this)
        // Posted, so the selection is applied after construction rather than during it.
        post{
            binding.tiwBtnPen.isSelected=true
        }
    }

    /**
     * attrs reach only FrameLayout; this class reads no attributes.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        binding = WidgetWhiteboardBinding.inflate(LayoutInflater.from(context), this, true)
        isUseFunctions = true
        binding.tiwBtnPageUp.setOnClickListener(this)
        binding.tiwBtnPageDown.setOnClickListener(this)
        binding.tiwBtnAdd.setOnClickListener(this)
        binding.tiwBtnDel.setOnClickListener(this)
        binding.tiwBtnZoom.setOnClickListener(this)
        binding.tiwBtnPen.setOnClickListener(this)
        binding.tiwBtnPrev.setOnClickListener(this)
        binding.tiwBtnNext.setOnClickListener(this)
        binding.tiwBtnClear.setOnClickListener(this)
        post{
            binding.tiwBtnPen.isSelected=true
        }
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        binding = WidgetWhiteboardBinding.inflate(LayoutInflater.from(context), this, true)
        isUseFunctions = true
        binding.tiwBtnPageUp.setOnClickListener(this)
        binding.tiwBtnPageDown.setOnClickListener(this)
        binding.tiwBtnAdd.setOnClickListener(this)
        binding.tiwBtnDel.setOnClickListener(this)
        binding.tiwBtnZoom.setOnClickListener(this)
        binding.tiwBtnPen.setOnClickListener(this)
        binding.tiwBtnPrev.setOnClickListener(this)
        binding.tiwBtnNext.setOnClickListener(this)
        binding.tiwBtnClear.setOnClickListener(this)
        post{
            binding.tiwBtnPen.isSelected=true
        }
    }

    /**
     * v is the clicked button; the same method serves all nine buttons, so branching on v or its
     * id is how one is told from another.
     */
    override fun onClick(v: View?) {

    }
}
