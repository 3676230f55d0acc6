/*
 * Checks the city picker launched for a result. It fills its lists from the location and
 * all-cities endpoints, and a tap on a city both ends the activity with that city's code and
 * stores the city in SettingPreferences.
 */
package com.selrito.jzjx.commonlib.ui.activity.other

import android.app.Activity
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import com.jalrenex.lib.storage.SettingPreferences
import com.selrito.jzjx.teacher.AppRun
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The city picker lists the located, hot and all cities; a tap keeps the city and hands it back. */
@RunWith(RobolectricTestRunner::class)
class CityTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun pickingACityKeepsItAndReturnsIt() {
        // The located city and the hot cities come from one response, and the full list comes from
        // another.
        AppRun.server.answer("GET", "/cms/geo/citylocation",
            """{"code":0,"msg":"ok","data":{"curCity":{"label":"杭州","value":"330100"},"hotCities":[{"label":"北京","value":"110100"}]}}""")
        AppRun.server.answer("GET", "/cms/geo/allcitylist",
            """{"code":0,"msg":"ok","data":[{"label":"上海","value":"310100"}]}""")
        // launchActivityForResult lets the test read the result code and data once the picker
        // finishes.
        val scenario = ActivityScenario.launchActivityForResult(CityActivity::class.java)
        assertTrue(AppRun.runUntil { "上海" in AppRun.texts(compose) })
        scenario.onActivity { AppRun.print(it, compose) }
        assertTrue(AppRun.texts(compose).containsAll(listOf("切换城市", "当前城市", "杭州", "热门城市", "北京", "S")))
        compose.onNodeWithText("上海").performClick()
        // The tapped city's value becomes the city_id extra, and its label becomes the stored
        // locCity.
        assertEquals(Activity.RESULT_OK, scenario.result.resultCode)
        assertEquals("310100", scenario.result.resultData.getStringExtra("city_id"))
        assertEquals("上海", SettingPreferences.instance().locCity?.label)
    }
}
