/*
 * Runs a screen for changing the bound phone number, gated by the account password and an SMS code
 * sent to the new number. Tapping the verify button checks the phone fields and submits the
 * password. A successful password result sets a flag and requests an SMS code. Tapping OK needs
 * that flag, valid phone fields and a code before it submits the change. All requests and results
 * go through the activity-scoped VerifyViewModel, and a stored send time lets the resend countdown
 * carry over between visits.
 */
package com.selrito.jzjx.commonlib.ui.fragment

import android.text.Editable
import android.text.TextWatcher
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.ToastUtils
import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.databinding.FragmentChangePhonePwdBinding
import com.selrito.jzjx.commonlib.storage.preferences.SettingPreferences
import com.selrito.jzjx.commonlib.storage.preferences.UserPreferences
import com.selrito.jzjx.commonlib.ui.base.BaseFragment
import com.selrito.jzjx.commonlib.utils.FormatUtil
import com.selrito.jzjx.commonlib.utils.timer.CountDownListener
import com.selrito.jzjx.commonlib.vm.VerifyViewModel

class ChangePhonePwdFragment : BaseFragment<FragmentChangePhonePwdBinding>() {
    private val viewModel: VerifyViewModel by activityViewModels()
    /**
     * Set true only by a successful old-password result. Reset by any edit of the password field
     * or by a failed check.
     */
    private var isPasswordCheckSucc = false

