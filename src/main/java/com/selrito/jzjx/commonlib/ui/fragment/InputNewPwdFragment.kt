/*
 * Handles the last step of student registration or of a password change: the user types a new
 * password twice, and the fragment sends it through the activity-scoped VerifyViewModel. The
 * current navigation graph id decides which flow runs, both on submit and in initData. initView
 * clears the request flags, resolves userId and wires the toggles and submit button. It then calls
 * initData last, so observers attach after the flags are cleared. On a successful result the whole
 * activity finishes.
 */
package com.selrito.jzjx.commonlib.ui.fragment

import android.text.InputType
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import com.blankj.utilcode.util.ToastUtils
import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.databinding.FragmentInputNewPwdBinding
import com.selrito.jzjx.commonlib.storage.preferences.UserPreferences
import com.selrito.jzjx.commonlib.ui.base.BaseFragment
import com.selrito.jzjx.commonlib.vm.VerifyViewModel

class InputNewPwdFragment : BaseFragment<FragmentInputNewPwdBinding>() {
    /**
     * Shared with the other fragments of the same activity, so registration details entered on
     * earlier screens can be read here.
     */
    private val viewModel: VerifyViewModel by activityViewModels()

    /**
     * Stays 0 when neither the arguments nor the stored user info supply an id.
     */
    private var userId: Int = 0

    /**
     * Starts false; the first switchPwdVisible call in initView flips it to true, so both fields
     * open masked.
     */
    private var isHidePwd: Boolean = false

    override fun initView() {
        // With both flags false, the observers in initData ignore any value already held in the
        // shared LiveData until a flag is set true again.
        viewModel.isHttpRegisterSubmitData = false
        viewModel.isHttpEditPwdData = false

        if (findNavController().graph.id == R.id.nav_register) {
            binding.inputNewPwdTitlebar.setTitle(" ")
        }

        arguments?.let {
            userId = it.getInt("userId")
        }

        // Bundle.getInt returns 0 for a missing key, so 0 means no id was passed and the logged-in
        // user's id is used instead.
        if (userId == 0) {
            UserPreferences.instance().userInfo?.let {
                userId = it.userId
            }
        }

        binding.inputNewPwdTitlebar.setOnBackClickListener {
            findNavController().popBackStack()
        }

        switchPwdVisible()
        // Both buttons call the same toggle, so showing or hiding one field changes both.
        binding.inputNewBtnSwitch.setOnClickListener {
            switchPwdVisible()
        }
        binding.inputConfirmBtnSwitch.setOnClickListener {
            switchPwdVisible()
        }

        binding.btnPwd.setOnClickListener {
            val pwdNew = binding.inputNewPwdEdit.text.toString()
            if (pwdNew.isBlank()) {
                ToastUtils.showShort("请输入新密码")
                return@setOnClickListener
            }
            val pwdConfirm = binding.inputConfirmPwdEdit.text.toString()
            if (pwdConfirm.isBlank()) {
                ToastUtils.showShort("请输入确认密码")
                return@setOnClickListener
            }

            if (pwdNew == pwdConfirm) {
                if (findNavController().graph.id == R.id.nav_register) {
                    showLoading()
                    // Each registration field is read with !!, so reaching this point before they
                    // are set on the shared view model throws NullPointerException.
                    viewModel.submitRegisterStudent(
                        pwdConfirm,
                        pwdNew,
                        viewModel.registerNum!!,
                        viewModel.registerPhoneNumber!!,
                        viewModel.registerName!!,
                        viewModel.registerSchoolData!!.studentId
                    )
                } else {
                    viewModel.editPwd(pwdConfirm, userId)
                }
            } else {
                ToastUtils.showShort("两次输入密码不一致")
            }
        }

        initData()
    }

    private fun initData() {
        if (findNavController().graph.id == R.id.nav_register) {
            viewModel.registerSubmitData.observe(viewLifecycleOwner) {
                // Skips emissions while the flag is false or the value is null.
                if (!viewModel.isHttpRegisterSubmitData || it == null) return@observe

                hideLoading()
                if (it.isSuccess) {
                    ToastUtils.showShort("注册成功")
                    requireActivity().finish()
                } else {
                    ToastUtils.showShort(it.msg)
                }
            }
        } else {
            viewModel.editPwdData.observe(viewLifecycleOwner) {
                if (!viewModel.isHttpEditPwdData || it == null) return@observe

                if (it.isSuccess) {
                    ToastUtils.showShort("修改成功")
                    requireActivity().finish()
                } else {
                    ToastUtils.showShort(it.msg)
                }
            }
        }
    }

    private fun switchPwdVisible() {
        // Example: flipping true to false sets plain TYPE_CLASS_TEXT and the ic_pwd_hide icon on
        // both fields; flipping false to true restores the password variation and ic_pwd_show.
        isHidePwd = !isHidePwd
        if (isHidePwd) {
            binding.inputNewPwdEdit.inputType =
                InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            binding.inputConfirmPwdEdit.inputType =
                InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD

            binding.inputNewBtnSwitch.setImageResource(R.drawable.ic_pwd_show)
            binding.inputConfirmBtnSwitch.setImageResource(R.drawable.ic_pwd_show)
        } else {
            binding.inputNewPwdEdit.inputType = InputType.TYPE_CLASS_TEXT

            binding.inputConfirmPwdEdit.inputType = InputType.TYPE_CLASS_TEXT

            binding.inputNewBtnSwitch.setImageResource(R.drawable.ic_pwd_hide)
            binding.inputConfirmBtnSwitch.setImageResource(R.drawable.ic_pwd_hide)
        }
    }
}
