/*
 * Backs a distribution-list screen of an exam report. `dispatch` turns user intents into state
 * changes, and a family of suspend refresh methods choose a report API by exam mode, `distMode` or
 * `source`, then flatten the response into `distList`. `Init` copies the request parameters into
 * `internalState`, which the refresh methods read at call time. `infoState` carries the title, the
 * typed keywords and a loading state that goes to LOADING before the request and to ERROR, EMPTY
 * or IDLE at the end. Rows follow one pattern per band or group: a `ParentEntity` with count and
 * share, then `ChildEntity` students, table `RowEntity` lines or a single `EmptyEntity`. Four
 * refreshes clear `distList` before filling it, while the rest append to what it already holds.
 */
package com.jalrenex.report.vm

import android.app.Application
import androidx.compose.runtime.mutableStateListOf
import androidx.lifecycle.viewModelScope
import com.jalrenex.lib.entity.FilterEntityV2
import com.jalrenex.lib.enums.EnumUtil
import com.jalrenex.lib.enums.ExamModeDef
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.ui.widget.tablev2.RowCells
import com.jalrenex.lib.ui.widget.tablev2.TableConfig
import com.jalrenex.lib.util.extension.percent
import com.jalrenex.lib.vm.ComposeViewModel
import com.jalrenex.report.api.report.ApiUnionManager
import com.jalrenex.report.driver.DistIntent
import com.jalrenex.report.driver.DistUiState
import com.jalrenex.report.entity.DistEntity
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.jalrenex.lib.ui.whiteF5
import com.jalrenex.lib.util.extension.rank
import com.jalrenex.lib.util.extension.scaleNumber
import com.jalrenex.report.api.report.ApiNewUnionManager
import com.jalrenex.report.api.report.ApiClassManager
import com.jalrenex.report.api.report.ApiCourseManager
import com.jalrenex.report.api.report.ApiNewClassManager
import com.jalrenex.report.bean.newncee.cls.TopStuBean
import com.jalrenex.report.api.report.ApiSchoolManager
import com.jalrenex.report.api.report.ApiNewSchoolManager
import com.jalrenex.report.api.report.ApiNewResearchManager
import com.jalrenex.report.api.report.ApiResearchManager
import com.jalrenex.report.bean.newncee.cls.RatioDistUnionBean
import kotlinx.coroutines.flow.combine

/**
 * The three state flows and `distList` are public and writable, and the suspend refresh methods
 * write them directly from whatever coroutine runs them.
 */
class DistVM(app: Application) : ComposeViewModel(app) {
    /**
     * Request parameters copied from the `Init` intent, plus the confirmed keywords; every API
     * call below reads its IDs from the current value, so a refresh uses whatever `Init` last
     * stored.
     */
    val internalState = MutableStateFlow(DistUiState.InternalState())
    /**
     * Holds the screen title, the keywords as typed and the loading state; the refresh methods
     * replace it with `copy`, so fields they do not name are kept.
     */
    val infoState = MutableStateFlow(DistUiState.InfoState())
    /**
     * Filter sheet visibility, the generated class filter and the selected class item; only the
     * two high-score refreshes build `classFilter` or read `cls`.
     */
    val filterState = MutableStateFlow(DistUiState.FilterState())

    /**
     * Flat, ordered list of rows for the screen; as a Compose snapshot list, each add or clear is
     * observed by composition that reads it.
     */
    val distList = mutableStateListOf<DistEntity>()

    /**
     * Handles one intent; all branches update state synchronously, and only `Init` and
     * `ConfirmFilter` start work in `viewModelScope`, which is cancelled when the ViewModel is
     * cleared.
     */
    fun dispatch(intent: DistIntent) {
        when (intent) {
            is DistIntent.Init -> {
                // `isOri` is derived here rather than passed in: `source` 1 gives true, and so
                // does a subject for which `EnumUtil.isConstSubject` holds, whatever its source;
                // for example, source 2 with a non-constant subject gives false.
                internalState.value = internalState.value.copy(
                    isDisplayRank = intent.isDisplayRank,
                    distMode = intent.distMode,
                    statID = intent.statID,
                    examID = intent.examID,
                    schoolID = intent.schoolID,
                    classNum = intent.classNum,
                    examMode = intent.examMode,
                    source = intent.source,
                    classType = intent.classType,
                    isOri = intent.source == 1 || EnumUtil.isConstSubject(intent.subjectID),
                    subjectID = intent.subjectID,
                    categoryID = intent.categoryID,
                    rank = intent.rank,
                )

                // The state copy above finishes before this coroutine starts, so `loadDistInit`
                // sees the new parameters.
                viewModelScope.launch {
                    loadDistInit(intent)
                }
            }

            is DistIntent.InputKeywords -> {
                // Typing changes only the displayed keywords; nothing reaches `internalState`
                // until `ConfirmSearch`.
                infoState.value = infoState.value.copy(keywords = intent.value)
            }

            is DistIntent.ConfirmSearch -> {
                // Copies the typed keywords into `internalState`; this branch starts no reload
                // itself.
                internalState.value = internalState.value.copy(
                    keywords = infoState.value.keywords
                )
            }

            is DistIntent.ShowFilter -> {
                // Only toggles sheet visibility; the selection in `cls` is left as it is.
                filterState.value = filterState.value.copy(isShow = intent.isShow)
            }

            is DistIntent.SelectFilter -> {
                // Only items whose `parentID` is `FilterEntityV2.CLASS` are stored; a null item or
                // any other parent ID changes nothing. The selection takes effect only after
                // `ConfirmFilter` reloads.
                when (intent.item?.parentID) {
                    FilterEntityV2.CLASS -> {
                        filterState.value = filterState.value.copy(cls = intent.item)
                    }
                }
            }

            is DistIntent.ConfirmFilter -> {
                // The sheet is hidden inside the coroutine before the reload starts, so it closes
                // while the request is still running.
                viewModelScope.launch {
                    filterState.value = filterState.value.copy(isShow = false)

                    when (internalState.value.distMode) {
                        // `distMode` 9 is the only mode that reloads on filter confirmation; for
                        // any other mode, confirming just closes the sheet.
                        9 -> {
                            // Assign-type exams go to the new union API, which also takes
                            // `categoryID`; other exams use the older union endpoint.
                            if (ExamModeDef.isAssign(internalState.value.examMode)) {
                                refreshNewUnionHighScoreMass()
                            } else {
                                refreshUnionHighScoreMass()
                            }
                        }

                        else -> {}
                    }
                }
            }
        }
    }