    override fun initView() {
        // The view model outlives this fragment, so its LiveData can still hold an earlier result.
        // The observers ignore values while these flags are false.
        viewModel.isHttpSmsVerifyCodeData = false
        viewModel.isHttpVerifyOldPwdData = false
        viewModel.isHttpEditPhoneNumberData = false

        binding.changePhonePwdTitlebar.setOnBackClickListener {
            findNavController().popBackStack()
        }

        val userInfo = UserPreferences.instance().userInfo
        userInfo?.phone?.let {
            if (it.isNotBlank()) {
                val str = "当前绑定手机：${FormatUtil.concealPhoneNumber(it)}"
                binding.changePhonePwdBind.text = str
            }
        }

        binding.changePhonePwdEdit.addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Any edit cancels an earlier successful check, so the new text must be verified
                // again before OK is accepted.
                isPasswordCheckSucc = false
            }
        })

        // The checks run in a fixed order: password verified, then phone fields, then a non-empty
        // code. The first failure shows a toast and stops the click.
        binding.changePhonePwdBtnOK.setOnClickListener {
            if (!isPasswordCheckSucc) {
                ToastUtils.showShort("密码校验失败")
                return@setOnClickListener
            }

            if (!checkPhone()) return@setOnClickListener

            val code = binding.changePhoneCodeEdit.text.toString()
            if (code.isEmpty()) {
                ToastUtils.showShort("请输入验证码")
                return@setOnClickListener
            }

            showLoading()
            val phoneNum = binding.newPhoneEdit.text.toString()
            viewModel.editPhoneNumber(phoneNum, code)
        }

        // Sends only the password. The SMS request follows from the observer once the password
        // result succeeds.
        binding.changePhoneVerify.setOnClickListener {
            if (!checkPhone()) return@setOnClickListener
            val password = binding.changePhonePwdEdit.text.toString()
            if (password.isEmpty()) {
                ToastUtils.showShort(resources.getString(R.string.input_pwd))
                return@setOnClickListener
            }
            showLoading()
            viewModel.verifyOldPwd(password)
        }

        initData()
    }

    private fun initData () {
        // Resume the resend countdown if the last SMS was sent less than a minute ago
        val duration = System.currentTimeMillis() - SettingPreferences.instance().lastSmsVerifyTime
        // Example: a code sent 15,000 ms ago gives a duration of 15000, which is under 60000, so
        // the timer restarts with 45,000 ms left.
        if (duration < 60 * 1000) {
            viewModel.startVerifyTimer(60 * 1000 - duration)
        }

        viewModel.bindTimerListener(object: CountDownListener {
            override fun onStart(totalTime: Long) {
                // Integer division drops the remainder, so 45,000 ms shows as 45 and 59,999 ms
                // shows as 59.
                val text = "重发（${totalTime / 1000}）"
                binding.changePhoneVerify.text = text
            }

            override fun onTick(restTime: Long) {
                val text = "重发（${restTime / 1000}）"
                binding.changePhoneVerify.text = text
            }

            override fun onStop() {
                binding.changePhoneVerify.text = "获取验证码"
            }

            override fun onPause() {
            }
        })

        viewModel.smsVerifyCodeData.observe(viewLifecycleOwner) {
            if (!viewModel.isHttpSmsVerifyCodeData || it == null) return@observe
            hideLoading()
            if (it.isSuccess) {
                ToastUtils.showShort("验证码已发送，请注意查收")
                viewModel.startVerifyTimer()
                // This timestamp is what initData uses to resume the countdown when the screen is
                // opened again.
                SettingPreferences.instance().lastSmsVerifyTime = System.currentTimeMillis()
            } else {
                ToastUtils.showShort(it.msg)
            }
        }

        viewModel.verifyOldPwdData.observe(viewLifecycleOwner) {
            if (!viewModel.isHttpVerifyOldPwdData || it == null) return@observe
            hideLoading()
            if (it.isSuccess) {
                isPasswordCheckSucc = true
                // A successful password check leads straight into requesting the SMS code, with no
                // separate tap.
                startGetVerifyCode()
            } else {
                isPasswordCheckSucc = false
                ToastUtils.showShort(it.msg)
            }
        }

        viewModel.editPhoneNumberData.observe(viewLifecycleOwner) {
            if (!viewModel.isHttpEditPhoneNumberData || it == null) return@observe
            hideLoading()
            if (it.isSuccess) {
                ToastUtils.showShort( resources.getString(R.string.account_binding_phone_succ))
                UserPreferences.instance().changeUserPhone(binding.newPhoneEdit.text.toString())
                // Finishing the activity closes this screen together with the rest of its host
                // activity.
                requireActivity().finish()
            } else {
                ToastUtils.showShort(it.msg)
            }
        }
    }
    /**
     * Returns false at the first failed rule and shows its toast. The old number must equal the
     * stored phone exactly. If no user info is stored, any non-empty input fails that comparison.
     */
    private fun checkPhone() : Boolean{
        val oldPhoneNum = binding.oldPhoneEdit.text.toString()
        if (oldPhoneNum.isEmpty()) {
            ToastUtils.showShort(resources.getString(R.string.account_old_phone_hint))
            return false
        }

        val userInfo = UserPreferences.instance().userInfo
        if (oldPhoneNum != userInfo?.phone) {
            ToastUtils.showShort("旧手机号与当前绑定手机号不一致")
            return false
        }

        val newPhoneNum = binding.newPhoneEdit.text.toString()
        if (newPhoneNum.isBlank()) {
            ToastUtils.showShort("新手机号不能为空")
            return false
        }

        if (!RegexUtils.isMobileExact(newPhoneNum)) {
            ToastUtils.showShort("新手机号格式不正确")
            return false
        }

        if (oldPhoneNum == newPhoneNum) {
            ToastUtils.showShort("新手机号不可与当前绑定手机号相同")
            return false
        }

        return true
    }

    private fun startGetVerifyCode() {
        // While the countdown runs, a new password check does not send another code.
        if (viewModel.isTimerRunning()) return
        val newPhoneNum = binding.newPhoneEdit.text.toString()
        // Without stored user info there is no userId for the request, so the activity is closed.
        val userInfo = UserPreferences.instance().userInfo ?: let {
            ToastUtils.showShort(resources.getString(R.string.login_over_time))
            requireActivity().finish()
            return
        }
        showLoading()
        viewModel.getSMSVerifyCode(newPhoneNum, userInfo.userId)
    }
}
