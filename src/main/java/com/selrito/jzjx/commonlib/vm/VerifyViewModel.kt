/*
 * Backs verification, password, phone-change and student-registration screens. Each public request
 * method launches one coroutine in viewModelScope, calls the server, and posts the result into its
 * own LiveData. Each LiveData has a paired isHttp flag that is set to true just before posting,
 * whether the call succeeded or failed. That lets an observer tell a real response from the
 * initial null. Errors are never rethrown: handleException turns them into an object of the
 * LiveData's type, which is posted the same way. One CountDownTimer paces SMS code resends.
 */
package com.selrito.jzjx.commonlib.vm

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.selrito.jzjx.commonlib.data.server.BaseData
import com.selrito.jzjx.commonlib.data.server.BindPhoneData
import com.selrito.jzjx.commonlib.data.server.StudentSchoolData
import com.selrito.jzjx.commonlib.data.server.StudentSchoolDataObj
import com.selrito.jzjx.commonlib.utils.AESUtil
import com.selrito.jzjx.commonlib.utils.Constants
import com.selrito.jzjx.commonlib.utils.timer.CountDownListener
import com.selrito.jzjx.commonlib.utils.timer.CountDownTimer
import kotlinx.coroutines.launch

class VerifyViewModel(app: Application): BaseViewModel(app) {

    val smsVerifyCodeData = MutableLiveData<BaseData?>()

    /**
     * Nothing in this class sets any isHttp flag back to false, so whoever reads these flags must
     * reset them before a second request.
     */
    var isHttpSmsVerifyCodeData = false

    val verifyCodeAvailableData = MutableLiveData<BaseData?>()

    var isHttpVerifyCodeAvailableData = false

    val editPwdData = MutableLiveData<BaseData?>()

    var isHttpEditPwdData = false

    val verifyOldPwdData = MutableLiveData<BaseData?>()

    var isHttpVerifyOldPwdData = false

    val editPhoneNumberData = MutableLiveData<BaseData?>()

    var isHttpEditPhoneNumberData = false

    val studentSchoolData = MutableLiveData<StudentSchoolData?>()

    var isHttpStudentSchoolData = false

    val sendVerifyRegisterCodeData = MutableLiveData<BaseData?>()

    var isHttpSendVerifyRegisterCodeData = false

    val verifyRegisterCodeData = MutableLiveData<BaseData?>()

    var isHttpVerifyRegisterCodeData = false

    val registerSubmitData = MutableLiveData<BaseData?>()

    var isHttpRegisterSubmitData = false

    val bindPhoneData = MutableLiveData<BindPhoneData?>()

    var isHttpBindPhoneData = false

    /**
     * The register fields are plain holders; no method of this ViewModel reads or writes them.
     */
    var registerName:String ?= null

    var registerNum:String ?= null

    var registerPhoneNumber:String ?= null

    var registerSchoolData: StudentSchoolDataObj ?= null

    private var verifyTimer = CountDownTimer(Constants.SMS_VERIFY_DURATION) //读秒计时器 60s

    /**
     * The last bound listener is kept here so that a timer created later by
     * startVerifyTimer(totalTime) can be given the same listener.
     */
    private var timerListener: CountDownListener? = null

    /**
     * Starts whatever timer is current; until it is replaced, that is the one built with
     * Constants.SMS_VERIFY_DURATION.
     */
    fun startVerifyTimer() {
        verifyTimer.start()
    }

    /**
     * Stops a running timer first so the old one does not keep counting beside its replacement. It
     * then builds a new timer of totalTime, reattaches the stored listener and starts it. If
     * bindTimerListener was never called, the new timer runs with no listener.
     */
    fun startVerifyTimer(totalTime: Long) {
        if (verifyTimer.isRunning()) {
            verifyTimer.stop()
        }
        verifyTimer = CountDownTimer(totalTime)
        timerListener?.let { verifyTimer.setListener(it) }
        startVerifyTimer()
    }

    fun stopVerifyTimer() {
        verifyTimer.stop()
    }

    /**
     * Attaches the listener to the current timer and also stores it, so it survives a later timer
     * replacement.
     */
    fun bindTimerListener(l: CountDownListener) {
        timerListener = l
        verifyTimer.setListener(l)
    }

    fun isTimerRunning() = verifyTimer.isRunning()

    fun getSMSVerifyCode(phoneNumber: String, userId: Int) {
        viewModelScope.launch {
            try {
                // The flag is written before postValue, so an observer woken by the posted value
                // already sees it as true.
                val httpData = httpRepository.service.getSMSVerifyCode(phoneNumber, userId)
                isHttpSmsVerifyCodeData = true
                smsVerifyCodeData.postValue(httpData)
            } catch (e: Exception) {
                isHttpSmsVerifyCodeData = true
                smsVerifyCodeData.postValue(handleException(e, BaseData::class.java))
            }
        }
    }

    fun verifyCodeAvailable(verifyCode: String, userId: Int) {
        viewModelScope.launch {
            try {
                val httpData = httpRepository.service.verifyCodeAvailable(verifyCode, userId)
                isHttpVerifyCodeAvailableData = true
                verifyCodeAvailableData.postValue(httpData)
            } catch (e: Exception) {
                isHttpVerifyCodeAvailableData = true
                verifyCodeAvailableData.postValue(handleException(e, BaseData::class.java))
            }
        }
    }

