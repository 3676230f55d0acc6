package com.jalrenex.report.api.report

import com.selrito.jzjx.teacher.AppRun
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The course report's requests: each statistic gets its own answer. */
@RunWith(RobolectricTestRunner::class)
class ApiNewCourseManagerTest {

    private val server = AppRun.server

    @Test
    fun scoreGeneralOfASecondStatisticIsItsOwn() {
        val path = "/report/statappnewgaokaoteachclassreport/scoregeneralsituation"
        ApiNewCourseManager.clearCache()
        server.answer("POST", path, """{"code":0,"msg":"期中","data":null}""")
        val first = runBlocking { ApiNewCourseManager.scoreGeneral(statID = 501, classType = 2, classNum = "1203", subjectID = 2) }
        server.answer("POST", path, """{"code":0,"msg":"期末","data":null}""")
        val second = runBlocking { ApiNewCourseManager.scoreGeneral(statID = 502, classType = 2, classNum = "1203", subjectID = 2) }
        assertEquals("期中", first.msg)
        assertEquals("期末", second.msg)
    }
}
