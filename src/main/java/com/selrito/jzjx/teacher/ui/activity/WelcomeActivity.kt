/*
 * Decides where the app goes at launch. A stored login triggers an automatic re-login through
 * LoginViewModel; otherwise the login screen opens. After a successful re-login, the located city
 * is fetched only when none is stored, and then the main screen opens. Every exit path starts the
 * next activity and finishes this one.
 */
package com.selrito.jzjx.teacher.ui.activity

import androidx.activity.viewModels
import com.blankj.utilcode.util.ToastUtils
import com.selrito.jzjx.commonlib.data.server.City
import com.selrito.jzjx.commonlib.storage.preferences.SettingPreferences
import com.selrito.jzjx.commonlib.storage.preferences.UserPreferences
import com.selrito.jzjx.commonlib.ui.base.BaseActivity
import com.selrito.jzjx.commonlib.utils.LogUtil
import com.selrito.jzjx.teacher.databinding.ActivityWelcomeBinding
import com.selrito.jzjx.teacher.vm.LoginViewModel

class WelcomeActivity : BaseActivity<ActivityWelcomeBinding>() {

    private val viewModel: LoginViewModel by viewModels()

    override fun initView() {
        if (UserPreferences.instance().isLogin()) {
            viewModel.autoLogin()
        } else {
            gotoLogin()
        }

        initData()
    }

    /**
     * On a failed auto-login, the stored session is cleared through logout before the user is sent
     * to the login screen.
     */
    private fun initData() {
        viewModel.loginResultData.observe(this) {
            if (it.first) {
                location()
            } else {
                UserPreferences.instance().logout()
                gotoLogin()
            }
            LogUtil.d("WelcomeFlow", "${it.first} ${it.second}")
        }

        // A failed location lookup only shows its message, and the main screen opens either way.
        // On success the current city is stored, which location() checks before asking for another
        // lookup.
        viewModel.locationData.observe(this) {
            if (it.isSuccess()) {
                SettingPreferences.instance().locCity =
                    City(it.data.curCity.label, it.data.curCity.value)
            } else {
                ToastUtils.showShort(it.msg)
            }
            LogUtil.d("WelcomeFlow", "${it.isSuccess()} ${it.msg}")

            gotoMain()
        }
    }

    private fun location() {
        if (SettingPreferences.instance().locCity == null) {
            viewModel.location()
        } else {
            gotoMain()
        }

    }

    private fun gotoLogin() {
        LoginActivity.start(this)
        finish()
    }

    private fun gotoMain() {
        MainActivity.start(this)
        finish()
    }
}
