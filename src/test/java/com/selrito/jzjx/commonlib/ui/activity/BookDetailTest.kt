/*
 * Launches the book detail screen for one canned book and reads its View-based lists through row.
 * row scrolls a RecyclerView to a position and waits until that holder's texts can be read. The
 * test checks the title bar, the catalogue's book row and its chapter row. It then clicks the
 * second page in the page list and inspects the preview intent that was started.
 */
package com.selrito.jzjx.commonlib.ui.activity

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ActivityScenario
import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.teacher.AppRun
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A book from the catalogue shows its pages and chapters; a page opens its preview. */
@RunWith(RobolectricTestRunner::class)
class BookDetailTest {

    @Test
    fun aBookShowsItsChaptersAndAPageOpensItsPreview() {
        AppRun.server.answer("GET", "/resource/teachbookrelation/getteachbookinfo/361", """{"code":0,"msg":"ok","data":{
            "resBook":{"id":361,"name":"数学必修一","countImg":3},
            "resChapters":[{"id":5001,"name":"第一章 集合","rank":1,"startIndex":2,"endIndex":3}]}}""")
        // as BookCatalogueActivity opens a listed book
        val scenario = ActivityScenario.launch<BookDetailActivity>(AppRun.intentOf { BookDetailActivity.start(it, 361) })
        var title = ""
        // The title is filled only after the book info loads, so the title bar is polled until it
        // is non-empty. The wait's result is asserted, so a load that never arrives fails here.
        assertTrue(AppRun.runUntil {
            scenario.onActivity { a ->
                title = a.findViewById<View>(R.id.contentTitleBar).findViewById<TextView>(R.id.titlebar_title).text.toString()
            }
            title.isNotEmpty()
        })
        assertEquals("数学必修一", title)
        // the catalogue: the book's row, then its chapters indented by rank
        assertEquals(listOf("页码：共3页"), row(scenario, R.id.catalogueRecycler, 0).filter { it.startsWith("页码") })
        assertEquals(listOf("    第一章 集合"), row(scenario, R.id.catalogueRecycler, 1))
        println("== BookDetailActivity: $title | ${row(scenario, R.id.catalogueRecycler, 0).joinToString(" | ")} | 第一章 集合")

        // the second page lies in the first chapter
        row(scenario, R.id.bookRecycler, 1)
        scenario.onActivity { a ->
            a.findViewById<RecyclerView>(R.id.bookRecycler).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        }
        val next = AppRun.nextStarted()
        assertEquals(BookPreviewActivity::class.java.name, next?.component?.className)
        // Adapter position 1, the second page, maps to image 2.png, so page images are numbered
        // from 1.
        assertTrue(next!!.getStringExtra("imgUri")!!.endsWith("/res/book/361/img/2.png"))
        assertEquals("book_1_1", next.getStringExtra("bookName"))
    }

    /** The texts of a list's row, scrolled into view. */
    private fun row(scenario: ActivityScenario<BookDetailActivity>, list: Int, position: Int): List<String> {
        // texts stays null while no holder exists at the position, because the safe calls yield
        // null, and the loop ends once the holder is found. If it never appears, the wait's result
        // is ignored and an empty list comes back, which makes the callers' equality checks fail.
        var texts: List<String>? = null
        scenario.onActivity { it.findViewById<RecyclerView>(list).scrollToPosition(position) }
        AppRun.runUntil {
            scenario.onActivity { a ->
                texts = a.findViewById<RecyclerView>(list).findViewHolderForAdapterPosition(position)?.itemView?.let { texts(it) }
            }
            texts != null
        }
        return texts.orEmpty()
    }

    /**
     * Collects the text of every TextView under the view, depth first in child order. Views that
     * are neither a TextView nor a ViewGroup add nothing.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
