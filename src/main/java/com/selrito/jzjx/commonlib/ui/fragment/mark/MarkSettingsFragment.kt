/*
 * Hosts the mark settings screen as Compose content inside a view-binding layout. setViewBinding
 * inflates the binding, and initView then casts it and sets the ComposeView content to
 * LegacyMarkSettings in AppTheme(false).
 */
package com.selrito.jzjx.commonlib.ui.fragment.mark

import android.view.LayoutInflater
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.Modifier
import androidx.viewbinding.ViewBinding
import com.jalrenex.lib.ui.AppTheme
import com.selrito.jzjx.commonlib.databinding.FMarkSettingsBinding
import com.selrito.jzjx.commonlib.ui.base.BindingFragment

class MarkSettingsFragment : BindingFragment() {
    private lateinit var binding: FMarkSettingsBinding
    override fun setViewBinding(inflater: LayoutInflater): ViewBinding {
        return FMarkSettingsBinding.inflate(inflater)
    }

    override fun initView() {
        // The cast expects the binding created by setViewBinding; reading binding before this line
        // throws, because it is lateinit.
        binding = getViewBinding() as FMarkSettingsBinding
        binding.markSettingCompose.setContent {
            AppTheme(false) {
                LegacyMarkSettings(Modifier.fillMaxSize())
            }
        }
    }

    /**
     * Nothing is loaded here; all content comes from the Compose tree set in initView.
     */
    override fun initData() {

    }
}
