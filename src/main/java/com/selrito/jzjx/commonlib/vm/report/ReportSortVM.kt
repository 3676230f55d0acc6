/*
 * Turns several kinds of report beans into a two-level list, with group headers and student rows
 * under them, and publishes it through one shared state flow. All input enters through dispatch,
 * which routes each behavior by type either to a handler that builds the list or to the keyword
 * search. Builders run in viewModelScope and replace the state with copy, so each update keeps
 * fields it does not name. Search reads the keywords and detail list already in the state, so
 * SearchInput and a builder must have run before ConfirmSearch can find anything.
 */
package com.selrito.jzjx.commonlib.vm.report

import android.app.Application
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.viewModelScope
import com.jalrenex.lib.ui.themeColor
import com.jalrenex.lib.util.extension.display
import com.jalrenex.lib.vm.ComposeViewModel
import com.selrito.jzjx.commonlib.data.server.report.ReportCommentBean
import com.selrito.jzjx.commonlib.data.server.report.ReportStuLevelDistBeanV2
import com.selrito.jzjx.commonlib.data.server.report.ReportTempCommentAnlsBean
import com.selrito.jzjx.commonlib.data.server.report.ReportTopStuDistributionBean
import com.selrito.jzjx.commonlib.drive.report.ReportSortUiBehavior
import com.selrito.jzjx.commonlib.drive.report.ReportSortUiState
import com.selrito.jzjx.commonlib.drive.report.RptSortChildEntity
import com.selrito.jzjx.commonlib.drive.report.RptSortParentEntity
import com.selrito.jzjx.commonlib.utils.toPercent
import com.selrito.jzjx.commonlib.utils.LogUtil
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import java.io.Serializable

class ReportSortVM(app: Application) : ComposeViewModel(app) {

    /**
     * Single source of state for the screen; every handler reads the current value and writes back
     * a copy, never mutating it in place.
     */
    val uiState = MutableStateFlow(ReportSortUiState())

    fun dispatch(behavior: ReportSortUiBehavior) {
        // Exhaustive over the behavior types; each branch forwards the behavior's fields unchanged
        // to its handler or writes the keywords straight into the state.
        when (behavior) {
            is ReportSortUiBehavior.Init -> this.init(behavior.bean)
            is ReportSortUiBehavior.InitTopStuDist -> this.initTopStuDistribution(
                behavior.statID,
                behavior.subjectID,
                behavior.bean
            )
            is ReportSortUiBehavior.InitStuLevelDist -> this.handleLevelDist(
                behavior.statID,
                behavior.examID,
                behavior.subjectID,
                behavior.bean
            )
            is ReportSortUiBehavior.SearchInput -> this.uiState.value =
                this.uiState.value.copy(keywords = behavior.keywords)
            is ReportSortUiBehavior.ConfirmSearch -> {
                // A blank query never searches; since contains("") is true for every name, an
                // empty query would otherwise always jump to the first child row.
                if (this.uiState.value.keywords.isBlank()) return
                this.confirmSearch()
            }
        }
    }

    /**
     * Only forwards to handleTopDist with the same arguments.
     */
    private fun initTopStuDistribution(
        statID: Int,
        subjectID: Int,
        bean: ReportTopStuDistributionBean
    ) {
        this.handleTopDist(statID, subjectID, bean)
    }

    /**
     * Chooses the handler by the bean's runtime type; any other Serializable leaves the state
     * unchanged.
     */
    private fun init(bean: Serializable) {
        when (bean) {
            is ReportCommentBean -> this.handlePaperAnls(bean)
            is ReportTempCommentAnlsBean -> this.handleTempAnls(bean)
            else -> {}
        }
    }

