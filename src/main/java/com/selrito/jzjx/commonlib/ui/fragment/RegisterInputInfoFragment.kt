/*
 * Collects the phone number for registration. It shows the name, number and school already held in
 * the shared VerifyViewModel. Only an 11-character number passes the check. That number is stored
 * in the view model and also passed as the "phone" argument to the verification screen, which
 * needs it there or it goes back.
 */
package com.selrito.jzjx.commonlib.ui.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import com.blankj.utilcode.util.ToastUtils
import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.databinding.FragmentRegisterInputInfoBinding
import com.selrito.jzjx.commonlib.ui.base.BaseFragment
import com.selrito.jzjx.commonlib.vm.VerifyViewModel

/**
 * @name RegisterInputInfoFragment
 */
class RegisterInputInfoFragment: BaseFragment<FragmentRegisterInputInfoBinding>() {

    /**
     * Activity-scoped, so it holds the registration data entered on earlier screens.
     */
    private val viewMode: VerifyViewModel by activityViewModels()
    override fun initView() {
        binding.registerInputTitlebar.setOnBackClickListener {
            findNavController().popBackStack()
        }
        binding.nextBtn.setOnClickListener {
            var phoneNum = binding.phoneNum.text.toString()
            if(phoneNum.isEmpty()) {
                ToastUtils.showShort(R.string.register_phone_num_hint)
            } else if (phoneNum.length != 11){
                ToastUtils.showShort(R.string.register_phone_num_error)
            } else {
                val bundle =  Bundle().apply {
                    putString("phone",phoneNum)
                }
                viewMode.registerPhoneNumber = phoneNum
                findNavController().navigate(R.id.action_registerInputInfoFragment_to_inputVerifyFragment2,bundle)
            }
        }
        binding.studentName.setText(viewMode.registerName.toString())
        binding.studentNum.setText(viewMode.registerNum.toString())
        binding.studentSchool.setText(viewMode.registerSchoolData?.schoolName.toString())
        binding.phoneNum.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Restyles the button after every edit. The button stays clickable either way, so the
            // click handler does its own check.
            override fun afterTextChanged(s: Editable?) {
                setRegisterBtnStyle()
            }

        })
    }

    private fun setRegisterBtnStyle(){
        var phoneNum = binding.phoneNum.text.toString()
        // For example, 10 characters gives the gray style and 11 gives the active style, matching
        // the length rule in the click handler.
        if (phoneNum.isNotEmpty() && phoneNum.length == 11){
            binding.nextBtn.background = resources.getDrawable(R.drawable.shape_btn_ok,null)
            binding.nextBtn.setTextColor(resources.getColor(R.color.white,null))
        }else{
            binding.nextBtn.background = resources.getDrawable(R.drawable.gray_btn_bg,null)
            binding.nextBtn.setTextColor(resources.getColor(R.color.gray,null))
        }
    }
}
