package com.jalrenex.lib.ui.widget

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.unit.dp
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartModel
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartType
import com.github.aachartmodel.aainfographics.aachartcreator.AASeriesElement
import com.github.aachartmodel.aainfographics.aachartcreator.aa_toAAOptions
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** A chart in a list reports a tap on it, also when the list has scrolled and reused its place. */
@RunWith(RobolectricTestRunner::class)
class PlotViewTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun chartScrolledIntoAListReportsItsTap() {
        val options = AAChartModel().chartType(AAChartType.Column).touchEventEnabled(true)
            .categories(arrayOf("语文", "数学"))
            .series(arrayOf(AASeriesElement().name("均分").data(arrayOf(80, 90)))).aa_toAAOptions()
        val tapped = mutableListOf<String>()
        val listState = LazyListState()
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            LazyColumn(Modifier.height(300.dp), state = listState) {
                items(20) { i ->
                    PlotView(Modifier.fillMaxWidth().height(200.dp), options, onClick = { tapped += "$i ${it.category}" })
                }
            }
        }
        compose.waitForIdle()
        // scrolled down one item at a time, later items take the places of those that left
        for (index in 1..10) {
            compose.runOnUiThread { runBlocking { listState.scrollToItem(index) } }
            compose.waitForIdle()
        }
        // item 10's chart now sits at the top of the list: tap its right half, the second category
        compose.onRoot().performTouchInput { down(Offset(width * 0.75f, 10f)); up() }
        compose.waitForIdle()
        assertEquals(listOf("10 数学"), tapped)
    }

    @Test
    fun aTapReportsToTheClickHandlerOfTheLatestComposition() {
        val options = AAChartModel().chartType(AAChartType.Column).touchEventEnabled(true)
            .categories(arrayOf("语文", "数学"))
            .series(arrayOf(AASeriesElement().name("均分").data(arrayOf(80, 90)))).aa_toAAOptions()
        val tapped = mutableListOf<String>()
        val classNum = mutableStateOf("1201")
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            val current = classNum.value
            PlotView(Modifier.fillMaxWidth().height(200.dp), options, onClick = { tapped += "$current ${it.category}" })
        }
        compose.waitForIdle()
        // the screen's filter moves to another class: the chart stays, its click handler is new
        compose.runOnUiThread { classNum.value = "1203" }
        compose.waitForIdle()
        compose.onRoot().performTouchInput { down(Offset(width * 0.75f, 10f)); up() }
        compose.waitForIdle()
        assertEquals(listOf("1203 数学"), tapped)
    }
}
