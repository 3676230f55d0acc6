/*
 * Screen that inflates its layout through the base activity's binding hook and keeps a typed
 * reference to it, which is set only once initView has run.
 */
package com.selrito.jzjx.commonlib.ui.activity.live

import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import com.selrito.jzjx.commonlib.databinding.ActivityLiveClsRoomBinding
import com.selrito.jzjx.commonlib.ui.base.BindingActivity

class LiveClsRoomActivity : BindingActivity() {

    private lateinit var binding: ActivityLiveClsRoomBinding

    /**
     * The base class's viewBinding holds this value, and initView casts it back, so both must name
     * ActivityLiveClsRoomBinding.
     */
    override fun setViewBinding(): ViewBinding {
        return ActivityLiveClsRoomBinding.inflate(layoutInflater)
    }

    override fun initView() {
        binding = viewBinding as ActivityLiveClsRoomBinding

        lifecycleScope
    }

    override fun initData() {

    }
}
