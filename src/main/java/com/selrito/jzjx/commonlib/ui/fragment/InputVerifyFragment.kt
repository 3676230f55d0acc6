/*
 * Drives the SMS verification step shared by four navigation graphs: edit password, change phone,
 * register and forgot password. The current graph id selects the title, which request sends a
 * code, which request checks it and where a successful check leads. All state goes through the
 * activity-scoped VerifyViewModel. initView sets up the screen and requests a code right away, and
 * initData then resumes or runs the resend countdown and observes the view model's result
 * LiveData. Each observer acts only while its matching isHttp… flag is true. The time of the last
 * successful send is kept in SettingPreferences so the countdown survives leaving the screen.
 */
package com.selrito.jzjx.commonlib.ui.fragment

import android.os.Bundle
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import com.blankj.utilcode.util.ToastUtils
import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.data.server.BaseData
import com.selrito.jzjx.commonlib.databinding.FragmentInputVerifyBinding
import com.selrito.jzjx.commonlib.storage.preferences.SettingPreferences
import com.selrito.jzjx.commonlib.storage.preferences.UserPreferences
import com.selrito.jzjx.commonlib.ui.base.BaseFragment
import com.selrito.jzjx.commonlib.utils.FormatUtil
import com.selrito.jzjx.commonlib.utils.timer.CountDownListener
import com.selrito.jzjx.commonlib.vm.VerifyViewModel

/**
 * @name InputVerifyFragment
 * @description 输入验证码的身份验证
 */
class InputVerifyFragment : BaseFragment<FragmentInputVerifyBinding>(){

    /**
     * Shared with the other fragments of the activity, so registerSchoolData and
     * registerPhoneNumber set on earlier screens are visible here.
     */
    private val viewModel: VerifyViewModel by activityViewModels()
    private var phoneNumber: String = ""
    private var userId: Int = 0

    override fun initView() {
        // The observers in initData drop any value that arrives while its flag is false. Clearing
        // the flags here means a result the activity-scoped view model already holds from an
        // earlier screen is skipped when the observers attach.
        viewModel.isHttpSendVerifyRegisterCodeData = false
        viewModel.isHttpSmsVerifyCodeData = false
        viewModel.isHttpVerifyCodeAvailableData = false
        viewModel.isHttpVerifyRegisterCodeData = false
        viewModel.isHttpEditPhoneNumberData = false

        val id = findNavController().graph.id
        when(id){
            R.id.nav_edit_pwd ->{
                binding.verifyTitlebar.setTitle(R.string.func_edit_pwd)
            }
            R.id.nav_change_phone -> {
                binding.verifyTitlebar.setTitle(R.string.change_bind_phone)
                binding.btnVerify.setText(R.string.ok)
            }
            R.id.nav_register -> {
                binding.verifyTitlebar.setTitle(" ")
            }
            R.id.nav_forget_password ->{
                binding.verifyTitlebar.setTitle(R.string.forget_pw_title)
            }
        }

        binding.verifyTitlebar.setOnBackClickListener {
            findNavController().popBackStack()
        }

        arguments?.getString("phone")?.let {
            phoneNumber = it
            val phoneText = "已向您的手机" + FormatUtil.concealPhoneNumber(it) + "发送"
            binding.verifyPhoneNumbers.text = phoneText
        }
        // getInt returns 0 when the key is absent, so this block always runs and a missing id
        // leaves userId at 0.
        arguments?.getInt("userId")?.let {
            userId = it
        }
        // Zero means no id was passed, so the stored user's id is used instead. If no user is
        // stored either, userId stays 0.
        if(userId == 0){
            UserPreferences.instance().getUserInfo()?.let {
                userId = it.userId
            }
        }
        // Returns before any listener is set or any code is requested, so nothing is sent without
        // a number.
        if(phoneNumber.isBlank()){
            findNavController().popBackStack()
            ToastUtils.showShort(R.string.input_phone)
            return
        }
        binding.verifySend.setOnClickListener {
            // While the countdown runs, taps on resend do nothing.
            if(viewModel.isTimerRunning()){
                return@setOnClickListener
            }
            getCode()
        }
        binding.btnVerify.setOnClickListener {
            val tempCode = binding.verifyCodeEdit.text.toString()
            if(tempCode.isBlank()){
                ToastUtils.showShort(R.string.input_verify)
                return@setOnClickListener
            }
            val graphId = findNavController().graph.id
            var showLoadingFlag = false
            when(graphId){
                // Edit password and forgot password check the code through verifyCodeAvailable.
                // Register and change phone use their own requests below. Any other graph sends
                // nothing.
                R.id.nav_edit_pwd, R.id.nav_forget_password -> {
                    showLoadingFlag = true
                }
                else ->{
                    showLoadingFlag = false
                }
            }
            if(showLoadingFlag){
                showLoading()
                viewModel.verifyCodeAvailable(tempCode, userId)
            }else{
                when(graphId){
                    R.id.nav_register -> {
                        // With no school data from the register flow, nothing is sent and no
                        // loading is shown.
                        viewModel.registerSchoolData?.let {
                            showLoading()
                            viewModel.validateRegisterSmsCode(it.studentId, tempCode)
                        }
                    }

                    R.id.nav_change_phone -> {
                        showLoading()
                        viewModel.editPhoneNumber(phoneNumber, binding.verifyCodeEdit.text.toString())
                    }
                }
            }
        }
        // Requests a code as soon as the screen opens. The observers that handle the reply are
        // attached next, in initData.
        getCode()
        initData()
    }

