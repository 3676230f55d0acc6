/*
 * Handles the first step of changing the bound phone number. The user passes either an SMS code
 * sent to the current phone or, when no phone is bound, the old password, and success moves on to
 * entering a new number. initView reads the stored user, picks which layout to show and wires the
 * buttons to requests on the activity-scoped VerifyViewModel. initData then resumes any SMS
 * cooldown, binds the countdown to the resend button and observes the three result LiveData. Each
 * observer acts only while its matching isHttp flag in the view model is true, so initView clears
 * those flags before anything is observed.
 */
package com.selrito.jzjx.commonlib.ui.fragment

import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController

import com.blankj.utilcode.util.ToastUtils
import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.databinding.FragmentChangePhoneBinding
import com.selrito.jzjx.commonlib.storage.preferences.SettingPreferences
import com.selrito.jzjx.commonlib.storage.preferences.UserPreferences
import com.selrito.jzjx.commonlib.ui.base.BaseFragment
import com.selrito.jzjx.commonlib.utils.FormatUtil
import com.selrito.jzjx.commonlib.utils.gone
import com.selrito.jzjx.commonlib.utils.visible
import com.selrito.jzjx.commonlib.utils.timer.CountDownListener
import com.selrito.jzjx.commonlib.vm.VerifyViewModel

class ChangePhoneFragment : BaseFragment<FragmentChangePhoneBinding>() {

    /**
     * Scoped to the activity, so this view model instance, its timer and its result LiveData are
     * shared with any other fragment hosted there.
     */
    private val viewModel by activityViewModels<VerifyViewModel>()

    override fun initView() {
        // Cleared before the observers in initData attach. LiveData hands a new observer its last
        // value, and with the flag false a result left over from an earlier visit is ignored until
        // the flag is set true again.
        viewModel.isHttpSmsVerifyCodeData = false
        viewModel.isHttpVerifyCodeAvailableData = false
        viewModel.isHttpVerifyOldPwdData = false
        val userinfo = UserPreferences.instance().getUserInfo()
        // Without a stored user nothing can be verified, so the activity is closed and the return
        // skips wiring every listener.
        if (userinfo == null) {
            ToastUtils.showShort(resources.getString(R.string.login_over_time))
            requireActivity().finish()
            return
        }
        binding.changePhoneTitlebar.setOnBackClickListener {
            requireActivity().finish()
        }

        var stateMsg: String

        val phone = userinfo.phone
        // With no bound phone an SMS code cannot be sent, so only the old-password form is shown.
        if (phone.isNullOrBlank()) {
            binding.verifyLayout.gone()
            binding.passwordLayout.visible()
            stateMsg = "当前绑定手机：（未绑定手机号）"
        } else {
            val state = binding.verifyLayout.visibility

            binding.passwordLayout.gone()
            stateMsg = "当前绑定手机：" + FormatUtil.concealPhoneNumber(phone)
        }

        binding.changePhoneBind.text = stateMsg

        binding.changePhoneBtnOK.setOnClickListener {
            val tempCode = binding.changePhoneCodeEdit.text.toString()
            if (!tempCode.isBlank()) {
                viewModel.verifyCodeAvailable(tempCode, userinfo.userId)
            } else {
                ToastUtils.showShort(R.string.input_verify)
            }
        }
        binding.changePhoneBtnPwd.setOnClickListener {
            findNavController().navigate(R.id.action_changePhone_to_changePhonePwd)
        }
        binding.changePhoneVerify.setOnClickListener {
            // Presses while the countdown runs are ignored, which allows at most one code request
            // per cooldown.
            if (viewModel.isTimerRunning()) {
                return@setOnClickListener
            }

            if (phone.isNullOrBlank()) {
                ToastUtils.showShort("手机号为空")
            } else {
                viewModel.getSMSVerifyCode(phone, userinfo.userId)
            }
        }

        // 验证旧密码
        binding.passwordBtnOK.setOnClickListener {
            val password = binding.passwordInput.text.toString()
            if (password.isEmpty()) {
                ToastUtils.showShort("请输入密码")
                return@setOnClickListener
            }
            showLoading()
            viewModel.verifyOldPwd(password)
        }

        initData()
    }

    private fun initData() {
        val currentTimeMillis = System.currentTimeMillis()
        // Resumes the cooldown across visits. If the last code went out 15000 ms ago, sub is 15000
        // and the timer restarts with 45000 ms left; at 60000 ms or more no timer starts.
        val sub = currentTimeMillis - SettingPreferences.instance().lastSmsVerifyTime
        if (sub < 60 * 1000) {
            viewModel.startVerifyTimer(60 * 1000 - sub)
        }

        viewModel.bindTimerListener(object : CountDownListener {
            override fun onStart(totalTime: Long) {
                // Integer division drops the fraction, so 45000 ms shows 45 and 44999 ms shows 44.
                val timeStr = "重发（${totalTime / 1000}）"
                binding.changePhoneVerify.text = timeStr
            }

            override fun onPause() {

            }

            override fun onStop() {
                binding.changePhoneVerify.text = "获取验证码"
            }

            override fun onTick(restTime: Long) {
                val timeStr = "重发（${restTime / 1000}）"
                binding.changePhoneVerify.text = timeStr
            }
        })

        viewModel.smsVerifyCodeData.observe(viewLifecycleOwner) { result ->
            if (!viewModel.isHttpSmsVerifyCodeData || result == null) {
                return@observe
            }
            if (result.isSuccess()) {
                ToastUtils.showShort("验证码已发送，请注意查收")

                viewModel.startVerifyTimer()

                // Stored so that initData on a later visit can work out how much cooldown remains.
                SettingPreferences.instance().setLastSmsVerifyTime(
                    System.currentTimeMillis()
                )
            } else {
                ToastUtils.showShort(result.msg)
            }
        }

        viewModel.verifyCodeAvailableData.observe(viewLifecycleOwner) { result ->
            if (!viewModel.isHttpVerifyCodeAvailableData || result == null) {
                return@observe
            }
            if (result.isSuccess()) {
                findNavController().navigate(R.id.action_changePhone_to_changeInputPhone)
            } else {
                ToastUtils.showShort(result.msg)
            }
        }

        viewModel.verifyOldPwdData.observe(viewLifecycleOwner) { result ->
            if (!viewModel.isHttpVerifyOldPwdData || result == null) {
                return@observe
            }
            // Placed after the flag check, so the loading shown on submit stays up until a result
            // passes that check.
            hideLoading()
            if (result.isSuccess()) {
                // Both routes, SMS code or old password, lead to the same new-number screen.
                findNavController().navigate(R.id.action_changePhone_to_changeInputPhone)
            } else {
                ToastUtils.showShort(result.msg)
            }
        }
    }
}