    private fun confirmSearch() {
        viewModelScope.launch {
            val list = this@ReportSortVM.uiState.value.detailList

            // Matching is a case-sensitive substring test on child names, and the first group
            // holding any match wins, so later groups with matches are never reached.
            val parent = list.find { it.children.any { child -> child.name.contains(this@ReportSortVM.uiState.value.keywords) } }
            val targetChild = parent?.children?.find { it.name.contains(this@ReportSortVM.uiState.value.keywords) }

            // indexOf returns the first element equal to the found object, so both indices refer
            // to the first occurrence.
            val parentIndex = if (parent != null) list.indexOf(parent) else -1
            val childIndex = if (targetChild != null && parent != null) parent.children.indexOf(targetChild) else -1

            // With no match only a log line is written and no navigation is sent.
            if (parentIndex < 0 || childIndex < 0) {
                LogUtil.i("SearchWTF", "Not")
                return@launch
            }

            // Groups before the target add their child count plus one, and empty groups add two.
            // The target group adds childIndex plus two. Example: groups of 3 children, then 0
            // children, then the target with the match at child 1 give 4 + 2 + 3 = 9.
            var currentIndex = 0

            // Position of the matched row in the flattened list of group headers and their rows
            (0..parentIndex).forEach {
                val item = list[it]
                val chi = item.children
                if (chi.isEmpty()) {
                    currentIndex += 2
                } else {
                    // No earlier group can hold a matching child, so this branch is taken only on
                    // the last pass, when it equals parentIndex.
                    if (targetChild != null && chi.contains(targetChild)) {
                        currentIndex += childIndex + 2
                    } else {
                        currentIndex += chi.size + 1
                    }
                }
            }

            // The computed position is sent as a string through sendNavigation.
            sendNavigation("$currentIndex")
            LogUtil.i("SearchWTF", "$currentIndex")
        }
    }

    private fun handleLevelDist(
        statID: Int,
        examID: Int,
        subjectID: Int,
        bean: ReportStuLevelDistBeanV2
    ) {
        viewModelScope.launch {
            val list = ArrayList<RptSortParentEntity>()
            // A null data list yields an empty group list. Null entries or fields fall back to
            // "--", a student id of -1 and a score of 0.0, so every row is still built.
            list.addAll(bean.data?.map {
                RptSortParentEntity(
                    it?.ratioName ?: "--",
                    themeColor,
                    "共" + (it?.number ?: "--") + "人",
                    "占比：" + (it?.proportion?.toPercent() ?: "--"),
                    it?.studentList?.map { child ->
                        RptSortChildEntity(
                            0,
                            name = child?.studentName ?: "--",
                            desc = (child?.score?.display(1) ?: "--") + "分",
                            "查看学生报告 >",
                            statID = statID,
                            examID = examID,
                            subjectID = subjectID,
                            stuID = child?.studentId ?: -1,
                            score = child?.score ?: 0.0
                        )
                    } ?: emptyList()
                )
            } ?: emptyList())

            // Only title and detailList are replaced; mode and the analysis beans from earlier
            // updates stay as they were.
            this@ReportSortVM.uiState.value = this@ReportSortVM.uiState.value.copy(
                title = "学生等级分布",
                detailList = list
            )
        }
    }

    private fun handleTopDist(
        statID: Int,
        subjectID: Int,
        bean: ReportTopStuDistributionBean
    ) {
        // Builds the same group-and-student shape as handleLevelDist, but the rows carry no examID
        // or score. When data is null, the list stays empty and is still published.
        viewModelScope.launch {
            val list = ArrayList<RptSortParentEntity>()
            bean.data?.let { data ->
                list.addAll(data.map {
                    RptSortParentEntity(
                        label = it?.topName ?: "--",
                        labelColor = themeColor,
                        title = "共" + (it?.number ?: "--") + "人",
                        desc = "占比" + (it?.proportion?.toPercent() ?: "--"),
                        children = it?.studentList?.map { child ->
                            RptSortChildEntity(
                                0,
                                name = child?.studentName ?: "--",
                                desc = (child?.score?.display(1) ?: "--") + "分",
                                "查看学生报告 >",
                                statID = statID,
                                subjectID = subjectID,
                                stuID = child?.studentId ?: -1
                            )
                        }
                            ?: emptyList()
                    )
                })
            }
            // Publishing an empty list when data was null clears any list shown before.
            this@ReportSortVM.uiState.value = this@ReportSortVM.uiState.value.copy(
                title = "全校前N名名单",
                detailList = list
            )
        }
    }

