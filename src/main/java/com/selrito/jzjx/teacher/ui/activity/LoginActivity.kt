/*
 * Runs the teacher login screen and carries a successful account login through to the main screen.
 * login() checks the inputs and the policy checkbox, shows loading and asks the view model to log
 * in. The loginResultData observer then calls location(), which either asks the view model for a
 * location or goes straight to gotoMain(). The locationData observer stores the city and calls
 * gotoMain() either way. Version data is requested once at start and may open an update dialog.
 */
package com.selrito.jzjx.teacher.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.InputType
import android.view.MotionEvent
import android.view.animation.CycleInterpolator
import androidx.activity.viewModels
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.ToastUtils
import com.selrito.jzjx.commonlib.data.server.City
import com.selrito.jzjx.commonlib.login.ILoginCallback
import com.selrito.jzjx.commonlib.login.method.WechatLogin
import com.selrito.jzjx.commonlib.login.result.LoginResult
import com.selrito.jzjx.commonlib.network.HttpConstants
import com.selrito.jzjx.commonlib.storage.preferences.SettingPreferences
import com.selrito.jzjx.commonlib.ui.activity.ForgetPasswordActivity
import com.selrito.jzjx.commonlib.ui.activity.web.WebActivity
import com.selrito.jzjx.commonlib.ui.base.BaseActivity
import com.selrito.jzjx.commonlib.ui.dialog.AppVersionDialog
import com.selrito.jzjx.teacher.R
import com.selrito.jzjx.teacher.databinding.ActivityLoginBinding
import com.selrito.jzjx.teacher.vm.LoginViewModel

/**
 * 登录
 */
class LoginActivity : BaseActivity<ActivityLoginBinding>() {

    /**
     * Activity-scoped view model whose LiveData streams are observed in initData.
     */
    private val viewModel by viewModels<LoginViewModel>()
    /**
     * One dialog instance is reused; the isAdded check in the version observer keeps it from being
     * shown twice.
     */
    private val versionDialog = AppVersionDialog()

    companion object {
        // With a null context nothing starts, since apply runs only on a non-null receiver.
        fun start(context: Context?) {
            context?.apply {
                startActivity(Intent(this, LoginActivity::class.java))
            }
        }
    }

    override fun initView() {
        binding.loginBtn.setOnClickListener { login() }
        binding.forgetPwdBtn.setOnClickListener { ForgetPasswordActivity.start(this) }
        //密码可见性
        var pwdVisible = false
        binding.loginBtnPwsVisible.setOnClickListener {
            pwdVisible = !pwdVisible
            if (pwdVisible) {
                binding.loginBtnPwsVisible.setImageResource(R.drawable.ic_pwd_show)
                // Plain TYPE_CLASS_TEXT drops the password variation so the characters show; the
                // else branch adds the variation back to mask them.
                binding.loginInputPwd.inputType = InputType.TYPE_CLASS_TEXT
            } else {
                binding.loginBtnPwsVisible.setImageResource(R.drawable.ic_pwd_hide)
                binding.loginInputPwd.inputType =
                    InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            }
        }
        // Each bracketed title is bold and clickable, opening the privacy policy or user agreement
        // URL in WebActivity.
        SpanUtils.with(binding.loginPolicy).append("已阅读同意").append("《隐私政策》").setBold().setClickSpan(
            Color.parseColor("#7b9cc7"),
            false
        ) { WebActivity.start(this@LoginActivity, HttpConstants.urlPrivacyPolicy) }
            .append("和")
            .append("《用户协议》").setBold().setClickSpan(Color.parseColor("#7b9cc7"), false) {
                WebActivity.start(
                    this@LoginActivity,
                    HttpConstants.urlUserAgreement
                )
            }
            .create()
        // A transparent highlight stops a coloured box from flashing behind a tapped link.
        binding.loginPolicy.highlightColor = Color.TRANSPARENT

        //第三方登录
        binding.loginBtnWechat.setOnClickListener {
            // The callback is registered before executeLogin so that it is in place when the login
            // result is delivered.
            WechatLogin.setLoginCallback(loginCallback)
            WechatLogin.executeLogin(this)
        }
        // Observers are registered here, before getAppVersion below, so the version result has an
        // observer waiting for it.
        initData()
        initLogin()

        viewModel.getAppVersion()
    }

