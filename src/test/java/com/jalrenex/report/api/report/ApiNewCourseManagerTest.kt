/*
 * Checks that ApiNewCourseManager does not serve one statistic's or school's result for another.
 * Each test clears the cache, stubs a path with a distinguishing msg, and calls the manager. It
 * then changes the stub and calls again, with only one argument different. Each result must carry
 * the msg answered at its own call; a cached reply would repeat the first msg.
 */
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

    /**
     * The shared stub server, whose answers persist across tests.
     */
    private val server = AppRun.server

    @Test
    fun scoreGeneralOfASecondStatisticIsItsOwn() {
        val path = "/report/statappnewgaokaoteachclassreport/scoregeneralsituation"
        // Clearing first keeps results cached by earlier tests from answering here.
        ApiNewCourseManager.clearCache()
        server.answer("POST", path, """{"code":0,"msg":"期中","data":null}""")
        // runBlocking is needed because the manager's calls are suspending.
        val first = runBlocking { ApiNewCourseManager.scoreGeneral(statID = 501, classType = 2, classNum = "1203", subjectID = 2) }
        // Replaces the earlier answer; if the next call were served from cache, its msg would
        // still read 期中.
        server.answer("POST", path, """{"code":0,"msg":"期末","data":null}""")
        // Only statID differs from the first call, 501 against 502.
        val second = runBlocking { ApiNewCourseManager.scoreGeneral(statID = 502, classType = 2, classNum = "1203", subjectID = 2) }
        assertEquals("期中", first.msg)
        assertEquals("期末", second.msg)
    }

    @Test
    fun scoreGeneralUnionAfterScoreGeneralOfTheSameClassIsFetched() {
        ApiNewCourseManager.clearCache()
        // The two paths get different msgs, so the result shows which one was fetched.
        server.answer("POST", "/report/statappnewgaokaoteachclassreport/scoregeneralsituation", """{"code":0,"msg":"本校","data":null}""")
        server.answer("POST", "/report/statappunionnewteachclassreport/scoregeneralsituation", """{"code":0,"msg":"联考","data":null}""")
        // The result is discarded; this call only fills the cache for class 1203.
        runBlocking { ApiNewCourseManager.scoreGeneral(statID = 501, classType = 2, classNum = "1203", subjectID = 2) }
        val union = runBlocking {
            ApiNewCourseManager.scoreGeneralUnion(statID = 501, schoolID = null, classType = 2, classNum = "1203", subjectID = 2)
        }
        assertEquals(0, union.code)
        // "联考" proves that the union path was requested instead of reusing the plain result for
        // the same class.
        assertEquals("联考", union.msg)
    }

    @Test
    fun scoreGeneralUnionOfASecondSchoolIsItsOwn() {
        val path = "/report/statappunionnewteachclassreport/scoregeneralsituation"
        ApiNewCourseManager.clearCache()
        server.answer("POST", path, """{"code":0,"msg":"一中","data":null}""")
        val first = runBlocking {
            // schoolID 11 here against 12 below; every other argument is equal.
            ApiNewCourseManager.scoreGeneralUnion(statID = 501, schoolID = 11, classType = 2, classNum = "1203", subjectID = 2)
        }
        server.answer("POST", path, """{"code":0,"msg":"二中","data":null}""")
        val second = runBlocking {
            ApiNewCourseManager.scoreGeneralUnion(statID = 501, schoolID = 12, classType = 2, classNum = "1203", subjectID = 2)
        }
        assertEquals("一中", first.msg)
        assertEquals("二中", second.msg)
    }

    @Test
    fun ratioDistUnionOfASecondSchoolIsItsOwn() {
        val path = "/report/statappunionnewteachclassreport/ratiosituation"
        ApiNewCourseManager.clearCache()
        server.answer("POST", path, """{"code":0,"msg":"一中","data":null}""")
        val first = runBlocking {
            ApiNewCourseManager.ratioDistUnion(
                statID = 501, schoolID = 11, classType = 2, classNum = "1203", subjectID = 2,
                categoryID = -1, combinationID = 0, source = 1
            )
        }
        server.answer("POST", path, """{"code":0,"msg":"二中","data":null}""")
        // The category, combination and source stay the same, so schoolID alone separates the two
        // results.
        val second = runBlocking {
            ApiNewCourseManager.ratioDistUnion(
                statID = 501, schoolID = 12, classType = 2, classNum = "1203", subjectID = 2,
                categoryID = -1, combinationID = 0, source = 1
            )
        }
        assertEquals("一中", first.msg)
        assertEquals("二中", second.msg)
    }
}
