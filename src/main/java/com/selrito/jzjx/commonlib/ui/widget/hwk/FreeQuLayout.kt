/*
 * Holds the question sections of a free-layout homework form, keeps item numbers continuous across
 * sections, and converts items to and from HwkAssignParams. addQu connects each new FreeQuView's
 * callbacks back to this layout, so adding or deleting an item renumbers all items and a size
 * change refreshes quItemCount. The section and item lists are rebuilt from the current child
 * views on every read, so there is no separate list to keep in sync.
 */
package com.selrito.jzjx.commonlib.ui.widget.hwk

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.view.children
import com.jalrenex.lib.bean.qa.HwkAssignParams
import com.jalrenex.lib.util.ClientUtil
import com.selrito.jzjx.commonlib.utils.DimenUtil

class FreeQuLayout(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    LinearLayoutCompat(context, attrs, defStyleAttr) {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Every instance starts with a choice section followed by a subjective section, so addQu
     * numbers them 1 and 2.
     */
    init {
        addQu(0)
        addQu(1)
    }

    companion object {
        const val QU_CHOICE = 0
        const val QU_SUBJECTIVE = 1
    }

    /**
     * A quType of QU_CHOICE builds a QuChoiceView, and any other value builds a QuSubjView.
     */
    fun addQu(quType: Int) {
        val layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
            setMargins(0, 0, 0, DimenUtil.dpToPx(context, 10f))
        }
        val freeQuLayout =
            if (quType == QU_CHOICE) QuChoiceView(context).apply {
                // The number is the count of existing FreeQuView children plus one, so with two
                // sections already present the new one gets 3.
                setQuNumber(this@FreeQuLayout.children.filterIsInstance<FreeQuView>().toList().size + 1)
            }
            else QuSubjView(context).apply { quNumber = this@FreeQuLayout.children.filterIsInstance<FreeQuView>().toList().size + 1 }

        // The listener's Int argument is ignored and the total is recounted over every section
        // instead.
        freeQuLayout.setOnItemSizeChangedListener {
            quItemCount = quItemSize
        }
        freeQuLayout.layoutParams = layoutParams
        // Tapping add in a section adds an item only to that section.
        freeQuLayout.setOnClickAddListener {
            freeQuLayout.addQuItem()
        }
        freeQuLayout.setOnAddQuItemListener {
            if (ClientUtil.isDebug) Log.i("FreeQuOrder", "ADD")
            // Renumbering walks every section, because adding or deleting an item in one section
            // shifts the numbers in later sections.
            updateQuNumber()
        }
        freeQuLayout.setOnDelQuItemListener {
            if (ClientUtil.isDebug) Log.i("FreeQuOrder", "DEL")
            updateQuNumber()
        }
        addView(freeQuLayout)
    }

    private val quViewList: List<FreeQuView>
        get() = children.filterIsInstance<FreeQuView>().toList()

    private val quItemViewList: List<FreeQuItemView>
        get() {
            val itemList = mutableListOf<FreeQuItemView>()
            for (qu in quViewList) {
                itemList.addAll(qu.getQuItems())
            }
            return itemList
        }

    private val quItemSize: Int
        get() {
            var itemSize = 0
            children.filterIsInstance<FreeQuView>().forEach {
                itemSize += it.getQuItems().size
            }
            return itemSize
        }

    /**
     * Stays 0 until a section fires its size-change callback, and it is writable from outside.
     */
    var quItemCount = 0

    /**
     * Numbers items from 1 in section order, then item order; for example, three choice items and
     * two subjective items become 1–3 and 4–5.
     */
    private fun updateQuNumber() {
        var number = 1
        for (freeQuView in quViewList) {
            freeQuView.getQuItems().forEach {
                it.setQuNumber(number++)
            }
        }
    }

    /**
     * Sections without items are dropped entirely, and questionOrder keeps counting across
     * sections.
     */
    val quItemList: List<HwkAssignParams.HwkAssignParamsQu>
        get() {
            val quList = mutableListOf<HwkAssignParams.HwkAssignParamsQu>()
            var number = 1
            for (freeQuView in quViewList) {
                if (freeQuView.getQuItems().isNotEmpty()) {
                    val quItems = mutableListOf<HwkAssignParams.HwkAssignParamsQuItem>()
                    for (quItem in freeQuView.getQuItems()) {
                        // Subjective items send only their type and score, while every other type
                        // takes the choice branch and also sends the answer and option count.
                        if (freeQuView.getQuType() == QU_SUBJECTIVE) {
                            quItems.add(
                                HwkAssignParams.HwkAssignParamsQuItem(
                                    questionTypeId = 1,
                                    questionOrder = number++,
                                    questionScore = quItem.getQuScore()
                                )
                            )
                        } else {
                            quItems.add(
                                HwkAssignParams.HwkAssignParamsQuItem(
                                    questionTypeId = 0,
                                    questionOrder = number++,
                                    questionScore = quItem.getQuScore(),
                                    questionAnswer = quItem.getQuAnswer(),
                                    optionCount = quItem.getQuOptionCount()
                                )
                            )
                        }
                    }
                    val qu = HwkAssignParams.HwkAssignParamsQu(
                        questionTypeId = freeQuView.getQuType(),
                        questionList = quItems
                    )
                    quList.add(qu)
                }
            }
            return quList
        }

    /**
     * Each choice group is appended to the first QuChoiceView and each subjective group to the
     * first QuSubjView, so several groups of one type merge into one section. Groups with other
     * type ids, or whose kind of section is absent, are skipped.
     */
    fun parseQuList(quList: List<HwkAssignParams.HwkAssignParamsQu>) {
        quList.filter { it.questionTypeId == QU_CHOICE }.run {
            quViewList.firstOrNull { it is QuChoiceView }?.apply {
                this@run.forEach { qu ->
                    qu.questionList.forEach { item ->
                        addQuItem(item)
                    }
                }
            }
        }
        quList.filter { it.questionTypeId == QU_SUBJECTIVE }.run {
            quViewList.firstOrNull { it is QuSubjView }?.apply {
                this@run.forEach { qu ->
                    qu.questionList.forEach { item ->
                        addQuItem(item)
                    }
                }
            }
        }
    }
}
