package com.selrito.jzjx.commonlib.ui.fragment.mark

import android.view.LayoutInflater
import androidx.viewbinding.ViewBinding
import com.selrito.jzjx.commonlib.databinding.FMarkSettingsBinding
import com.selrito.jzjx.commonlib.ui.base.BindingFragment

class MarkSettingsFragment : BindingFragment() {
    /**
     * Assigned in initView. Reading it before then throws.
     */
    private lateinit var binding: FMarkSettingsBinding
    override fun setViewBinding(inflater: LayoutInflater): ViewBinding {
        return FMarkSettingsBinding.inflate(inflater)
    }

    override fun initView() {
        // The cast matches the type setViewBinding inflates. Changing the layout binding means
        // changing both.
        binding = getViewBinding() as FMarkSettingsBinding
        binding.markSettingCompose.setContent {

        }
    }

    override fun initData() {

    }
}
