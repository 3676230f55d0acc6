/*
 * Launches the city picker for a result, with canned province and location replies. The test waits
 * until the hot city appears in the city list, then clicks that city's row. The result must be
 * RESULT_OK with the city's value as city_id, and the same value must be stored among the common
 * cities in SettingPreferences.
 */
package com.selrito.jzjx.commonlib.ui.activity

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ActivityScenario
import com.selrito.jzjx.commonlib.storage.preferences.SettingPreferences
import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.teacher.AppRun
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The old View city picker opens on the located and hot cities; a picked city is kept and handed back. */
@RunWith(RobolectricTestRunner::class)
class CityViewTest {

    /**
     * Flattens a view tree into its TextView strings, depth first in child order.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun aPickedCityIsKeptAndReturned() {
        val server = AppRun.server
        server.answer("GET", "/cms/geo/provincelist", """{"code":0,"msg":"ok","data":[{"label":"浙江","value":"330000"}]}""")
        server.answer("GET", "/cms/geo/citylocation",
            """{"code":0,"msg":"ok","data":{"curCity":{"label":"杭州","value":"330100"},"hotCities":[{"label":"北京","value":"110100"}]}}""")
        server.clearRequests()
        // launchActivityForResult is what lets scenario.result be read after the click.
        val scenario = ActivityScenario.launchActivityForResult<CityActivity>(AppRun.intentOf { CityActivity.start(it, null) })
        var cities = emptyList<String>()
        val shown = AppRun.runUntil {
            scenario.onActivity { cities = texts(it.findViewById<View>(R.id.city_rv)) }
            "北京" in cities
        }
        // On failure, the message lists the requested paths plus the texts seen, which tells a
        // missing request apart from a rendering problem.
        assertTrue(server.requests.joinToString { it.path } + cities, shown)
        scenario.onActivity { println("== CityActivity: ${texts(it.window.decorView).filter(String::isNotBlank).joinToString(" | ")}") }
        assertTrue(cities.toString(), cities.containsAll(listOf("当前位置", "杭州", "热门推荐")))

        scenario.onActivity { a ->
            val rv = a.findViewById<RecyclerView>(R.id.city_rv)
            (0 until rv.childCount).map(rv::getChildAt).first { "北京" in texts(it) }.performClick()
        }
        assertEquals(Activity.RESULT_OK, scenario.result.resultCode)
        assertEquals("110100", scenario.result.resultData.getStringExtra("city_id"))
        // Picking a city also stores it among the common cities, not only returns it.
        assertTrue(SettingPreferences.instance().commonCity.any { it.value == "110100" })
    }
}