    override fun onPause() {
        super.onPause()
        if (isFinishing) {

        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev == null) return super.dispatchTouchEvent(ev)
        // An ACTION_DOWN outside an edit text, as judged by isTouchInEditText, hides the soft
        // keyboard; the event is still dispatched, so the tap reaches its target.
        if (ev.action == MotionEvent.ACTION_DOWN && !isTouchInEditText(ev)) {
            KeyboardUtils.hideSoftInput(this)
        }
        return super.dispatchTouchEvent(ev)
    }

    private fun initData() {
        viewModel.loginResultData.observe(this) {
            // first carries the success flag and second the error message.
            if (it.first) {
                location()
            } else {
                // Failure ends the loading started in login() and shows the server message.
                hideLoading()
                ToastUtils.showShort(it.second)
            }
        }
        //定位
        viewModel.locationData.observe(this) {
            if (it.isSuccess) {
                // The current city is saved as locCity, so later logins skip the location request
                // in location().
                SettingPreferences.instance().locCity = City(it.data.curCity.label, it.data.curCity.value)
            } else {
                ToastUtils.showShort(it.msg)
            }
            // Runs on both branches, so a failed location still leads to the main screen.
            gotoMain()
        }
        //获取版本信息
        viewModel.versionData.observe(this) {
            try {
                if (!versionDialog.isAdded) {
                    // A missing version falls back to -1, which is below any installed version
                    // code, so no dialog; installed 12 against server 13 shows it.
                    if (AppUtils.getAppVersionCode() < (it.data?.version ?: -1)) {
                        versionDialog.setAppVersionInfo(it.data)
                        versionDialog.show(supportFragmentManager)
                    }
                }
            } catch (e: Exception) {

            }
        }
    }

    /**
     * 使用第三方平台登录初始化
     */
    private fun initLogin() {
        WechatLogin.initLogin(this)
    }

    private val loginCallback = object : ILoginCallback {
        override fun onSuccess(result: LoginResult, msg: String?) {
        }

        override fun onError(msg: String?, behavior: Int) {
        }

        override fun onCancel(msg: String?, behavior: Int) {
        }

    }

    /**
     * 登录后定位，如果已经定位就只跳转首页
     */
    private fun location() {
        // A null locCity means no city has been stored yet.
        if (SettingPreferences.instance().locCity == null) {
            viewModel.location()
        } else {
            gotoMain()
        }
    }

    private fun gotoMain() {
        // Clears the loading shown by login(); finish() takes the login screen off the back stack.
        hideLoading()
        MainActivity.start(this)
        finish()
    }

    private fun login() {
        val account = binding.loginInputAccount.text.toString()
        val password = binding.loginInputPwd.text.toString()
        // Account, then password, then policy are checked in turn; the first failure shows a toast
        // and returns without calling the server.
        if (account.isEmpty()) {
            ToastUtils.showShort(R.string.input_account)
            return
        }
        if (password.isEmpty()) {
            ToastUtils.showShort(R.string.input_pwd)
            return
        }
        if (!binding.loginCKPolicy.isChecked) {
            ToastUtils.showShort("请阅读并同意用户协议")
            // CycleInterpolator(5f) over 500 ms swings the group back and forth five times as a
            // shake.
            binding.loginPolicyGroup.animate().translationX(20f).translationX(-20f)
                .setInterpolator(CycleInterpolator(5f)).setDuration(500).start()
            return
        }
        // Loading stays visible until gotoMain() or the failure branch in initData hides it.
        showLoading()
        viewModel.accountLogin(account, password)
    }
}