    /**
     * mode = 3 and the bean are published before the grouped list is built. The list arrives in a
     * second, later uiState update.
     */
    private fun handlePaperAnls(bean: ReportCommentBean) {
        viewModelScope.launch {
            // mode and the bean are set first, in a separate update, so observers see them before
            // the list exists.
            this@ReportSortVM.uiState.value =
                this@ReportSortVM.uiState.value.copy(mode = 3, quAnalBean = bean)
            val list = ArrayList<RptSortParentEntity>()
            list.addAll(bean.data?.questionAnswerVOS?.map {
                RptSortParentEntity(
                    label = it?.item ?: "",
                    labelColor = if (bean.data!!.rightAnswer.isNullOrBlank()) {
                        if (it?.item == "满分") Color(0xFF35CD9B) else Color(0xFF00B3FF)
                    } else {
                        if (it?.item == bean.data!!.rightAnswer) {
                            Color(0xFF35CD9B)
                        } else {
                            Color(0xFF00B3FF)
                        }
                    },
                    title = "${it?.total ?: "-"}人",
                    desc = "占比：" + (it?.proportion?.toPercent() ?: "--"),
                    children = it?.studentList?.map { child ->
                        RptSortChildEntity(
                            1,
                            name = child.studentName ?: "",
                            desc = (child.score?.display(1) ?: "--") + "分",
                            "查看原卷 >",
                            clsNum = bean.clsNum,
                            score = child.score ?: 0.0,
                            subjectID = bean.subjectID,
                            isObjective = bean.isObjective,
                            examID = bean.id,
                            stuID = child.studentId ?: -1
                        )
                    } ?: emptyList()
                )
            } ?: emptyList())
            // The second update adds the title and list; if data is null, the list is empty and
            // the title is "--".
            this@ReportSortVM.uiState.value = this@ReportSortVM.uiState.value.copy(
                title = bean.data?.questionOrder ?: "--",
                detailList = list
            )
        }
    }

    private fun handleTempAnls(bean: ReportTempCommentAnlsBean) {
        // Same two-step publishing as handlePaperAnls, but the data and its answer list are
        // non-null types, so no null fallbacks are applied at those levels.
        viewModelScope.launch {
            this@ReportSortVM.uiState.value =
                this@ReportSortVM.uiState.value.copy(mode = 3, quTempAnalBean = bean)
            val list = ArrayList<RptSortParentEntity>()
            list.addAll(bean.data.questionAnswerVOS.map {
                RptSortParentEntity(
                    label = it.item ?: "--",
                    labelColor = if (bean.data.rightAnswer.isNullOrBlank()) {
                        if (it.item == "满分") Color(0xFF35CD9B) else Color(0xFF00B3FF)
                    } else {
                        if (it.item == bean.data.rightAnswer) {
                            Color(0xFF35CD9B)
                        } else {
                            Color(0xFF00B3FF)
                        }
                    },
                    title = "${it.total}人",
                    desc =
                    "占比：" + (it.proportion?.toPercent() ?: "--"),
                    children = it.studentList?.map { child ->
                        RptSortChildEntity(
                            1,
                            name = child.studentName ?: "",
                            desc = if ((child.score ?: -1.0) < 0.0) {
                                "--分"
                            } else {
                                (child.score?.display(1) ?: "--") + "分"
                            },
                            "查看原卷 >",
                            isTemp = true,
                            score = child.score ?: 0.0,
                            subjectID = bean.subjectID,
                            isObjective = bean.isObjective,
                            examID = bean.examID,
                            clsNum = bean.clsNum,
                            stuID = child.studentId ?: -1
                        )
                    } ?: emptyList()
                )
            })
            // The title comes straight from examQuestionNumber, with no "--" fallback as
            // handlePaperAnls has.
            this@ReportSortVM.uiState.value = this@ReportSortVM.uiState.value.copy(
                title = bean.data.examQuestionNumber,
                detailList = list
            )
        }
    }
}
