/*
 * Collects an account name as one step of a navigation-graph flow. In the forget-password graph
 * the title changes, and a non-blank account is passed under the "account" key to the phone-check
 * destination. In any other graph the next button only checks the input and does not navigate.
 * Back pops the navigation stack, or finishes the activity when nothing is left to pop.
 */
package com.selrito.jzjx.commonlib.ui.fragment

import android.os.Bundle
import androidx.navigation.fragment.findNavController
import com.blankj.utilcode.util.ToastUtils
import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.databinding.FragmentInputAccountBinding
import com.selrito.jzjx.commonlib.ui.base.BaseFragment

class InputAccountFragment : BaseFragment<FragmentInputAccountBinding>() {
    override fun initView() {
        //如果是忘记密码页面
        if (findNavController().graph.id == R.id.nav_forget_password) {
            binding.phoneTitlebar.setTitle(R.string.forget_pw_title)
        }
        //返回
        binding.phoneTitlebar.setOnBackClickListener {
            //如果无法回退，直接退出activity
            if (!findNavController().popBackStack()) {
                requireActivity().finish()
            }
        }
        // 下一步
        binding.nextBtn.setOnClickListener {
            val account = binding.inputAccount.text.toString()
            val bundle = Bundle().apply {
                putString("account", account)
            }
            // isBlank treats input made only of whitespace as empty. The bundle is built first but
            // used only when the input is valid.
            if (account.isBlank()) {
                ToastUtils.showShort("请输入您账号")
            } else {
                if (findNavController().graph.id == R.id.nav_forget_password) {
                    findNavController().navigate(
                        R.id.action_inputAccountFragment_to_checkPhoneFragment,
                        bundle
                    )
                }
            }
        }
    }
}