    private fun initData(){
        // resume the one-minute resend countdown if a code was sent recently
        val spanTime = System.currentTimeMillis() - SettingPreferences.instance().lastSmsVerifyTime
        // For example, a code sent 15 s ago gives spanTime 15000, so the timer resumes with 45000
        // ms left.
        if(spanTime < 60000L){
            viewModel.startVerifyTimer(60000L - spanTime)
        }
        viewModel.bindTimerListener(object : CountDownListener{
            override fun onStart(totalTime: Long) {
                // Integer division truncates, so 44999 ms shows as 44.
                binding.verifySend.text = "重新发送（${totalTime / 1000}）"
            }

            override fun onTick(restTime: Long) {
                binding.verifySend.text = "重新发送（${restTime / 1000}）"
            }

            override fun onStop() {
                binding.verifySend.text = "重新发送"
            }

            override fun onPause() {

            }
        })

        // Both send requests, registration and general, report through getCodeResult.
        viewModel.sendVerifyRegisterCodeData.observe(viewLifecycleOwner){
            if(!viewModel.isHttpSendVerifyRegisterCodeData){
                return@observe
            }
            getCodeResult(it)
        }
        viewModel.smsVerifyCodeData.observe(viewLifecycleOwner){
            if(!viewModel.isHttpSmsVerifyCodeData){
                return@observe
            }
            getCodeResult(it)
        }

        viewModel.verifyCodeAvailableData.observe(viewLifecycleOwner){
            if(!viewModel.isHttpVerifyCodeAvailableData || it == null){
                return@observe
            }
            hideLoading()
            if(it.isSuccess){
                val id = findNavController().graph.id
                when(id){
                    R.id.nav_edit_pwd ->
                        findNavController().navigate(R.id.action_inputVerify_to_inputNewPwd)
                    // Only this path passes userId on, because the edit-password path works on the
                    // signed-in user.
                    R.id.nav_forget_password -> {
                        val bundle = Bundle().apply {
                            putInt("userId", userId)
                        }
                        findNavController().navigate(R.id.action_inputVerifyFragment_to_inputNewPwdFragment, bundle)
                    }
                }
            }else{
                ToastUtils.showShort(it.msg)
            }
        }

        viewModel.verifyRegisterCodeData.observe(viewLifecycleOwner){
            if(!viewModel.isHttpVerifyRegisterCodeData || it == null){
                return@observe
            }
            hideLoading()
            if(it.isSuccess){
                if(findNavController().graph.id == R.id.nav_register){
                    findNavController().navigate(R.id.action_inputVerifyFragment2_to_inputNewPwdFragment2)
                }
            }else{
                ToastUtils.showShort(it.msg)
            }
        }

        viewModel.editPhoneNumberData.observe(viewLifecycleOwner){
            if(!viewModel.isHttpEditPhoneNumberData || it == null){
                return@observe
            }
            hideLoading()
            if(it.isSuccess){
                ToastUtils.showShort("绑定手机更换成功")
                // Updates the stored phone before closing the activity, so later screens read the
                // new number.
                UserPreferences.instance().changeUserPhone(phoneNumber)
                requireActivity().finish()
            }else{
                ToastUtils.showShort(it.msg)
            }
        }
    }

    /**
     * A null result is ignored without hiding the loading state. On success it starts the default
     * countdown and records the send time that initData uses to resume the countdown.
     */
    private fun getCodeResult(resultData : BaseData?){
        resultData ?: return
        hideLoading()
        if(resultData.isSuccess){
            ToastUtils.showShort("验证码已发送，请注意查收")
            viewModel.startVerifyTimer()
            val preferences = SettingPreferences.instance()
            preferences.lastSmsVerifyTime = System.currentTimeMillis()
        }else{
            ToastUtils.showShort(resultData.msg)
        }
    }

    private fun getCode(){
        showLoading()
        val id = findNavController().graph.id

        if(id == R.id.nav_register){
            viewModel.registerSchoolData?.let {
                viewModel.sendRegisterSmsCode(phoneNumber,it.studentId)
            }
        }else{
            viewModel.getSMSVerifyCode(phoneNumber, userId)
        }
    }

}
