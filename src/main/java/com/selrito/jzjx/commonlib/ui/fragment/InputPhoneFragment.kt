/*
 * Collects a mobile number as the first step of the edit-password or change-phone flow, setting
 * the title and clear button from the current navigation graph. A number that passes
 * RegexUtils.isMobileExact goes as the "phone" argument to that graph's verify step; any other
 * input only shows a toast.
 */
package com.selrito.jzjx.commonlib.ui.fragment

import android.os.Bundle
import androidx.navigation.fragment.findNavController
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.ToastUtils
import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.databinding.FragmentInputPhoneBinding
import com.selrito.jzjx.commonlib.ui.base.BaseFragment
import com.selrito.jzjx.commonlib.utils.gone

class InputPhoneFragment : BaseFragment<FragmentInputPhoneBinding>() {
    override fun initView() {
        val id = findNavController().graph.id

        if (id == R.id.nav_edit_pwd) {
            binding.phoneTitlebar.setTitle(R.string.func_edit_pwd)
            // Only the edit-password graph hides the clear button.
            binding.btnClearPhone.gone()
        } else if (id == R.id.nav_change_phone) {
            binding.phoneTitlebar.setTitle(R.string.change_bind_phone)
        }

        binding.phoneTitlebar.setOnBackClickListener {
            // popBackStack returns false when nothing is left to pop, so pressing back on the
            // first screen closes the activity.
            if (!findNavController().popBackStack()) {
                requireActivity().finish()
            }
        }

        binding.btnClearPhone.setOnClickListener { binding.inputPhone.text.clear() }

        binding.btnPhoneNext.setOnClickListener {
            val phoneNumbers = binding.inputPhone.text.toString()

            val bundle = Bundle().apply {
                putString("phone", phoneNumbers)
            }

            // In a graph other than the two checked below, a valid number leads nowhere.
            if (RegexUtils.isMobileExact(phoneNumbers)) {
                val graphId = findNavController().graph.id
                if (graphId == R.id.nav_edit_pwd) {
                    findNavController().navigate(R.id.action_inputPhone_to_inputVerify, bundle)
                } else if (graphId == R.id.nav_change_phone) {
                    findNavController().navigate(
                        R.id.action_changeInputPhone_to_changeInputVerify,
                        bundle
                    )
                }
            } else {
                ToastUtils.showShort("请输入正确的手机号码")
            }
        }
    }
}
