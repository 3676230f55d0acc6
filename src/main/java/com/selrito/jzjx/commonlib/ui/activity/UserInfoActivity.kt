/*
 * Shows the signed-in user's avatar, name, school and role, read from UserPreferences, and tapping
 * the avatar opens UserAvatarActivity. The views are filled in onLifecycleResume rather than
 * initView, so coming back from the avatar screen shows the newly saved avatar.
 */
package com.selrito.jzjx.commonlib.ui.activity

import android.content.Context
import android.content.Intent
import com.selrito.jzjx.commonlib.databinding.ActivityUserInfoBinding
import com.selrito.jzjx.commonlib.storage.preferences.UserPreferences
import com.selrito.jzjx.commonlib.ui.base.BaseActivity
import com.selrito.jzjx.commonlib.utils.ClientUtil
import com.selrito.jzjx.commonlib.utils.CoilUtil

class UserInfoActivity : BaseActivity<ActivityUserInfoBinding>() {
    override fun initView() {
        binding.infoTitlebar.setOnBackClickListener { finish() }

        binding.infoImg.setOnClickListener { UserAvatarActivity.start(this) }
    }

    override fun onLifecycleResume() {
        super.onLifecycleResume()

        val userInfo = UserPreferences.instance().getUserInfo()
        // With no stored user, the views keep whatever they showed before.
        if (userInfo != null) {
            CoilUtil.loadHeadImg(binding.infoImg, userInfo.avatar)

            binding.infoOpName.setContentText(userInfo.name)

            binding.infoOpSchool.setContentText(userInfo.schoolName)

            // The role label comes only from ClientUtil.isTeacher, not from the stored user info.
            binding.infoOpRole.setContentText(if (ClientUtil.isTeacher()) "任课老师" else "学生")
        }
    }

    companion object {
        fun start(context: Context?) {
            context?.apply {
                startActivity(Intent(this, UserInfoActivity::class.java))
            }
        }
    }
}