    /**
     * Builds one table per class group: group header, column header, then one row per student with
     * 1-based index, name, score and optional rank columns. The class filter built on the first
     * successful load narrows which groups are shown.
     */
    suspend fun refreshUnionHighScoreMass() {
        // LOADING and the title are set before the request, so the old rows stay visible until the
        // response arrives.
        infoState.value = infoState.value.copy(loadingState = LoadingState.LOADING, title = "高分群体")

        // A null `schoolID` is sent as -1; `rank` comes straight from the `Init` intent.
        val bean = ApiUnionManager.highScoreMass(
            internalState.value.statID,
            internalState.value.schoolID ?: -1,
            internalState.value.rank
        )

        // The list is cleared after the response and before the success check, so a failed request
        // also leaves the list empty.
        distList.clear()

        if (bean.isSuccess) {
            // Students are collected across every group, including the aggregate groups skipped
            // further down, so a rank that appears only in an aggregate group still turns its
            // column on.
            val students = bean.data
                ?.asSequence()
                ?.filterNotNull()
                ?.flatMap {
                    it.students?.asSequence()
                        ?.filterNotNull() ?: emptySequence()
                }?.toList().orEmpty()

            // A rank column is shown when any student has a rank other than -1
            val isSchoolRankVisible = students.any { it.schoolRank != -1 }
            // Decided once for the whole response, so every group's table gets the same columns.
            val isUnionRankVisible = students.any { it.unionRank != -1 }

            // The filter is built only while `classFilter` is still null; reloads from
            // `ConfirmFilter` keep both the options and the current selection.
            if (filterState.value.classFilter == null) {
                // `groupBy` keeps first-seen key order, so for groups with class numbers A, B, A
                // the children become (0, A, A) and (1, B, B); a null class number is dropped.
                val classList = bean.data
                    ?.asSequence()
                    ?.filterNotNull()
                    ?.groupBy { it.classNum }
                    ?.keys
                    ?.asSequence()
                    ?.filterNotNull()
                    ?.mapIndexed { index, clsName ->
                        Triple(index, clsName, clsName)
                    }?.toList().orEmpty()
                // `cls` then starts as the first child of the generated filter, and the group
                // filter below matches groups against that item's key.
                val classFilter = FilterEntityV2.genFilterWithAll(FilterEntityV2.CLASS, "班级", allName = "全部班级", children = classList)
                filterState.value = filterState.value.copy(
                    classFilter = classFilter,
                    cls = classFilter.children.firstOrNull()
                )
            }

            // A single list instance is shared by the header and every data row's `TableConfig`,
            // so all rows split the width the same way.
            val weightList = mutableListOf<Float>()

            // Three fixed columns, plus one for each visible rank; the data rows add cells under
            // the same two flags, so cell counts line up.
            val header = RowCells.fastRow {
                add("序号")
                add("姓名")
                add("分数")

                if (isSchoolRankVisible) {
                    add("校内排名")
                }

                if (isUnionRankVisible) {
                    add("统考排名")
                }
            }

            // One equal weight per header cell; with both ranks visible there are 5 cells and the
            // weights are [1, 1, 1, 1, 1].
            repeat(header.cells.size) {
                weightList.add(1f)
            }

            bean.data
                ?.asSequence()
                ?.filterNotNull()
                ?.filter {
                    // The aggregate groups with these three class numbers are dropped from the
                    // table, though they still count toward the rank flags above.
                    it.classNum != "整体" && it.classNum != "本校" && it.classNum != "整体高位班级"
                }
                ?.filter {
                    // With no selected item or a null key, `let` yields null, and null != false
                    // keeps every group; otherwise only groups whose `classNum` equals the key's
                    // string form stay.
                    filterState.value.cls?.key?.let { clsKey -> it.classNum == clsKey.toString() } != false
                }?.forEach {
                    // Total falls back to 0 and the share to "-", so a group with missing figures
                    // still gets its header row.
                    distList += DistEntity.ParentEntity(
                        title = it.classNum ?: "-",
                        label = "共${it.total ?: 0}人",
                        desc = "占比${it.proportion?.percent() ?: "-"}"
                    )

                    val studentList = it.students
                        ?.asSequence()
                        ?.filterNotNull()
                        ?.toList().orEmpty()

                    // A group without students gets one empty row in place of a table, and no
                    // column header.
                    if (studentList.isEmpty()) {
                        distList += DistEntity.EmptyEntity()
                    }

                    // The column header is added only before index 0, so it appears once per group
                    // and only when that group has students.
                    studentList.forEachIndexed { studentIndex, student ->
                        if (studentIndex == 0) {
                            distList += DistEntity.RowEntity(
                                row = header,
                                config = TableConfig(weightList),
                                isStart = true,
                                isEnd = false
                            )
                        }

                        // Besides its visible cells, each row carries the student ID and name in
                        // `rowIntData` and `rowStringData`.
                        val dataRow = RowCells.fastRow {
                            rowIntData = student.studentId
                            rowStringData = student.name
                            // Index shown 1-based within its group: the third student displays 3.
                            add(studentIndex + 1)
                            add(student.name)
                            add(student.score?.scaleNumber())

                            if (isSchoolRankVisible) {
                                add(student.schoolRank?.rank())
                            }

                            if (isUnionRankVisible) {
                                add(student.unionRank?.rank())
                            }
                        }

                        // `isEnd` marks the last student; for 3 students the group yields parent,
                        // header (start), row 1, row 2, row 3 (end).
                        distList += DistEntity.RowEntity(
                            row = dataRow,
                            config = TableConfig(weightList),
                            isStart = false,
                            isEnd = studentIndex == studentList.lastIndex
                        )
                    }
                }
        }

        // Every group that passes the filters adds at least a parent row, so EMPTY appears only
        // when no group passed or the response had none.
        infoState.value = infoState.value.copy(
            loadingState = when {
                // The server message is stored on the ERROR value with `apply` before it goes into
                // the state copy.
                !bean.isSuccess -> LoadingState.ERROR.apply { message = bean.msg }
                distList.isEmpty() -> LoadingState.EMPTY
                else -> LoadingState.IDLE
            }
        )
    }

