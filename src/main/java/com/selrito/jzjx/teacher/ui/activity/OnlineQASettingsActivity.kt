/*
 * Offers an online or offline choice as two selectable buttons and closes on back, cancel or OK.
 * switchBtn keeps the selected state on the last clicked button by first clearing it on every
 * TextView in the container.
 */
package com.selrito.jzjx.teacher.ui.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.core.view.children
import com.selrito.jzjx.commonlib.ui.base.BaseActivity
import com.selrito.jzjx.teacher.databinding.ActivityOnlineQaSettingsBinding

class OnlineQASettingsActivity : BaseActivity<ActivityOnlineQaSettingsBinding>() {


    override fun initView() {
        binding.qaTitleBar.setOnBackClickListener {
            finish()
        }
        binding.qaBtnCancel.setOnClickListener {
            finish()
        }
        binding.qaBtnOnline.setOnClickListener {
            switchBtn(it)
        }
        binding.qaBtnOffline.setOnClickListener {
            switchBtn(it)
        }
        binding.qaBtnOK.setOnClickListener {
            finish()
        }

    }

    /**
     * Children that are not TextViews are left untouched, and v is marked selected even if it sits
     * outside the container.
     */
    private fun switchBtn(v: View) {
        binding.qaBtnContainer.children.forEach {
            if (it is TextView) {
                it.isSelected = false
            }
        }
        v.isSelected = true
    }

    companion object {

        fun start(context: Context?) {
            context?.startActivity(Intent(context, OnlineQASettingsActivity::class.java))
        }
    }
}