    /**
     * The arguments go studentId first, then the code, which is the reverse of
     * verifyCodeAvailable's order.
     */
    fun validateRegisterSmsCode(studentId: Int, verifyCode: String) {
        viewModelScope.launch {
            try {
                val httpData = httpRepository.service.validateRegisterSmsCode(studentId, verifyCode)
                isHttpVerifyRegisterCodeData = true
                verifyRegisterCodeData.postValue(httpData)
            } catch (e: Exception) {
                isHttpVerifyRegisterCodeData = true
                verifyRegisterCodeData.postValue(handleException(e, BaseData::class.java))
            }
        }
    }

    fun sendRegisterSmsCode(phone: String, studentId: Int) {
        viewModelScope.launch {
            try {
                val httpData = httpRepository.service.sendRegisterSmsCode(phone, studentId)
                isHttpSendVerifyRegisterCodeData = true
                sendVerifyRegisterCodeData.postValue(httpData)
            } catch (e: Exception) {
                isHttpSendVerifyRegisterCodeData = true
                sendVerifyRegisterCodeData.postValue(handleException(e, BaseData::class.java))
            }
        }
    }

    /**
     * The password is encrypted inside the try block. If AESUtil.encrypt throws, no request is
     * sent, and editPwdData receives the handled error instead.
     */
    fun editPwd(password: String, userId: Int) {
        viewModelScope.launch {
            try {
                val encryptedPwd =
                    AESUtil.encrypt(password, "AES/CBC/PKCS5Padding", "AES_KEY_16_BYTES", "AES_KEY_16_BYTES")
                val httpData = httpRepository.service.editPassword(encryptedPwd, userId)
                isHttpEditPwdData = true
                editPwdData.postValue(httpData)
            } catch (e: Exception) {
                isHttpEditPwdData = true
                editPwdData.postValue(handleException(e, BaseData::class.java))
            }
        }
    }

    fun editPhoneNumber(phoneNumber: String, code: String) {
        viewModelScope.launch {
            try {
                // This call goes to httpRepository directly rather than through
                // httpRepository.service, as most requests here do.
                val httpData = httpRepository.editPhoneNumber(phoneNumber, code)
                isHttpEditPhoneNumberData = true
                editPhoneNumberData.postValue(httpData)
            } catch (e: Exception) {
                isHttpEditPhoneNumberData = true
                editPhoneNumberData.postValue(handleException(e, BaseData::class.java))
            }
        }
    }

    fun verifyOldPwd(password: String) {
        viewModelScope.launch {
            try {
                // The same AESUtil call and arguments are used as in editPwd, so old and new
                // passwords reach the server in the same encoded form.
                val encryptedPwd =
                    AESUtil.encrypt(password, "AES/CBC/PKCS5Padding", "AES_KEY_16_BYTES", "AES_KEY_16_BYTES")
                val httpData = httpRepository.service.verifyOldPassword(encryptedPwd)
                isHttpVerifyOldPwdData = true
                verifyOldPwdData.postValue(httpData)
            } catch (e: Exception) {
                isHttpVerifyOldPwdData = true
                verifyOldPwdData.postValue(handleException(e, BaseData::class.java))
            }
        }
    }

    fun getStudentSchoolList(name: String, examNumber: String) {
        viewModelScope.launch {
            try {
                val httpData = httpRepository.service.getStudentSchoolList(name, examNumber)
                isHttpStudentSchoolData = true
                studentSchoolData.postValue(httpData)
            } catch (e: Exception) {
                isHttpStudentSchoolData = true
                // The error is mapped to StudentSchoolData rather than BaseData so that it fits
                // studentSchoolData's type.
                studentSchoolData.postValue(handleException(e, StudentSchoolData::class.java))
            }
        }
    }

    /**
     * Both passwords are encrypted separately and passed confirm-first to the repository. No check
     * that password and confirmPassword match is made in this method.
     */
    fun submitRegisterStudent(confirmPassword: String, password: String, examNumber: String, phone: String, name: String, studentId: Int) {
        viewModelScope.launch {
            try {
                val encodePassword =
                    AESUtil.encrypt(password, "AES/CBC/PKCS5Padding", "AES_KEY_16_BYTES", "AES_KEY_16_BYTES")
                val encodeConfirm = AESUtil.encrypt(confirmPassword, "AES/CBC/PKCS5Padding", "AES_KEY_16_BYTES", "AES_KEY_16_BYTES")
                val httpData = httpRepository.submitRegisterStudent(encodeConfirm,
                    encodePassword, examNumber, phone, name, studentId)
                isHttpRegisterSubmitData = true
                registerSubmitData.postValue(httpData)
            } catch (e: Exception) {
                isHttpRegisterSubmitData = true
                registerSubmitData.postValue(handleException(e, BaseData::class.java))
            }
        }
    }

    fun getBindPhone(userName: String) {
        viewModelScope.launch {
            try {
                val httpData = httpRepository.service.getBindPhone(userName)
                isHttpBindPhoneData = true
                bindPhoneData.postValue(httpData)
            } catch (e: Exception) {
                isHttpBindPhoneData = true
                // The failure is built as a BindPhoneData so the posted value matches
                // bindPhoneData's type.
                bindPhoneData.postValue(handleException(e, BindPhoneData::class.java))
            }
        }
    }
}
