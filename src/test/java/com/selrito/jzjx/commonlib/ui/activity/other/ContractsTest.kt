/*
 * Checks the contacts screen against the school endpoints. One test waits for a contact to appear
 * and checks that the grade list was requested. The other checks how a student's registration and
 * grade and class are shown. Grade and class lists are answered in both tests so the filter can
 * load alongside the contacts.
 */
package com.selrito.jzjx.commonlib.ui.activity.other

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import com.selrito.jzjx.teacher.AppRun
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Contacts load the grade filter and the contact list from the server and show each contact. */
@RunWith(RobolectricTestRunner::class)
class ContractsTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun contactsShowTheServersList() {
        // The same list answers both the student and the teacher contact endpoints, so the contact
        // appears whichever one the screen asks for.
        val list = """{"code":0,"msg":"ok","data":[{"name":"王小明","phone":"13900000000","isHeadTeacher":1}]}"""
        AppRun.server.answer("GET", "/cms/schoolgradeclass/studentcontactv2", list)
        AppRun.server.answer("GET", "/cms/schoolgradeclass/teachercontact", list)
        AppRun.server.answer("GET", "/cms/schoolgradeclass/gradelist", """{"code":0,"msg":"ok","data":[{"id":3,"level":2,"year":2024}]}""")
        AppRun.server.answer("GET", "/cms/schoolgradeclass/classlistbygrade", """{"code":0,"msg":"ok","data":[{"id":31,"name":"1班"}]}""")
        // Clearing first means the gradelist check below sees only this screen's request.
        AppRun.server.clearRequests()
        val scenario = ActivityScenario.launch<ContractsActivity>(AppRun.intentOf { ContractsActivity.start(it) })
        assertTrue(AppRun.runUntil { "王小明" in AppRun.texts(compose) })
        scenario.onActivity { AppRun.print(it, compose) }
        assertTrue(AppRun.server.requests.any { it.path == "/cms/schoolgradeclass/gradelist" })
    }

    @Test
    fun aTeacherSeesEachStudentsRegistrationAndClass() {
        // hasUse 1 is shown as 已注册, and gradeName is joined with classNum to read 高一，3班.
        AppRun.server.answer("GET", "/cms/schoolgradeclass/studentcontactv2",
            """{"code":0,"msg":"ok","data":[{"name":"王小明","phone":"13900000000","hasUse":1,"gradeName":"高一","classNum":"3"}]}""")
        AppRun.server.answer("GET", "/cms/schoolgradeclass/gradelist", """{"code":0,"msg":"ok","data":[{"id":3,"level":2,"year":2024}]}""")
        AppRun.server.answer("GET", "/cms/schoolgradeclass/classlistbygrade", """{"code":0,"msg":"ok","data":[{"id":31,"name":"1班"}]}""")
        val scenario = ActivityScenario.launch<ContractsActivity>(AppRun.intentOf { ContractsActivity.start(it) })
        assertTrue(AppRun.runUntil { "王小明" in AppRun.texts(compose) })
        scenario.onActivity { AppRun.print(it, compose) }
        assertTrue(AppRun.texts(compose).containsAll(listOf("已注册", "高一，3班")))
    }
}