    /**
     * 刷新新联考-高分群体
     */
    suspend fun refreshNewUnionHighScoreMass() {
        // Same group, header and student layout as the older union method, except that rank
        // columns also depend on `isDisplayRank`, the header has a background and no index column,
        // and an empty result ends in ERROR.
        infoState.value = infoState.value.copy(loadingState = LoadingState.LOADING, title = "高分群体")
        // Unlike the older endpoint this also sends `categoryID`; a null `schoolID` becomes -1.
        val bean = ApiNewUnionManager.highScoreMass(
            internalState.value.statID, internalState.value.schoolID ?: -1, internalState.value.categoryID, internalState.value.rank
        )
        distList.clear()
        if (bean.isSuccess) {
            // A rank column is shown only if at least one student has a rank other than -1
            val hasSchoolRank = bean.data?.filterNotNull()?.flatMap { it.students?.filterNotNull().orEmpty() }.orEmpty().any { it.schoolRank != -1 }
            val hasUnionRank = bean.data?.filterNotNull()?.flatMap { it.students?.filterNotNull().orEmpty() }.orEmpty().any { it.unionRank != -1 }
            if (filterState.value.classFilter == null) {
                // Same first-seen, null-dropping class list as the older method; here the all
                // option is built with `allID` 0.
                val items = bean.data?.filterNotNull()?.groupBy { it.classNum }?.keys?.filterNotNull()?.mapIndexed { index, s -> Triple(index, s, s) }.orEmpty()
                val tmpFilter = FilterEntityV2.genFilterWithAll(FilterEntityV2.CLASS, "班级", allName = "全部班级", allID = 0, children = items)
                filterState.value = filterState.value.copy(classFilter = tmpFilter, cls = tmpFilter.children.firstOrNull())
            }
            // Rank headers are added only when `isDisplayRank` is true and that rank occurs; the
            // data rows below follow the same two checks, so cell counts match.
            val schooRankRow = RowCells.fastRow {
                rowBackground = whiteF5
                add("姓名")
                add("总分")
                if (internalState.value.isDisplayRank) {
                    if (hasSchoolRank) add("校排名")
                    if (hasUnionRank) add("整体排名")
                }
            }
            // Produces one weight 1f per header cell, e.g. 4 cells give [1, 1, 1, 1], shared by
            // every row of every group.
            val columnWeight = mutableListOf<Float>().apply { for (i in 0..<schooRankRow.cells.size) add(1f) }
            bean.data
                ?.filterNotNull()
                ?.filter { it.classNum != "整体" && it.classNum != "本校" && it.classNum != "整体高位班级" }
                ?.filter { filterState.value.cls?.key == null || it.classNum == filterState.value.cls?.key?.toString() }
                .orEmpty()
                .forEach {
                    // Total here falls back to the string "0"; the rendered label is the same as
                    // with the number 0.
                    distList.add(DistEntity.ParentEntity(title = it.classNum ?: "-", label = "共${it.total ?: "0"}人", desc = "占比${it.proportion?.percent() ?: "-"}"))
                    val data = it.students?.filterNotNull().orEmpty()
                    if (data.isEmpty()) distList.add(DistEntity.EmptyEntity())
                    data.forEachIndexed { stuIndex, stu ->
                        if (stuIndex == 0) distList.add(
                            DistEntity.RowEntity(
                                row = schooRankRow, config = TableConfig(spans = columnWeight), isStart = true, isEnd = false
                            )
                        )
                        // Each data row has name, scaled score and the enabled rank cells, and
                        // carries the student ID and name as row data.
                        distList.add(
                            DistEntity.RowEntity(
                                row = RowCells.fastRow {
                                    rowIntData = stu.studentId
                                    rowStringData = stu.name
                                    add(stu.name)
                                    add(stu.score?.scaleNumber())
                                    if (internalState.value.isDisplayRank) {
                                        if (hasSchoolRank) add(stu.schoolRank?.rank())
                                        if (hasUnionRank) add(stu.unionRank?.rank())
                                    }
                                },
                                config = TableConfig(spans = columnWeight),
                                isStart = false,
                                isEnd = stuIndex == data.lastIndex
                            )
                        )
                    }
                }
        }
        // A failure sets ERROR with the server message; a successful but empty result also sets
        // ERROR, with no message assigned here, rather than EMPTY.
        infoState.value = infoState.value.copy(
            loadingState = if (!bean.isSuccess) LoadingState.ERROR.apply { message = bean.msg }
            else if (distList.isNotEmpty()) LoadingState.IDLE else LoadingState.ERROR
        )
    }

    /**
     * 刷新数据
     */
    suspend fun refreshStuLevelDist() {
        // Lists students per level band; `distList` is not cleared here, so the bands are appended
        // after any rows already in it.
        infoState.value = infoState.value.copy(
            title = "学生等级分布",
            loadingState = LoadingState.LOADING
        )
        // `distMode` 7 uses the class endpoint and any other mode the course endpoint, with the
        // same four arguments.
        val response = if (internalState.value.distMode == 7) {
            ApiClassManager.stuLevelDist(
                internalState.value.statID,
                internalState.value.schoolID,
                internalState.value.classNum,
                internalState.value.subjectID
            )
        } else {
            ApiCourseManager.stuLevelDist(
                internalState.value.statID,
                internalState.value.schoolID,
                internalState.value.classNum,
                internalState.value.subjectID
            )
        }
        // On failure nothing is added; the final state is then ERROR with the server message.
        if (response.isSuccess) {
            response.data?.filterNotNull()?.forEach {
                distList.add(
                    DistEntity.ParentEntity(
                        title = it.ratioName ?: "-",
                        label = "共${it.number ?: 0}人",
                        desc = "占比：${it.proportion?.percent() ?: "-"}"
                    )
                )
                // A band whose student list is null, empty or all nulls gets one empty row.
                val students = it.studentList?.filterNotNull()
                if (!students.isNullOrEmpty()) {
                    // Scores are shown with scale 1 plus the unit suffix, or "-" when missing; a
                    // missing student ID becomes -1.
                    distList.addAll(students.map { item ->
                        DistEntity.ChildEntity(
                            stuID = item.studentId ?: -1,
                            title = item.studentName ?: "-",
                            label = "${item.score?.scaleNumber(1) ?: "-"}分",
                            desc = "查看学生报告"
                        )
                    })
                } else {
                    distList.add(DistEntity.EmptyEntity())
                }
            }
        }
        // EMPTY here means no rows at all, including rows that were already in `distList` before
        // this call.
        infoState.value = infoState.value.copy(
            loadingState = when {
                !response.isSuccess -> LoadingState.ERROR.apply { this.message = response.msg }
                distList.isEmpty() -> LoadingState.EMPTY
                else -> LoadingState.IDLE
            }
        )
    }

    /**
     * 刷新数据
     */
    suspend fun refreshSchoolFrontDist() {
        // Sets only LOADING and the title itself; the final loading state is written by whichever
        // handler processes the response. Rows are appended without clearing.
        infoState.value = infoState.value.copy(
            title = "全校前N名名单",
            loadingState = LoadingState.LOADING
        )
        // Assign-type exams use the new class endpoint, which takes no school ID; otherwise
        // `distMode` picks the older class or course endpoint.
        if (ExamModeDef.isAssign(internalState.value.examMode)) {
            val response = ApiNewClassManager.topStudent(
                internalState.value.statID,
                internalState.value.classNum,
                internalState.value.subjectID
            )
            handleNewResult(response)
        } else {
            // `distMode` 6 selects the class endpoint; every other mode falls to the course
            // endpoint.
            if (internalState.value.distMode == 6) {
                val response = ApiClassManager.schoolFrontDist(
                    internalState.value.statID,
                    internalState.value.schoolID,
                    internalState.value.classNum,
                    internalState.value.subjectID
                )
                handleOldResult(response)
            } else {
                val response = ApiCourseManager.schoolFrontDist(
                    internalState.value.statID,
                    internalState.value.schoolID,
                    internalState.value.classNum,
                    internalState.value.subjectID
                )
                handleOldResult(response)
            }
        }
    }

    /**
     * Reads `data` whether or not the request succeeded, then sets the state. Each group uses the
     * original-class count, share, students and scores when `isOri` is true, and the plain fields
     * otherwise.
     */
    private fun handleNewResult(response: TopStuBean) {
        response.data?.filterNotNull()?.forEach {
            distList.add(
                DistEntity.ParentEntity(
                    title = it.name ?: "-",
                    label = if (internalState.value.isOri) {
                        "共${it.totalOri ?: 0}人"
                    } else {
                        "共${it.total ?: 0}人"
                    },
                    desc = if (internalState.value.isOri) {
                        "占比：${it.proportionOri?.percent() ?: "-"}"
                    } else {
                        "占比：${it.proportion?.percent() ?: "-"}"
                    }
                )
            )
            // A null student list is treated as empty, so the group gets a single empty row.
            val students = (if (internalState.value.isOri) {
                it.studentListOri?.filterNotNull()
            } else {
                it.studentList?.filterNotNull()
            } ?: listOf())
            if (students.isEmpty()) {
                distList.add(DistEntity.EmptyEntity())
            } else {
                distList.addAll(students.map { item ->
                    DistEntity.ChildEntity(
                        stuID = item.studentId ?: -1,
                        title = item.studentName ?: "-",
                        label = if (internalState.value.isOri) {
                            "${item.scoreOri?.scaleNumber(1) ?: "-"}分"
                        } else {
                            "${item.score?.scaleNumber(1) ?: "-"}分"
                        },
                        desc = "查看学生报告"
                    )
                })
            }
        }
        // ERROR takes precedence over rows already added from `data`; otherwise an empty list
        // gives EMPTY.
        infoState.value = infoState.value.copy(
            loadingState = when {
                !response.isSuccess -> LoadingState.ERROR.apply { this.message = response.msg }
                distList.isEmpty() -> LoadingState.EMPTY
                else -> LoadingState.IDLE
            }
        )
    }

