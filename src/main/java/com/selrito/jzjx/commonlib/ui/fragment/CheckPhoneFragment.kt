/*
 * Shows the phone number bound to an account and lets the user continue only after retyping that
 * exact number. It takes the account from the fragment arguments and asks the activity-scoped
 * VerifyViewModel for the bound phone. initView clears isHttpBindPhoneData before initData starts
 * observing, so a value the shared view model already holds is ignored when it is first delivered.
 * On a successful lookup the number is stored and shown masked, and the next button compares the
 * typed input against it.
 */
package com.selrito.jzjx.commonlib.ui.fragment

import android.os.Bundle
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.ToastUtils
import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.data.server.BindPhoneData
import com.selrito.jzjx.commonlib.data.server.BindPhoneDataObj
import com.selrito.jzjx.commonlib.databinding.FragmentCheckPhoneBinding
import com.selrito.jzjx.commonlib.ui.base.BaseFragment
import com.selrito.jzjx.commonlib.utils.FormatUtil
import com.selrito.jzjx.commonlib.vm.VerifyViewModel

class CheckPhoneFragment: BaseFragment<FragmentCheckPhoneBinding>() {

    private val viewMode: VerifyViewModel by activityViewModels()
    /**
     * Stays null until a successful response arrives, and the next button does nothing while it is
     * null.
     */
    private var bindPhoneData: BindPhoneDataObj? = null
    private var account:String? = null

    override fun initView() {
        viewMode.isHttpBindPhoneData=false
        if (findNavController().graph.id == R.id.nav_forget_password) {
            binding.checkPhoneTitleBar.setTitle(com.selrito.jzjx.commonlib.R.string.forget_pw_title)
        }

        arguments?.getString("account")?.let {
            account = it
        }

        binding.checkPhoneTitleBar.setOnBackClickListener {
            if(!findNavController().popBackStack()) {
                requireActivity().finish()
            }
        }
        binding.btnPhoneNext.setOnClickListener {
            bindPhoneData?.let {
                val inputPhone = binding.inputPhone.text.toString()
                // Both checks must pass: the input must be a valid mobile number and equal the
                // stored phone, otherwise a toast asks the user to re-enter it.
                if (RegexUtils.isMobileExact(inputPhone) &&  inputPhone == bindPhoneData!!.phone) {

                    val bundle = Bundle().apply {
                        putString("phone",inputPhone)
                        // A null userId is passed on as 0.
                        putInt("userId",bindPhoneData!!.userId ?: 0)
                    }
                    // Navigation happens only in the forget-password graph, so in any other graph
                    // a correct number leaves the user on this screen.
                    if (findNavController().graph.id == R.id.nav_forget_password) {
                        findNavController().navigate(
                            R.id.action_registerSelectSchoolFragment_to_inputVerifyFragment2,
                            bundle
                        )
                    }
                }
                else {
                    ToastUtils.showShort("手机号不正确，请重新输入")
                }
            }

        }
        // The observer is registered before the request is made, so the response is not missed.
        initData()

            // A null or empty account shows a toast and returns before any loading indicator or
            // request.
            if (account == null || account!!.isEmpty()) {
                ToastUtils.showShort("账号不能为空")
                return
            }
            showLoading()
            viewMode.getBindPhone(account!!)


    }

    private fun initData(){
        viewMode.bindPhoneData.observe(viewLifecycleOwner) {
            // Null values and values arriving while the flag is false are dropped without hiding
            // the loading indicator.
            if (!viewMode.isHttpBindPhoneData || it == null)
                return@observe
            hideLoading()
            if(it.isSuccess) {
                bindPhoneData = it.data
                val tempPhone = it.data?.phone
                if (tempPhone.isNullOrEmpty()) {
                    binding.phoneStarNum.text = "该账号未绑定手机"
                    binding.phoneStarNum.setTextColor(resources.getColor(R.color.red, null))
                }
                else {
                    // Only 11-character numbers are masked, so a 10-character number is shown as
                    // an account error in red instead.
                    if (tempPhone.length == 11) {
                        binding.phoneStarNum.text = FormatUtil.concealPhoneNumber(tempPhone)
                        binding.phoneStarNum.setTextColor(resources.getColor(R.color.black_font_color, null))
                    }
                    else {
                        //手机号异常
                        binding.phoneStarNum.text = "账号异常"
                        binding.phoneStarNum.setTextColor(resources.getColor(R.color.red, null))
                    }
                }
            }
            else {
                // On failure, the server message is shown in red in place of the number.
                binding.phoneStarNum.text =  it.msg.toString()
                binding.phoneStarNum.setTextColor(resources.getColor(R.color.red, null))
            }
        }
    }


}
