package com.selrito.jzjx.commonlib.ui.activity

import android.content.Context
import android.content.Intent
import com.blankj.utilcode.util.AppUtils
import com.jalrenex.lib.util.AppStoreUtil
import com.selrito.jzjx.commonlib.databinding.ActivityAboutBinding
import com.selrito.jzjx.commonlib.ui.activity.web.WebActivity
import com.selrito.jzjx.commonlib.ui.base.BaseActivity

/**
 * 关于：版本号、用户协议、隐私政策、去应用商店评分。
 */
class AboutActivity : BaseActivity<ActivityAboutBinding>() {
    companion object {
        fun start(context: Context?) {
            context?.startActivity(Intent(context, AboutActivity::class.java))
        }
    }

    override fun initView() {
        binding.aboutTitlebar.setTitle("关于我们")
        binding.aboutTitlebar.setOnBackClickListener { finish() }
        binding.aboutVersion.text = "V${AppUtils.getAppVersionName()}"
        binding.aboutAgreement.setOnClickListener { WebActivity.startUserAgreement(this) }
        binding.aboutPolicy.setOnClickListener { WebActivity.startPrivacyPolicy(this) }
        binding.aboutRating.setOnClickListener { AppStoreUtil.gotoAppStore(this) }
    }
}
