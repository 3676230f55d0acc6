/*
 * Checks that AESUtil.encryptPWD changes the password and that decryptPWD restores it exactly, so
 * the two functions must stay inverses of each other. The plain Application in Config keeps the
 * app's own application class out of the test.
 */
package com.selrito.jzjx.commonlib

import com.selrito.jzjx.commonlib.utils.AESUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The rules that the login rests on. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class LoginRulesTest {

    /** The account login sends the password AES-CBC encrypted and Base64 encoded, never as typed. */
    @Test
    fun passwordIsSentEncryptedAndReadsBackAsTyped() {
        val sent = AESUtil.encryptPWD("Pass1234")
        assertNotEquals("Pass1234", sent)
        assertEquals("Pass1234", AESUtil.decryptPWD(sent))
    }
}
