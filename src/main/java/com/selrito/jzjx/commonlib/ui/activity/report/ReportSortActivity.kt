/*
 * Shows a ranked report as groups of student rows under colored header rows, with a search box
 * that highlights matching names and can scroll the list to a position, and sends row actions to a
 * student report or paper screen. The companion starters put IDs and a Serializable bean into the
 * intent. On creation the activity reads them back and, depending on the bean's runtime type,
 * dispatches one of three init behaviors to ReportSortVM. The view model then drives the screen
 * through uiState (title, keywords, detailList, mode, quAnalBean) and sends scroll requests
 * through uiNotification, which are applied to the list's LazyListState.
 */
package com.selrito.jzjx.commonlib.ui.activity.report

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Divider
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import com.jalrenex.lib.RemasterActivity
import com.jalrenex.lib.router.ReportModuleRouter
import com.jalrenex.lib.state.LifecycleEffect
import com.jalrenex.lib.ui.InitScreen
import com.jalrenex.lib.ui.SearchTextField
import com.jalrenex.lib.ui.TitleBar
import com.jalrenex.lib.ui.clickNoRipple
import com.jalrenex.lib.ui.fontBlack
import com.jalrenex.lib.ui.pt
import com.jalrenex.lib.ui.space1_5x
import com.jalrenex.lib.ui.space2x
import com.jalrenex.lib.ui.spt
import com.jalrenex.lib.ui.themeColor
import com.jalrenex.lib.ui.whiteF7
import com.jalrenex.lib.ui.widget.EmptyView
import com.jalrenex.lib.ui.widget.TextView
import com.selrito.jzjx.commonlib.data.server.report.ReportStuLevelDistBeanV2
import com.selrito.jzjx.commonlib.data.server.report.ReportTopStuDistributionBean
import com.selrito.jzjx.commonlib.drive.report.ReportSortUiBehavior
import com.selrito.jzjx.commonlib.drive.report.RptSortChildEntity
import com.selrito.jzjx.commonlib.drive.report.RptSortParentEntity
import com.selrito.jzjx.commonlib.vm.report.ReportSortVM
import java.io.Serializable
import kotlinx.coroutines.flow.receiveAsFlow

class ReportSortActivity : RemasterActivity() {

    /**
     * Filled only from the "classNum" extra, so it stays null when the screen is opened through
     * start or startTopStuDist; used as the fallback class number when a child row has a blank
     * clsNum.
     */
    var defClassNum :String? = null

