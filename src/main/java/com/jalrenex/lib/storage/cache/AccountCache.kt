/*
 * Decides which account-security prompts apply to the current user from ProfileCache data: binding
 * a phone, re-checking an aged phone or password, confirming a new-device login, and replacing a
 * weak password. Every check except isWeakPassword(String) returns false unless
 * ClientUtil.isTeacher() is true and ProfileCache.isAllManageRole is false. Results depend on
 * ProfileCache.userData being loaded first. isWeakPassword() tests inputPassword, so callers must
 * set it beforehand.
 */
package com.jalrenex.lib.storage.cache

import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.lib.util.extension.isAnyLowerCase
import com.jalrenex.lib.util.extension.isAnyNumber
import com.jalrenex.lib.util.extension.isAnyUpperCase
import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.time.Duration.Companion.milliseconds

object AccountCache {
    /**
     * The empty default counts as weak, since its length is under 6.
     */
    var inputPassword = ""
    fun isNeedBindPhone(): Boolean {
        if (ClientUtil.isTeacher() && !ProfileCache.isAllManageRole) {
            val data = ProfileCache.userData
            // a missing role type counts as 999, so only known types below 10 match
            val item = data?.userInfo?.teacherRoleList?.filterNotNull()?.find { (it.type ?: 999) < 10 }
            // All three must hold: the force flag equals 1, no phone is on record, and some role
            // has a type below 10.
            return if (data?.isForcePhone == 1 && data.userInfo?.phone.isNullOrBlank() && item != null) true
            else false
        }
        return false
    }

    fun isPhoneOvertime(): Boolean {
        return if (ClientUtil.isTeacher() && !ProfileCache.isAllManageRole) {
            val data = ProfileCache.userData ?: return false
            val cycle = data.phoneCycle ?: return false
            // With no phone there is nothing to re-check, so the result is false. With a phone but
            // no recorded time, the phone counts as overdue.
            if (data.userInfo?.phone.isNullOrBlank()) return false
            if (data.phoneTime.isNullOrBlank()) return true
            // The full date-time pattern is tried first and the date-only pattern second. If both
            // fail, the time is unknown and the result is false.
            val format = try {
                SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(data.phoneTime)
            } catch (e: Exception) {
                null
            }
            val time = if (format == null) {
                try {
                    SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(data.phoneTime)
                } catch (e: Exception) {
                    null
                }
            } else format
            if (time == null) return false

            val diff = System.currentTimeMillis() - time.time
            // inWholeDays truncates. With cycle 30, 30.5 elapsed days gives 30, which is overdue,
            // while 29.9 days gives 29, which is not.
            return diff.milliseconds.inWholeDays >= cycle
        } else false
    }

    fun isNewLogin(): Boolean {
        if (ClientUtil.isTeacher() && !ProfileCache.isAllManageRole) {
            val data = ProfileCache.userData
            // True only when the server marks newDevice as 1, the local isNewDevice flag is set,
            // and the profile has a phone.
            if (data?.newDevice == 1 && ProfileCache.isNewDevice && ProfileCache.userProfile?.phone.isNullOrBlank()
                    .not()
            ) return true
            return false
        }
        return false
    }

    fun isWeakPassword(): Boolean {
        // a fully masked password from the server cannot be checked
        if (ProfileCache.userData?.password?.all { it == '*' } == true) return false
        if (ClientUtil.isTeacher() && !ProfileCache.isAllManageRole) {
            if (isWeakPassword(inputPassword)) return true
            return false
        } else return false
    }

    fun isWeakPassword(password: String): Boolean {
        // The password is weak if any one holds: fewer than 6 characters, no letter of either
        // case, no digit, or equal to the stored password. "abc123" passes the first three tests,
        // while "abcdef" fails for lacking a digit.
        return (password.length < 6) || !(password.isAnyLowerCase() || password.isAnyUpperCase()) || !password.isAnyNumber() || password == ProfileCache.userData?.password
    }

    fun isPasswordOvertime(): Boolean {
        return if (ClientUtil.isTeacher() && !ProfileCache.isAllManageRole) {
            val data = ProfileCache.userData ?: return false
            val cycle = data.passwordCycle ?: return false
            // Unlike the phone check, this needs no other field first: a missing time alone makes
            // the password overdue.
            if (data.passwordTime.isNullOrBlank()) return true
            val format = try {
                SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(data.passwordTime)
            } catch (e: Exception) {
                null
            }
            val time = if (format == null) {
                try {
                    SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(data.passwordTime)
                } catch (e: Exception) {
                    null
                }
            } else format
            if (time == null) return false

            val diff = System.currentTimeMillis() - time.time
            return diff.milliseconds.inWholeDays >= cycle
        } else false
    }
}