    /**
     * Parses the older top-student response type, whose groups use `topName` and `number`; rows
     * are added only on success.
     */
    private fun handleOldResult(response: com.jalrenex.report.bean.normal.cls.TopStuBean) {
        if (response.isSuccess) {
            response.data?.filterNotNull()?.forEach {
                distList.add(
                    DistEntity.ParentEntity(
                        title = it.topName ?: "-",
                        label = "共${it.number ?: 0}人",
                        desc = "占比：${it.proportion?.percent() ?: "-"}"
                    )
                )
                val students = it.studentList?.filterNotNull()
                if (!students.isNullOrEmpty()) {
                    distList.addAll(students.map { item ->
                        DistEntity.ChildEntity(
                            stuID = item.studentId ?: -1,
                            title = item.studentName ?: "-",
                            label = "${item.score?.scaleNumber(1) ?: "-"}分",
                            desc = "查看学生报告"
                        )
                    })
                } else {
                    distList.add(DistEntity.EmptyEntity())
                }
            }
        }
        infoState.value = infoState.value.copy(
            loadingState = when {
                !response.isSuccess -> LoadingState.ERROR.apply { this.message = response.msg }
                distList.isEmpty() -> LoadingState.EMPTY
                else -> LoadingState.IDLE
            }
        )
    }

    // 刷新全校前N名名单
    suspend fun refreshSchoolFrontDistNewUnion() {
        // Top-N list for the union exam; with `isOri` each group uses the original-class totals,
        // shares, students and scores. Rows are appended without clearing.
        infoState.value = infoState.value.copy(loadingState = LoadingState.LOADING, title = "全校前N名名单")
        // For a constant subject `source` 1 is sent, the same rule `Init` uses to set `isOri`, so
        // the request and the chosen fields agree; a null `schoolID` becomes -1.
        val topStudentBean = ApiNewClassManager.topStudentUnion(
            statID = internalState.value.statID,
            schoolID = internalState.value.schoolID ?: -1,
            classNum = internalState.value.classNum,
            subjectID = internalState.value.subjectID,
            source = if (EnumUtil.isConstSubject(internalState.value.subjectID)) 1 else internalState.value.source
        )
        topStudentBean.data?.filterNotNull()?.forEach {
            val name = it.name ?: "-"
            // The count comes from `totalOri` or `total` by `isOri`, falling back to 0, e.g.
            // `isOri` true with `totalOri` 12 gives the label with 12.
            val total = "共" + ((if (internalState.value.isOri) it.totalOri else it.total) ?: 0) + "人"
            val proportion =
                "占比：" + ((if (internalState.value.isOri) it.proportionOri else it.proportion)?.percent() ?: "-")
            distList.add(DistEntity.ParentEntity(title = name, label = total, desc = proportion))
            (if (internalState.value.isOri) it.studentListOri else it.studentList)?.filterNotNull().orEmpty().apply {
                if (isEmpty()) distList.add(DistEntity.EmptyEntity())
                else {
                    val dd = map { item ->
                        val id = item.studentId ?: -1
                        val sName = item.studentName ?: "-"
                        // When the chosen score is present the label is its scale-1 text followed
                        // by the unit suffix.
                        val score = "${(if (internalState.value.isOri) item.scoreOri else item.score)?.scaleNumber(1)?.let { r -> "${r}分" }}"
                        DistEntity.ChildEntity(stuID = id, title = sName, label = score, desc = "查看学生报告")
                    }
                    distList.addAll(dd)
                }
            }
        }
        // Loading state is decided after the rows are built, reading `data` even when the request
        // failed.
        infoState.value = infoState.value.copy(
            loadingState = when {
                !topStudentBean.isSuccess -> LoadingState.ERROR.also { ls ->
                    ls.message = topStudentBean.msg
                }
                distList.isEmpty() -> LoadingState.EMPTY
                else -> LoadingState.IDLE
            }
        )
    }
    // 刷新上线情况
    suspend fun refreshSchoolOnlineSitu() {
        // Lists, per online band of the current class, the students who reached it. Rows are
        // appended to `distList` without clearing.
        infoState.value = infoState.value.copy(loadingState = LoadingState.LOADING, title = "上线情况")
        val onlineSituBean = ApiSchoolManager.onlineSitu(
            statID = internalState.value.statID,
            schoolID = internalState.value.schoolID,
            subjectID = internalState.value.subjectID,
            classType = internalState.value.classType
        )
        if (onlineSituBean.isSuccess) {
            // Only the first entry whose `classNum` equals the one from `Init` is used; with no
            // match no rows are added and the state becomes EMPTY.
            val onlineSituData = onlineSituBean.data?.filterNotNull()?.find { it.classNum == internalState.value.classNum }
            onlineSituData?.onlineList?.filterNotNull()?.forEach { info ->
                val name = info.onlineName ?: "-"
                val total = "共" + (info.number ?: 0) + "人"
                // The share here is formatted with `percent()`, unlike the research variant below,
                // which uses `scaleNumber()` plus "%".
                val propertion = "占比：" + (info.percentage?.percent() ?: "-")
                distList.add(DistEntity.ParentEntity(title = name, label = total, desc = propertion))
                // Students are matched to the band by `onlineId`. A missing group or null list
                // reaches the trailing elvis, and an empty list takes the `isEmpty` branch; both
                // add one empty row.
                onlineSituData.studentOnlineList?.filterNotNull()?.find { it.onlineId == info.onlineId }?.studentList?.filterNotNull()
                    ?.apply {
                        if (isEmpty()) distList.add(DistEntity.EmptyEntity())
                        else {
                            val dd = map { item ->
                                val id = item.studentId ?: -1
                                val sName = item.studentName ?: "-"
                                val score = "${item.score?.scaleNumber(1) ?: "-"}分"
                                DistEntity.ChildEntity(stuID = id, title = sName, label = score, desc = "查看学生报告")
                            }
                            distList.addAll(dd)
                        }

                    } ?: distList.add(DistEntity.EmptyEntity())
            }
        }
        infoState.value = infoState.value.copy(
            loadingState = when {
                !onlineSituBean.isSuccess -> LoadingState.ERROR.also { ls ->
                    ls.message = onlineSituBean.msg
                }
                distList.isEmpty() -> LoadingState.EMPTY
                else -> LoadingState.IDLE
            }
        )
    }