    @Composable
    override fun InitCompose() {
        InitScreen()
        // viewModel() without a key returns the activity-scoped instance, so the same VM and its
        // state survive recomposition.
        val vm: ReportSortVM = viewModel()
        val uiState = vm.uiState.collectAsState()
        val context = LocalContext.current

        // Missing int extras read back as -1; for example, startTopStuDist never puts examID, so
        // it reads -1 here, though InitTopStuDist does not take it.
        LifecycleEffect(
            onCreate = {
                val statID = intent.getIntExtra("statID", -1)
                val examID = intent.getIntExtra("examID", -1)
                val subjectID = intent.getIntExtra("subjectID", -1)
                defClassNum = intent.getStringExtra("classNum")

                when (val bean = intent.getSerializableExtra("bean")) {
                    is ReportStuLevelDistBeanV2 -> {
                        // The level-distribution bean is the only case that also forwards examID.
                        vm.dispatch(
                            ReportSortUiBehavior.InitStuLevelDist(
                                statID = statID,
                                examID = examID,
                                subjectID = subjectID,
                                bean = bean
                            )
                        )
                    }

                    is ReportTopStuDistributionBean -> {
                        // Top-student beans are checked after ReportStuLevelDistBeanV2, so a bean
                        // is matched by the first branch whose type it satisfies.
                        vm.dispatch(
                            ReportSortUiBehavior.InitTopStuDist(
                                statID = statID,
                                subjectID = subjectID,
                                bean = bean
                            )
                        )
                    }

                    else -> {
                        // A null bean dispatches nothing, leaving uiState at whatever the view
                        // model starts with.
                        if (bean != null) vm.dispatch(ReportSortUiBehavior.Init(bean))
                    }
                }

            })

        // Created here rather than inside LazyColumn so the notification collector below scrolls
        // the same list the user sees.
        val detailListState = rememberLazyListState()

        // The constant key starts this collector once and keeps it across recompositions;
        // receiveAsFlow means each notification is taken by one collector only.
        LaunchedEffect(key1 = "notification") {
            vm.uiNotification.receiveAsFlow().collect {
                //行为 3:滚动列表到 msg 指定的位置
                if (it.behavior == 3) {
                    // Swallows the NumberFormatException from toInt when msg is not numeric, and
                    // any failure from the scroll itself.
                    try {
                        // A null msg skips scrolling. The number is treated as 1-based when
                        // positive: "5" scrolls to item index 4, while "0" scrolls to index 0.
                        // Indexes count every LazyColumn item, including group headers and empty
                        // placeholders, not students only.
                        it.msg?.toInt()?.let { num ->
                            if (num > 0) {
                                detailListState.scrollToItem(num - 1)
                            } else {
                                detailListState.scrollToItem(num)
                            }
                        }

                    } catch (_: Exception) {
                    }
                }
            }
        }

        Surface(modifier = Modifier.fillMaxSize()) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .navigationBarsPadding(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {

                //标题
                TitleBar(title = uiState.value.title, onBack = { finish() })

                //搜索栏
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(Color.White)
                        .padding(horizontal = space2x, vertical = space1_5x),
                    contentAlignment = Alignment.TopStart,
                ) {
                    // Each keystroke dispatches SearchInput and the field shows keywords read back
                    // from uiState, so the displayed text is always what the view model holds.
                    SearchTextField(
                        modifier = Modifier.fillMaxWidth(),
                        value = uiState.value.keywords,
                        onValueChange = { vm.dispatch(ReportSortUiBehavior.SearchInput(it)) },
                        placeholder = "搜索学生姓名可定位到学生",
                        onSearch = { vm.dispatch(ReportSortUiBehavior.ConfirmSearch) },
                    )
                }

                //是否有数据
                if (uiState.value.detailList.isEmpty()) {
                    // Rendered above the LazyColumn, which is still laid out and takes the
                    // remaining height through its weight.
                    EmptyView()
                }

                //列表
                LazyColumn(
                    modifier = Modifier.fillMaxWidth().weight(1f),
                    state = detailListState,
                    contentPadding = PaddingValues(top = space2x)
                ) {
                    // Each parent yields one header item followed by one item per child, or by one
                    // empty item when it has none. Two parents with 2 and 0 children give five
                    // items: header, child, child, header, empty.
                    uiState.value.detailList.forEach { parent ->
                        item {
                            // Header and its divider share one item, so a scroll index lands on
                            // the header row.
                            ParentItem(parent)
                            Divider()
                        }
                        if (parent.children.isEmpty()) {
                            // Adds an item with no content so a childless parent still contributes
                            // exactly two items.
                            item { }
                        } else {
                            parent.children.forEachIndexed { childIndex, child ->
                                item {
                                    // The callback receives the child's behavior code; codes other
                                    // than 0 and 1 match no branch and do nothing.
                                    ChildItem(uiState.value.keywords, child) {
                                        when (it) {
                                            0 -> {
                                                //查看报告 -> 使用自己的班级号,如未指定班级则使用默认班级
                                                val statID = child.statID
                                                val examID = child.examID
                                                // Blank clsNum falls back to defClassNum, and to an
                                                // empty string when that is also null.
                                                val classNum = child.clsNum.ifBlank { defClassNum ?: "" }
                                                val subjectID = child.subjectID
                                                val stuID = child.stuID
                                                // examMode is fixed at 1 and schoolID and classType
                                                // are always null from this screen.
                                                ReportModuleRouter.startStuReportForTch(
                                                    context = context,
                                                    examMode = 1,
                                                    schoolID = null,
                                                    classType = null,
                                                    statID = statID,
                                                    examID = examID,
                                                    classNum = classNum,
                                                    subjectID = subjectID,
                                                    stuID = stuID
                                                )
                                            }

                                            // stdAns is built from the whole list, not only the
                                            // clicked group.
                                            1 -> {
                                                //查看试卷
                                                //如果全部都是负数成绩,则传空列表,否则传所有学生的学号与成绩
                                                val stdAns = if (parent.children.all { c -> c.score < 0 }) {
                                                    // Chosen when every child of the clicked parent has
                                                    // a negative score; the parent is non-empty here
                                                    // because a child was clicked.
                                                    emptyList()
                                                } else {
                                                    // Otherwise every child of every parent is paired,
                                                    // negatives included: groups A(80, -1) and B(90)
                                                    // give [(A1, 80), (A2, -1), (B1, 90)].
                                                    uiState.value.detailList
                                                        .flatMap { pc -> pc.children }
                                                        .map { pc -> pc.stuID to pc.score }
                                                }

                                                // Mode 3 also passes quAnalBean, which this branch
                                                // reads with a non-null assertion.
                                                if (uiState.value.mode == 3) {
                                                    //mode 为 3 时带上 quAnalBean
                                                    ReportStuPaperActivity.startQuAnal(
                                                        context = context,
                                                        examID = child.examID,
                                                        clsNum = child.clsNum,
                                                        subjectID = child.subjectID,
                                                        stuID = child.stuID,
                                                        stdAans = stdAns,
                                                        bean = uiState.value.quAnalBean!!
                                                    )
                                                } else {
                                                    // All other modes open the paper screen without the
                                                    // analysis bean.
                                                    ReportStuPaperActivity.start(
                                                        context = context,
                                                        examID = child.examID,
                                                        clsNum = child.clsNum,
                                                        subjectID = child.subjectID,
                                                        stuID = child.stuID,
                                                        stdAns = stdAns
                                                    )
                                                }


                                            }
                                        }
                                    }
                                    // Divides children inside a group, and after the last child
                                    // leaves a gap of space2x before the next header instead of a
                                    // line.
                                    if (childIndex != parent.children.lastIndex) {
                                        Divider()
                                    } else {
                                        Spacer(modifier = Modifier.height(space2x))
                                    }
                                }

                            }
                        }


                    }
                }

            }
        }

    }

    /**
     * Lays out one header row: a pill label filled with labelColor, at least 58 by 24 pt, then the
     * title taking all remaining width, then the description at the end.
     */
    @Composable
    fun ParentItem(entity: RptSortParentEntity) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White)
                .padding(space2x),
            horizontalArrangement = Arrangement.spacedBy(space1_5x),
            verticalAlignment = Alignment.CenterVertically
        ) {
            //标签
            TextView(
                modifier = Modifier
                    .defaultMinSize(
                        minWidth = 58.pt,
                        minHeight = 24.pt,
                    )
                    .background(color = entity.labelColor, shape = CircleShape),
                text = entity.label,
                color = Color.White,
                fontSize = 12.spt,
            )

            //名称
            Text(
                modifier = Modifier.weight(1f),
                text = entity.title,
                fontSize = 12.spt,
            )

            //描述
            Text(
                text = entity.desc,
                fontSize = 12.spt,
            )
        }
    }

    /**
     * Lays out one student row. Name and description split the free width 3 to 6, and the
     * description is right-aligned for temp rows and left-aligned otherwise.
     */
    @Composable
    fun ChildItem(keywords: String, entity: RptSortChildEntity, onClick: (Int) -> Unit) {
        // contains("") is true for every name, so the isNotBlank check keeps an empty search from
        // highlighting all rows; matching is a case-sensitive substring test.
        fun checkKeywordsClass(pc: String) =
            pc.contains(keywords) && keywords.isNotBlank()
        // A matching row gets the whiteF7 background and its name in themeColor; the two checks
        // use the same function so they always agree.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(if (checkKeywordsClass(entity.name)) whiteF7 else Color.White)
                .padding(space2x),
            horizontalArrangement = Arrangement.spacedBy(space1_5x),
            verticalAlignment = Alignment.CenterVertically
        ) {
            //姓名
            TextView(
                modifier = Modifier.weight(3f),
                text = entity.name,
                fontSize = 12.spt,
                color = if (checkKeywordsClass(entity.name)) themeColor else fontBlack,
                textAlign = Alignment.CenterStart,
            )

            //描述
            TextView(
                modifier = Modifier.weight(6F),
                text = entity.desc,
                fontSize = 12.spt,
                textAlign = if (entity.isTemp) Alignment.CenterEnd else Alignment.CenterStart,
            )

            //末尾的跳转名称
            if (!entity.isObjective && !entity.isTemp) {
                // The action link appears only for rows that are neither objective nor temp, and
                // tapping it passes the row's behavior code without a ripple.
                Text(
                    text = entity.behaviorName,
                    fontSize = 12.spt,
                    modifier = Modifier.clickNoRipple { onClick(entity.behavior) }
                )
            }
        }
    }

    companion object {
        /**
         * Puts only the bean, so every ID reads back as -1 and the init branch depends on the
         * bean's type alone.
         */
        fun start(context: Context?, bean: Serializable) {
            // `context ?: return` exits before any intent is created.
            val intent = Intent(context ?: return, ReportSortActivity::class.java)
            intent.putExtra("bean", bean)
            // A null context returns before the intent is built, so the call quietly does nothing.
            context?.startActivity(intent)
        }

        /**
         * Puts no examID or classNum, so defClassNum stays null and child rows need their own
         * clsNum for the report link.
         */
        fun startTopStuDist(context: Context?, statID: Int, subjectID: Int, bean: ReportTopStuDistributionBean) {
            val intent = Intent(context ?: return, ReportSortActivity::class.java)
            intent.putExtra("statID", statID)
            intent.putExtra("subjectID", subjectID)
            intent.putExtra("bean", bean)
            context?.startActivity(intent)
        }


        /**
         * The only starter that supplies classNum, which becomes defClassNum for rows without a
         * class number.
         */
        fun startStuLevelDist(
            context: Context?,
            statID: Int,
            examID: Int,
            subjectID: Int,
            classNum: String,
            bean: ReportStuLevelDistBeanV2
        ) {
            val intent = Intent(context ?: return, ReportSortActivity::class.java)
            intent.putExtra("statID", statID)
            intent.putExtra("examID", examID)
            intent.putExtra("subjectID", subjectID)
            intent.putExtra("classNum", classNum)
            intent.putExtra("bean", bean)
            context?.startActivity(intent)
        }
    }


}
