package com.selrito.jzjx.commonlib.ui.adapter.base

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.jalrenex.lib.bean.cms.GradeListItem
import com.selrito.jzjx.commonlib.ui.adapter.TargetGradeAdapter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A list that shows an empty view, laid out as a grid, puts its rows one to a column once it has data. */
@RunWith(RobolectricTestRunner::class)
class NotifyAdapterTest {

    @Test
    fun gridRowsTakeOneColumnEach() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val adapter = TargetGradeAdapter().apply { isShowEmptyView = true }
        val list = RecyclerView(context).apply {
            layoutManager = GridLayoutManager(context, 3)
            this.adapter = adapter
        }
        adapter.addData(listOf("高一", "高二", "高三").mapIndexed { i, name -> GradeListItem(null, null, i + 1, 3, name, 7, null, 2024) })
        list.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 300, 600)
        // three grades side by side, a column each
        assertEquals(listOf(0, 100, 200), (0 until list.childCount).map { list.getChildAt(it).left })
        assertEquals(listOf(0, 0, 0), (0 until list.childCount).map { list.getChildAt(it).top })
    }
}