    /**
     * Reloads the student level and ratio distribution for the current class and
     * fills the list and the info state from the result.
     */
    suspend fun refreshSchoolRatioSitu() {
        //更新加载状态
        infoState.value = infoState.value.copy(
            loadingState = LoadingState.LOADING, title = "学生等级分布"
        )
        // Assign-type exams use the new school endpoint, which takes only `statID`; the class is
        // chosen from the response by `classNum`.
        if (ExamModeDef.isAssign(internalState.value.examMode)) {
            /**
             * data =>
             * classNum
             * ratioList => ratioId, ratioName, number/numberOri, proportion/proportionOri
             * studentRatioList => ratioId, studentList / studentListOri
             * studentList => studentId, studentName, score
             */
            val bean = ApiNewSchoolManager.ratioSitu(internalState.value.statID)
            // Returns early on failure with ERROR and the server message, leaving `distList` as it
            // was.
            if (!bean.isSuccess) {
                infoState.value = infoState.value.copy(loadingState = LoadingState.ERROR.apply { message = bean.msg })
                return
            }
            // With no entry for the class, both lists are null, no rows are added and the final
            // state is EMPTY.
            val dataItem = bean.data?.filterNotNull()?.find { it.classNum == internalState.value.classNum }
            val ratioList = dataItem?.ratioList?.filterNotNull()
            val studentRatioList = dataItem?.studentRatioList?.filterNotNull()

            //更新数据列表
            ratioList?.forEach {
                val title = it.ratioName ?: "-"
                // `isOri` picks `numberOri` or `number` for the count and the matching proportion
                // field for the share.
                val subTitle = "共${(if (internalState.value.isOri) it.numberOri else it.number) ?: 0}人"
                val extraText = "占比：${(if (internalState.value.isOri) it.proportionOri?.percent() else it.proportion?.percent()) ?: "-"}"
                distList.add(DistEntity.ParentEntity(title = title, label = subTitle, desc = extraText))

                // Students are matched to the band by `ratioId`, taking the original-class list
                // when `isOri`; the score shown is always `score`, even for the original list.
                val children = if (internalState.value.isOri) studentRatioList?.find { st -> st.ratioId == it.ratioId }?.studentListOri?.filterNotNull()
                else studentRatioList?.find { st -> st.ratioId == it.ratioId }?.studentList?.filterNotNull()
                if (children.isNullOrEmpty()) {
                    distList.add(DistEntity.EmptyEntity())
                } else {
                    distList += children.map { st -> DistEntity.ChildEntity(stuID = st.studentId ?: -1, title = st.studentName ?: "-", label = "${st.score?.scaleNumber(1) ?: "-"}分", desc = "查看学生报告") }
                }
            }

            //更新加载状态
            infoState.value = infoState.value.copy(loadingState = if (!bean.isSuccess) LoadingState.ERROR.apply { message = bean.msg } else if (distList.isEmpty()) LoadingState.EMPTY else LoadingState.IDLE)
        } else {
            // data => classNum, ratioList => ratioId, ratioName, numberClass, proportionClass, studentLevelList => ratioId, studentList => studentId, studentName, score
            val stuLevelDistBean = ApiSchoolManager.ratioSitu(statID = internalState.value.statID, schoolID = internalState.value.schoolID, subjectID = internalState.value.subjectID, classType = internalState.value.classType)
            // Same early return as the assign branch; a failure leaves the list untouched.
            if (!stuLevelDistBean.isSuccess) {
                infoState.value = infoState.value.copy(loadingState = LoadingState.ERROR.apply { message = stuLevelDistBean.msg })
                return
            }
            val dataItem = stuLevelDistBean.data?.filterNotNull()?.find { it.classNum == internalState.value.classNum }
            val ratioItem = dataItem?.ratioList?.filterNotNull()
            val stuLevelDistStuLevel = dataItem?.studentLevelList?.filterNotNull()
            //更新数据列表
            ratioItem?.forEach {
                val title = it.ratioName ?: "-"
                // The older response carries class-level figures in `numberClass` and
                // `proportionClass`, and `isOri` is not consulted.
                val subTitle = "共${it.numberClass ?: 0}人"
                // The share is the `scaleNumber()` text with "%" appended, not `percent()`: a
                // scaled value of 12.5 shows as 12.5%.
                val extraText = "占比：${it.proportionClass?.scaleNumber()?.let { ratio -> "$ratio%" } ?: "-"}"
                distList.add(DistEntity.ParentEntity(title = title, label = subTitle, desc = extraText))

                val children = stuLevelDistStuLevel?.find { st -> st.ratioId == it.ratioId }?.studentList?.filterNotNull()
                if (children.isNullOrEmpty()) {
                    distList.add(DistEntity.EmptyEntity())
                } else {
                    distList += children.map { st -> DistEntity.ChildEntity(stuID = st.studentId ?: -1, title = st.studentName ?: "-", label = "${st.score?.scaleNumber(1) ?: "-"}分", desc = "查看学生报告") }
                }
            }
            //更新加载状态
            infoState.value = infoState.value.copy(loadingState = if (!stuLevelDistBean.isSuccess) LoadingState.ERROR.apply { message = stuLevelDistBean.msg } else if (distList.isEmpty()) LoadingState.EMPTY else LoadingState.IDLE)
        }
    }

