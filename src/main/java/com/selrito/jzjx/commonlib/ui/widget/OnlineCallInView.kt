/*
 * Custom FrameLayout for a call screen that shows a head image and a name, and passes hang-up
 * clicks to a listener supplied by the caller.
 */
package com.selrito.jzjx.commonlib.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import com.selrito.jzjx.commonlib.databinding.WidgetCallInBinding
import com.selrito.jzjx.commonlib.utils.CoilUtil

class OnlineCallInView : FrameLayout {
    /**
     * Assigned in each constructor, before any setter can run.
     */
    private lateinit var binding: WidgetCallInBinding

    constructor(context: Context) : super(context) {
        binding = WidgetCallInBinding.inflate(LayoutInflater.from(context), this, true)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        binding = WidgetCallInBinding.inflate(LayoutInflater.from(context), this, true)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        binding = WidgetCallInBinding.inflate(LayoutInflater.from(context), this, true)
    }

    fun setCallHead(headUrl: Any?) {
        // let without ?. runs for every value, so a null headUrl is still passed to
        // CoilUtil.loadHeadImg.
        headUrl.let {
            CoilUtil.loadHeadImg(binding.callHead,headUrl)
        }
    }

    fun setCallName(name: CharSequence?) {
        // A null name clears the text.
        binding.callName.text=name
    }

    fun setHangUpListener(l: View.OnClickListener){
        // Replaces any listener set earlier.
        binding.callHangUp.setOnClickListener(l)
    }

}