    /**
     * Lists students per ratio band for the union exam, choosing original-class fields by `isOri`.
     * It returns early on failure and otherwise appends to `distList`.
     */
    suspend fun refreshSchoolRatioUnion() {
        infoState.value = infoState.value.copy(
            loadingState = LoadingState.LOADING,
            title = "学生等级分布"
        )
        // A null `schoolID` is sent as -1, together with `categoryID`.
        val response = ApiNewSchoolManager.ratioUnion(
            internalState.value.statID,
            internalState.value.schoolID ?: -1,
            internalState.value.categoryID
        )
        if (!response.isSuccess) {
            infoState.value = infoState.value.copy(
                loadingState = LoadingState.ERROR.apply { message = response.msg }
            )
            return
        }
        // Only the first entry for the current class is used; with none, the chain stops and the
        // result is EMPTY.
        response.data?.filterNotNull()?.firstOrNull {
            it.classNum == internalState.value.classNum
        }?.ratioList?.filterNotNull()?.forEach { ratioData ->
            distList.add(
                DistEntity.ParentEntity(
                    title = ratioData.ratioName ?: "-",
                    label = "共${if (internalState.value.isOri) ratioData.numberOri ?: 0 else ratioData.number ?: 0}人",
                    desc = "占比：${(if (internalState.value.isOri) ratioData.proportionOri?.scaleNumber()?.run { "$this%" }
                        ?: "-" else ratioData.proportion?.scaleNumber()?.run { "$this%" } ?: "-")}"
                )
            )
            (if (internalState.value.isOri) {
                // The original-class students here come from `studentOriList`, a different field
                // name from the `studentListOri` used elsewhere.
                ratioData.studentOriList?.filterNotNull()
            } else {
                ratioData.studentList?.filterNotNull()
            } ?: emptyList()).ifEmpty {
                // Adds one empty row, then `return@forEach` skips to the next band, so the `also`
                // block below runs only for non-empty lists.
                distList.add(DistEntity.EmptyEntity())
                return@forEach
            }.also {
                // Scores use `score` in both modes, with scale 1 and "-" when missing.
                distList.addAll(it.map { studentData ->
                    DistEntity.ChildEntity(
                        stuID = studentData.studentId ?: -1,
                        title = studentData.studentName ?: "-",
                        label = "${studentData.score?.scaleNumber(scale = 1) ?: "-"}分",
                        desc = "查看学生报告"
                    )
                })
            }
        }
        // The failure branch cannot be reached here after the early return; the result is EMPTY or
        // IDLE by row count.
        infoState.value = infoState.value.copy(
            loadingState = if (!response.isSuccess) {
                LoadingState.ERROR.apply { message = response.msg }
            } else {
                if (distList.isEmpty()) {
                    LoadingState.EMPTY
                } else {
                    LoadingState.IDLE
                }
            }
        )
    }

    /**
     * Uses the same school online endpoint as `refreshSchoolOnlineSitu`, but formats shares with
     * `scaleNumber()` plus "%" and handles missing student groups through `ifEmpty`. Rows are
     * appended without clearing.
     */
    suspend fun refreshResearchOnlineSitu() {
        infoState.value = infoState.value.copy(
            loadingState = LoadingState.LOADING,
            title = "上线情况"
        )
        val response = ApiSchoolManager.onlineSitu(
            internalState.value.statID,
            internalState.value.schoolID,
            internalState.value.subjectID,
            internalState.value.classType
        )
        if (response.isSuccess) {
            // `also` runs even when no entry matches; the null-safe calls inside then add nothing.
            response.data?.filterNotNull()?.firstOrNull {
                it.classNum == internalState.value.classNum
            }.also { schoolOnlineSituBean ->
                schoolOnlineSituBean?.onlineList?.filterNotNull()?.forEach { onlineBean ->
                    distList.add(
                        DistEntity.ParentEntity(
                            title = onlineBean.onlineName ?: "-",
                            label = "共${onlineBean.number ?: 0}人",
                            desc = "占比：${onlineBean.percentage?.scaleNumber()?.run { "$this%" } ?: "-"}"
                        )
                    )
                    // Students are found by `onlineId`; a band without a matching entry leaves
                    // this null.
                    val studentOnlineBean = schoolOnlineSituBean?.studentOnlineList
                        ?.filterNotNull()
                        ?.firstOrNull { it.onlineId == onlineBean.onlineId }
                    // A missing or empty student list shows a single empty row
                    studentOnlineBean?.studentList?.filterNotNull()?.ifEmpty {
                        // Turning an empty list into null lets the elvis below handle missing,
                        // null and empty lists with one empty row.
                        null
                    }?.also {
                        distList.addAll(it.map { subClusterBean ->
                            DistEntity.ChildEntity(
                                stuID = subClusterBean.studentId ?: -1,
                                title = subClusterBean.studentName ?: "-",
                                label = "${subClusterBean.score?.scaleNumber(1) ?: "-"}分",
                                desc = "查看学生报告"
                            )
                        })
                    } ?: distList.add(DistEntity.EmptyEntity())
                }
            }
        }
        infoState.value = infoState.value.copy(
            loadingState = if (!response.isSuccess) {
                LoadingState.ERROR.apply { message = response.msg }
            } else {
                if (distList.isEmpty()) {
                    LoadingState.EMPTY
                } else {
                    LoadingState.IDLE
                }
            }
        )
    }

    /**
     * Ratio bands of the current class from the older school endpoint, using class-level count and
     * share. No early return: on failure, no rows are added and the state is ERROR.
     */
    suspend fun refreshResearchRatioSitu() {
        infoState.value = infoState.value.copy(loadingState = LoadingState.LOADING, title = "比率情况")
        val bean = ApiSchoolManager.ratioSitu(
            internalState.value.statID,
            internalState.value.schoolID,
            internalState.value.subjectID,
            internalState.value.classType
        )
        if (bean.isSuccess) {
            // The first entry whose `classNum` matches is used; no match leaves both lists null
            // and adds nothing.
            val ratio = bean.data?.filterNotNull()
                ?.firstOrNull { it.classNum == internalState.value.classNum }
            val ratioList = ratio?.ratioList?.filterNotNull()
            val ratioLevelList = ratio?.studentLevelList?.filterNotNull()
            ratioList?.forEach { ratioSitu ->
                val levelNum = ratioSitu.ratioName ?: "-"
                val numOfStudent = "共${ratioSitu.numberClass ?: 0}人"
                val ratioOfStudent =
                    "占比：${ratioSitu.proportionClass?.scaleNumber()?.let { "$it%" } ?: "-"}"
                distList.add(
                    element = DistEntity.ParentEntity(
                        title = levelNum, label = numOfStudent, desc = ratioOfStudent
                    )
                )
                // Students are matched to the band by `ratioId`; a null, empty or all-null list
                // gives one empty row.
                val levelList =
                    ratioLevelList?.firstOrNull { it.ratioId == ratioSitu.ratioId }?.studentList?.filterNotNull()
                if (levelList.isNullOrEmpty()) {
                    distList.add(element = DistEntity.EmptyEntity())
                } else {
                    distList.addAll(elements = levelList.map {
                        val sScore = "${it.score?.scaleNumber(1) ?: "-"}分"
                        DistEntity.ChildEntity(
                            stuID = it.studentId ?: -1,
                            title = it.studentName ?: "-",
                            label = sScore,
                            desc = "查看学生报告"
                        )
                    })
                }
            }
        }
        infoState.value = infoState.value.copy(
            loadingState = if (!bean.isSuccess) LoadingState.ERROR.apply { this.message = bean.msg }
            else if (distList.isEmpty()) LoadingState.EMPTY else LoadingState.IDLE
        )
    }

    /**
     * Union ratio bands from the new research endpoint; `data` is read without a success check,
     * then the state reports ERROR on failure. Rows are appended without clearing.
     */
    suspend fun refreshResearchRatioSituNewUnion() {
        infoState.value = infoState.value.copy(loadingState = LoadingState.LOADING, title = "比率情况")
        val bean = ApiNewResearchManager.ratioSituUnion(
            internalState.value.statID,
            internalState.value.schoolID ?: -1,
            internalState.value.subjectID
        )
        val ratio = bean.data?.filterNotNull()
            ?.firstOrNull { it.classNum == internalState.value.classNum }
        val ratioList = ratio?.ratioList?.filterNotNull()
        val ratioLevelList = ratio?.studentLevelList?.filterNotNull()
        // The branch is chosen by `source == 1` alone, not by `isOri`, so a constant subject with
        // another source uses the class fields below.
        if (internalState.value.source == 1) {
            //原始班
            ratioList?.forEach { ratioSitu ->
                val levelNum = ratioSitu.ratioName ?: "-"
                // Original-class count, with its proportion formatted as scaled text plus "%", or
                // "-".
                val numOfStudent = "共${ratioSitu.numberOriClass ?: 0}人"
                val ratioOfStudent =
                    "占比：${ratioSitu.proportionOriClass?.scaleNumber()?.let { "$it%" } ?: "-"}"
                distList.add(
                    element = DistEntity.ParentEntity(
                        title = levelNum, label = numOfStudent, desc = ratioOfStudent
                    )
                )
                // Band students come from `studentListOri` of the entry whose `ratioId` matches;
                // scores still read `score`.
                val levelList =
                    ratioLevelList?.firstOrNull { it.ratioId == ratioSitu.ratioId }?.studentListOri?.filterNotNull()
                if (levelList.isNullOrEmpty()) {
                    distList.add(element = DistEntity.EmptyEntity())
                } else {
                    distList.addAll(elements = levelList.map {
                        val sScore = "${it.score?.scaleNumber(1) ?: "-"}分"
                        DistEntity.ChildEntity(
                            stuID = it.studentId ?: -1,
                            title = it.studentName ?: "-",
                            label = sScore,
                            desc = "查看学生报告"
                        )
                    })
                }
            }
        } else {
            //调整班
            ratioList?.forEach { ratioSitu ->
                val levelNum = ratioSitu.ratioName ?: "-"
                // Same layout as the branch above, using the class count, share and `studentList`.
                val numOfStudent = "共${ratioSitu.numberClass ?: 0}人"
                val ratioOfStudent =
                    "占比：${ratioSitu.proportionClass?.scaleNumber()?.let { "$it%" } ?: "-"}"
                distList.add(
                    element = DistEntity.ParentEntity(
                        title = levelNum, label = numOfStudent, desc = ratioOfStudent
                    )
                )
                val levelList =
                    ratioLevelList?.firstOrNull { it.ratioId == ratioSitu.ratioId }?.studentList?.filterNotNull()
                if (levelList.isNullOrEmpty()) {
                    distList.add(element = DistEntity.EmptyEntity())
                } else {
                    distList.addAll(elements = levelList.map {
                        val sScore = "${it.score?.scaleNumber(1) ?: "-"}分"
                        DistEntity.ChildEntity(
                            stuID = it.studentId ?: -1,
                            title = it.studentName ?: "-",
                            label = sScore,
                            desc = "查看学生报告"
                        )
                    })
                }
            }
        }
        // Failure wins over any rows built from `data`; otherwise the state is EMPTY or IDLE by
        // row count.
        infoState.value = infoState.value.copy(
            loadingState = if (!bean.isSuccess) LoadingState.ERROR.apply { this.message = bean.msg }
            else if (distList.isEmpty()) LoadingState.EMPTY else LoadingState.IDLE
        )
    }

    // Loads the top-student ranking of the current class and appends one parent row per ranking
    // band, followed by its students or an empty row.
    suspend fun refreshResearchTopStu() {
        // These arguments are positional, so they bind to the first two properties of `InfoState`
        // in declaration order; reordering that class changes what this line sets.
        infoState.value = infoState.value.copy(LoadingState.LOADING, "全校前N名名单")
        // Non-assign exams use the older research endpoint with school and class type; the class
        // entry is picked from the response by `classNum`.
        if (!ExamModeDef.isAssign(internalState.value.examMode)) {
            val resp = ApiResearchManager.topStudent(
                internalState.value.statID,
                internalState.value.schoolID,
                internalState.value.subjectID,
                internalState.value.classType,
            )
            val respTopStu = resp.data?.filterNotNull()
                ?.find { it.classNum == internalState.value.classNum }
            val topList = respTopStu?.topList?.filterNotNull()
            val studentTopList = respTopStu?.studentTopList?.filterNotNull()
            topList?.forEach { topListResult ->
                distList += DistEntity.ParentEntity(
                    title = topListResult.topName ?: "-",
                    label = "共${topListResult.number ?: 0}人",
                    desc = "占比：" + (topListResult.proportion?.scaleNumber()
                        ?.let { "$it%" } ?: "-")
                )
                // Students are matched to the band by `topId`; with no match or an empty list the
                // band gets one empty row.
                val studentListResult = studentTopList?.find { it.topId == topListResult.topId }?.studentList
                    ?.filterNotNull()
                if (!studentListResult.isNullOrEmpty()) {
                    distList += studentListResult.map {
                        DistEntity.ChildEntity(
                            stuID = it.studentId ?: -1,
                            title = it.studentName ?: "-",
                            label = (it.score?.scaleNumber(1) ?: "-") + "分",
                            desc = "查看学生报告"
                        )
                    }
                } else {
                    distList += DistEntity.EmptyEntity()
                }
            }
            // Rows are added before the success check, so on failure the state is ERROR even if
            // `data` produced rows.
            infoState.value = infoState.value.copy(loadingState = if (!resp.isSuccess) LoadingState.ERROR.also { it.message = resp.msg } else if (distList.isEmpty()) LoadingState.EMPTY else LoadingState.IDLE)
        } else {
            // The new research endpoint takes only `statID` and `subjectID`.
            val resp = ApiNewResearchManager.topStudent(
                internalState.value.statID,
                internalState.value.subjectID,
            )
            val respTopStu = resp.data?.filterNotNull()
                ?.find { it.classNum == internalState.value.classNum }
            val topList = respTopStu?.topList?.filterNotNull()
            val studentTopList = respTopStu?.studentTopList?.filterNotNull()
            // In this branch the share comes from `proportionOri`, while the count and students
            // use `number` and `studentList`, whatever `isOri` is.
            topList?.forEach { topListResult ->
                distList += DistEntity.ParentEntity(
                    title = topListResult.topName ?: "-",
                    label = "共${topListResult.number ?: 0}人",
                    desc = "占比：" + (topListResult.proportionOri?.scaleNumber()
                        ?.let { "$it%" } ?: "-")
                )
                val studentListResult = studentTopList?.find { it.topId == topListResult.topId }?.studentList
                    ?.filterNotNull()
                if (!studentListResult.isNullOrEmpty()) {
                    distList += studentListResult.map {
                        DistEntity.ChildEntity(
                            stuID = it.studentId ?: -1,
                            title = it.studentName ?: "-",
                            label = (it.score?.scaleNumber(1) ?: "-") + "分",
                            desc = "查看学生报告"
                        )
                    }
                } else {
                    distList += DistEntity.EmptyEntity()
                }
            }
            infoState.value = infoState.value.copy(loadingState = if (!resp.isSuccess) LoadingState.ERROR.also { it.message = resp.msg } else if (distList.isEmpty()) LoadingState.EMPTY else LoadingState.IDLE)
        }
    }

    /**
     * Top-N bands of the current class from the union research endpoint, with `isOri` choosing the
     * original-class count, share, students and scores. Rows are appended without clearing.
     */
    suspend fun refreshResearchTopStuNewUnion() {
        infoState.value =
            infoState.value.copy(loadingState = LoadingState.LOADING, title = "前N名名单")
        // Parameters are read once into locals before the request; only `classNum` is read later,
        // for the lookup.
        val statID = internalState.value.statID
        val schoolID = internalState.value.schoolID ?: -1
        val subjectID = internalState.value.subjectID
        val apiBean =
            ApiNewResearchManager.frontUnion(statID, schoolID, subjectID)
        val data = apiBean.data
            ?.filterNotNull()
            ?.find { it.classNum == internalState.value.classNum }
        val topList = data?.topList?.filterNotNull()
        val topStuList = data?.studentTopList?.filterNotNull()
        topList?.forEach { top ->
            if (internalState.value.isOri) {
                // Original-class band: count from `numberOri`, share from `proportionOri` as
                // scaled text plus "%".
                distList.add(
                    DistEntity.ParentEntity(
                        title = top.topName ?: "-",
                        label = "共${top.numberOri ?: 0}人",
                        desc = "占比：${top.proportionOri?.scaleNumber()?.plus("%") ?: "-"}"
                    )
                )
                val stuList = topStuList
                    ?.find { stu -> stu.topId == top.topId }
                    ?.studentListOri
                    ?.filterNotNull()
                if (stuList.isNullOrEmpty()) {
                    distList.add(DistEntity.EmptyEntity())
                } else {
                    // The label prefers `scoreOri`, falls back to `score`, then to "-"; e.g. null
                    // `scoreOri` with score 88 shows 88.
                    distList.addAll(stuList.map { stu ->
                        DistEntity.ChildEntity(
                            stuID = stu.studentId ?: -1,
                            title = stu.studentName ?: "-",
                            label = "${stu.scoreOri?.scaleNumber(1) ?: stu.score?.scaleNumber(1) ?: "-"}分",
                            desc = "查看学生报告"
                        )
                    })
                }
            } else {
                // Regular band using `number`, `proportion`, `studentList` and `score`.
                distList.add(
                    DistEntity.ParentEntity(
                        title = top.topName ?: "-",
                        label = "共${top.number ?: 0}人",
                        desc = "占比：${top.proportion?.scaleNumber()?.plus("%") ?: "-"}"
                    )
                )
                val stuList = topStuList
                    ?.find { stu -> stu.topId == top.topId }
                    ?.studentList
                    ?.filterNotNull()
                if (stuList.isNullOrEmpty()) {
                    distList.add(DistEntity.EmptyEntity())
                } else {
                    distList.addAll(stuList.map { stu ->
                        DistEntity.ChildEntity(
                            stuID = stu.studentId ?: -1,
                            title = stu.studentName ?: "-",
                            label = "${stu.score?.scaleNumber(1) ?: "-"}分",
                            desc = "查看学生报告"
                        )
                    })
                }
            }
        }
        // ERROR with the server message on failure, regardless of rows added; otherwise EMPTY or
        // IDLE.
        infoState.value = infoState.value.copy(
            loadingState = if (!apiBean.isSuccess) {
                LoadingState.ERROR.apply {
                    this.message = apiBean.msg
                }
            } else if (distList.isEmpty()) LoadingState.EMPTY else LoadingState.IDLE
        )
    }

    /**
     * Ratio bands for one class from the new class endpoint; the response is a flat band list with
     * no class lookup, and `isOri` picks original-class count, share, students and scores.
     */
    suspend fun refreshClassRatioDist() {
        infoState.value =
            infoState.value.copy(loadingState = LoadingState.LOADING, title = "考生比率分布")
        // Cleared before the request, so the list is blank while loading, unlike the high-score
        // methods, which clear after the response.
        distList.clear()
        val statID = internalState.value.statID
        val classNum = internalState.value.classNum
        val subjectID = internalState.value.subjectID
        val categoryID = internalState.value.categoryID
        // The trailing 0 is passed as given.
        val apiBean = ApiNewClassManager.ratioDist(
            statID, classNum, subjectID, categoryID, 0
        )
        // Each non-null band becomes a parent row; a null `data` adds nothing and ends in EMPTY or
        // ERROR.
        val data = apiBean.data?.filterNotNull()
        data?.forEach { dist ->
            distList.add(
                DistEntity.ParentEntity(
                    title = dist.ratioName ?: "-",
                    label = "共${(if (internalState.value.isOri) dist.classNumberOri else dist.classNumber) ?: 0}人",
                    desc = "占比：${
                        (if (internalState.value.isOri) dist.classProportionOri else dist.classProportion)
                            ?.scaleNumber()?.plus("%") ?: "-"
                    }"
                )
            )
            // A null student list becomes empty, which gives the band one empty row.
            val stuList = (if (internalState.value.isOri) dist.studentListOri else dist.studentList)
                ?.filterNotNull() ?: emptyList()
            if (stuList.isEmpty()) {
                distList.add(DistEntity.EmptyEntity())
            } else {
                distList.addAll(stuList.map { stu ->
                    DistEntity.ChildEntity(
                        stuID = stu.studentId ?: -1,
                        title = stu.studentName ?: "-",
                        label = if (internalState.value.isOri) {
                            "${stu.scoreOri?.scaleNumber(1) ?: "-"}分"
                        } else {
                            "${stu.score?.scaleNumber(1) ?: "-"}分"
                        },
                        desc = "查看学生报告"
                    )
                })
            }
        }
        // The failure check comes after building rows from `data`, so ERROR wins even when rows
        // were added.
        infoState.value = infoState.value.copy(
            loadingState = if (!apiBean.isSuccess) {
                LoadingState.ERROR.apply {
                    this.message = apiBean.msg
                }
            } else if (distList.isEmpty()) LoadingState.EMPTY else LoadingState.IDLE
        )
    }

    /**
     * Union variant of the class ratio distribution; it also sends `schoolID` (null as -1),
     * `source` and `combinationID` 0, and maps bands the same way under `isOri`.
     */
    suspend fun refreshClassRatioDistUnion() {
        infoState.value = infoState.value.copy(
            loadingState = LoadingState.LOADING, title = "考生比率分布"
        )
        // Cleared before the request, so the list stays empty while loading.
        distList.clear()
        val bean: RatioDistUnionBean =
            ApiNewClassManager.ratioDistUnion(
                statID = internalState.value.statID,
                schoolID = internalState.value.schoolID ?: -1,
                classNum = internalState.value.classNum,
                subjectID = internalState.value.subjectID,
                categoryID = internalState.value.categoryID,
                source = internalState.value.source,
                combinationID = 0
            )

        // Each ratio band becomes a header row followed by its students, or an empty row when it has none
        bean.data?.filterNotNull()?.forEach { dist ->

            distList.add(
                DistEntity.ParentEntity(
                    title = dist.ratioName ?: "-",
                    label = "共${if (internalState.value.isOri) dist.classNumberOri ?: 0 else dist.classNumber ?: 0}人",
                    desc = "占比：${if (internalState.value.isOri) dist.classProportionOri?.scaleNumber()?.plus("%") ?: "-" else dist.classProportion?.scaleNumber()?.plus("%") ?: "-"}")

            )

            // The chosen student list is filtered twice, once for this emptiness check and again
            // for mapping; both see the same source list.
            if ((if (internalState.value.isOri) dist.studentListOri else dist.studentList)?.filterNotNull()
                    .isNullOrEmpty()
            ) {
                distList.add(
                    DistEntity.EmptyEntity()
                )
            } else {
                // The `listOf()` fallback cannot apply here, since the check above already ruled
                // out a null list.
                distList.addAll((if (internalState.value.isOri) dist.studentListOri else dist.studentList)?.filterNotNull()
                    ?.map { student ->
                        DistEntity.ChildEntity(
                            stuID = student.studentId ?: -1,
                            title = student.studentName ?: "-",
                            label = if (internalState.value.isOri) (student.scoreOri?.scaleNumber(1)
                                ?: "-").plus("分") else (student.score?.scaleNumber(1)
                                ?: "-").plus("分"),
                            desc = "查看学生报告"
                        )
                    } ?: listOf()
                )
            }

        }

        // ERROR with the server message on failure; otherwise EMPTY when no band produced a row,
        // else IDLE.
        infoState.value = infoState.value.copy(
            loadingState = if (!bean.isSuccess) LoadingState.ERROR.apply { message = bean.msg } else if (distList.isEmpty()) LoadingState.EMPTY else LoadingState.IDLE
        )
    }

}
