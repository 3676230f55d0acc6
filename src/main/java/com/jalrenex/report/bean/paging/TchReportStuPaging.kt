/*
 * Builds the rows of a teacher-facing student score table for a Jetpack Paging list. Each load
 * fetches the whole student list for one statistic from a report API, slices out one page in
 * memory, and turns each student into a RowCells row. load picks one of three builders by exam
 * mode: normal for ordinary exams, new_ for assigned-score exams and newUnion for assigned-score
 * union exams. Each builder, on page 1 only, first adds a header row whose columns depend on which
 * ranks and subjects the data has. That header also fills the shared spans and widths lists that
 * every data row points at, so page 1 must load on the same instance before later pages. Keys are
 * 1-based page numbers, paging runs forward only, and it stops at the first page whose slice is
 * empty.
 */
package com.jalrenex.report.bean.paging

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.jalrenex.lib.entity.FilterItemEntityV2
import com.jalrenex.lib.enums.EnumUtil
import com.jalrenex.lib.enums.ExamModeDef
import com.jalrenex.lib.ui.whiteF5
import com.jalrenex.lib.ui.widget.tablev2.RowCells
import com.jalrenex.lib.util.extension.rank
import com.jalrenex.lib.util.extension.scaleNumber
import com.jalrenex.report.R
import com.jalrenex.report.api.report.ApiClassManager
import com.jalrenex.report.api.report.ApiNewClassManager

/**
 * Holds the filter state for one table: exam mode, statistic id, school, class number string,
 * chosen subject, class type, search keyword and whether rank columns may be shown at all. All are
 * read-only for the life of the source.
 */
class TchReportStuPaging(
    private val mode: Int,
    private val statID: Int,
    private val schoolID: Int?,
    private val defClassNum: String,
    private val defSubject: FilterItemEntityV2?,
    private val classType: Int?,
    private val keyword: String?,
    private val isDisplayStudentRank: Boolean
) :
    PagingSource<Int, RowCells>() {
    /**
     * Computed once from the mode. normal uses it to allow the overall ranking column, which
     * newUnion shows without this check.
     */
    private val isUnion = ExamModeDef.isUnion(mode)

    /**
     * Always restarts from page 1 on refresh, whatever position the list was at, so the header row
     * is rebuilt and the shared lists below are refilled.
     */
    override fun getRefreshKey(state: PagingState<Int, RowCells>): Int? {
        return 1
    }

    /**
     * Column widths and spans shared by reference with every row. The page 1 header fills them
     * with one entry per header cell (68.dp and 1f each), and rows on later pages keep pointing at
     * the same lists.
     */
    private val widths = mutableListOf<Dp>()
    private val spans = mutableListOf<Float>()
    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, RowCells> {
        // A negative statistic id returns Invalid, which makes the Paging library drop this source
        // instead of showing an error.
        if (statID < 0) {
            return LoadResult.Invalid()
        }
        // A null key means the first load, so it starts at page 1, the same value the refresh key
        // gives.
        val nextPage = params.key ?: 1
        // Assigned-score exams go to the two new-API builders, split by whether they are union
        // exams; every other mode uses the class API in normal.
        return if (ExamModeDef.isAssign(mode)) {
            if (ExamModeDef.isUnion(mode)) {
                newUnion(nextPage, params)
            } else {
                new_(nextPage, params)
            }
        } else {
            normal(nextPage, params)
        }
    }

    /**
     * Returns the 1-based page of sourceList with at most limit items. With 45 items and limit 20,
     * page 3 gives start 40 and end min(60, 45) = 45, so 5 items; page 4 gives start 60, past end
     * 45, so an empty list, which ends paging.
     */
    private fun <T> page(sourceList: List<T>, page: Int, limit: Int): List<T> {
        val totalSize = sourceList.size
        val startIndex = (page - 1) * limit
        val endIndex = minOf(startIndex + limit, totalSize)
        return if (startIndex >= endIndex) {
            emptyList()
        } else {
            sourceList.subList(startIndex, endIndex)
        }
    }

    /**
     * Builds the table for ordinary exams from ApiClassManager.stuBigTable, which is called again
     * in full for every page. It shows score columns per subject, rank columns by class, school
     * and, for union modes, overall, and an optional progress column.
     */
    private suspend fun normal(
        nextPage: Int,
        params: LoadParams<Int>
    ): LoadResult<Int, RowCells> {
        // With no subject chosen, the request sends -1 as the subject id.
        val subjectID = defSubject?.keyInt() ?: -1
        val response = ApiClassManager.stuBigTable(
            statID = statID,
            schoolID = schoolID,
            classNum = defClassNum,
            subjectID = subjectID,
            classType = classType,
            keyword = keyword
        )
        // Only a failed first page surfaces as an error; on later pages the code goes on with
        // whatever data the failed response holds.
        if (nextPage == 1 && !response.isSuccess) {
            return LoadResult.Error(Throwable(response.msg))
        }
        val data = response.data
        // A first page with no students returns an empty page with no next key, so no header
        // appears and nothing more is loaded.
        if (nextPage == 1) {
            if (data.isNullOrEmpty()) {
                return LoadResult.Page(
                    data = emptyList(),
                    prevKey = null,
                    nextKey = null
                )
            }
        }
        // Each rank column is shown unless every student has a negative rank there, since a null
        // rank counts as 0 and null data passes the != false test. Ranks of -1, -1 and 5 keep the
        // column; all -1 drops it. isDisplayStudentRank false still hides every rank column.
        val isHadRank =
            data?.filterNotNull()?.let { it.isNotEmpty() && it.any { item -> (item.classRank ?: 0) >= 0 } } != false
                    && isDisplayStudentRank
        val isHadSchoolRank =
            data?.filterNotNull()?.let { it.isNotEmpty() && it.any { item -> (item.schoolRank ?: 0) >= 0 } } != false
                    && isDisplayStudentRank
        val isHadUnionRank =
            data?.filterNotNull()?.let { it.isNotEmpty() && it.any { item -> (item.unionRank ?: 0) >= 0 } } != false
                    && isDisplayStudentRank
        // The progress column, unlike the ranks, needs at least one student with a nonzero type,
        // and null data hides it because the test is == true.
        val isHadProcess =
            data?.filterNotNull()?.let { it.isNotEmpty() && it.any { item -> (item.type ?: 0) != 0 } } == true
                    && isDisplayStudentRank
        val newList = mutableListOf<RowCells>()
        // The header exists only on page 1; clearing spans and widths first makes them end up with
        // exactly one entry per header cell.
        if (nextPage == 1) {
            spans.clear()
            widths.clear()
            // Header subjects come from the first non-null student only, so the columns line up
            // with other rows only when every student carries the same subjects in the same order.
            val subjectVOList = data?.filterNotNull()?.firstOrNull()?.subjectVOList
            // An entry with subject id 0 becomes the single leading score column. When it is
            // present, the other subjects move to the end of the row, after the rank and progress
            // columns.
            val classSubject = subjectVOList?.filterNotNull()?.firstOrNull { it.subjectId == 0 }
            val subjectVOListFilter =
                subjectVOList?.filterNotNull()?.filter { it.subjectId != 0 } ?: emptyList()

            newList.add(
                RowCells.fastRow {
                    rowBackground = whiteF5
                    // The header, like every data row, holds the shared lists themselves, so
                    // filling them in apply below also sizes this row.
                    rowSpans = spans
                    rowWidths = widths
                    add("姓名")
                    add("班级")
                    if (classSubject != null) {
                        add(classSubject.subjectName)
                    } else {
                        subjectVOListFilter.forEach { add(it.subjectName) }
                    }
                    if (isHadRank) {
                        add("班级排名")
                    }
                    if (isHadSchoolRank) {
                        add("校排名")
                    }
                    if (isUnion && isHadUnionRank) {
                        add("整体排名")
                    }
                    if (isHadProcess) {
                        add("进退步")
                    }
                    if (classSubject != null) {
                        subjectVOListFilter.forEach { add(it.subjectName) }
                    }
                }.apply {
                    // Adds one span of 1f and one width of 68.dp per header cell. With name,
                    // class, one subject, three ranks and progress, that is 7 entries.
                    repeat(cells.size) {
                        this@TchReportStuPaging.spans.add(1f)
                        this@TchReportStuPaging.widths.add(68.dp)
                    }
                }
            )
        }
        // Data rows are sliced from the full list after nulls are dropped, so page numbers count
        // non-null students only.
        page(
            data?.filterNotNull() ?: emptyList(),
            nextPage,
            params.loadSize
        )
            .forEach stuTable@{ data ->
                newList.add(RowCells.fastRow {
                    // The row key joins class number, class type and student id with underscores,
                    // using classNumTeach when the type is CLASS_TYPE_TECH. A null class type
                    // appears as the text null, as in 3_null_42.
                    rowStringData = "${if (classType == FilterItemEntityV2.CLASS_TYPE_TECH) data.classNumTeach else data.classNum}_${classType}_${data.studentId}"
                    rowSpans = spans
                    rowWidths = widths
                    val classSubject =
                        data.subjectVOList?.filterNotNull()?.firstOrNull { it.subjectId == 0 }
                    val subjectVOListFilter =
                        data.subjectVOList?.filterNotNull()
                            ?.filter { it.subjectId != 0 } ?: emptyList()
                    // An icon is chosen only when amount is positive: type 1 gives the rise icon
                    // and type 2 the decline icon. Any other type, or a zero or null amount, gives
                    // none.
                    val processType = if ((data.amount ?: 0) > 0) data.type else null
                    val iconProcess = when (processType) {
                        1 -> R.drawable.ic_rank_rise
                        2 -> R.drawable.ic_rank_decline
                        else -> null
                    }
                    // The progress cell shows the amount only for a student with a positive school
                    // rank; others get a dash with no icon.
                    val isSchoolRank = (data.schoolRank ?: 0) > 0
                    add(data.studentName)
                    add(data.classNum)
                    if (classSubject != null) {
                        add(classSubject.score?.scaleNumber())
                    } else {
                        subjectVOListFilter.forEach { add(it.score?.scaleNumber()) }
                    }
                    // Rank cells follow the same flags as the header so each cell stays under its
                    // heading; a null rank adds a null value.
                    if (isHadRank) {
                        add(data.classRank?.rank())
                    }
                    if (isHadSchoolRank) {
                        add(data.schoolRank?.rank())
                    }
                    if (isUnion && isHadUnionRank) {
                        add(data.unionRank?.rank())
                    }
                    if (isHadProcess) {
                        if (isSchoolRank) {
                            add(data.amount?.rank(), icon = iconProcess)
                        } else {
                            add("-", icon = null)
                        }
                    }
                    // Matches the header: when there is a subject id 0 entry, the remaining
                    // subjects go last.
                    if (classSubject != null) {
                        subjectVOListFilter.forEach { add(it.score?.scaleNumber()) }
                    }
                })
            }

        // prevKey is always null because loads only go forward, and a non-empty list (page 1
        // always holds the header) asks for the next page. With 45 students and a load size of 20
        // this gives pages 1 to 3, then an empty page 4 ends the list.
        return LoadResult.Page(
            data = newList,
            prevKey = null,
            nextKey = if (newList.isNotEmpty()) nextPage + 1 else null
        )
    }

    /**
     * Builds the table for assigned-score exams that are not union exams from
     * ApiNewClassManager.stuBigTable. Subjects accepted by EnumUtil.isConstSubject get a raw score
     * only; the rest get raw and assigned scores.
     */
    private suspend fun new_(
        nextPage: Int,
        params: LoadParams<Int>
    ): LoadResult<Int, RowCells> {
        val subjectID = defSubject?.keyInt() ?: -1
        // This request takes no class type, so classType only shapes the row keys here.
        val response = ApiNewClassManager.stuBigTable(
            statID = statID,
            schoolID = schoolID,
            classNums = defClassNum,
            subjectID = subjectID,
            keyword = keyword
        )
        if (nextPage == 1 && !response.isSuccess) {
            return LoadResult.Error(Throwable(response.msg))
        }
        val data = response.data
        if (nextPage == 1) {
            if (data.isNullOrEmpty()) {
                return LoadResult.Page(
                    data = emptyList(),
                    prevKey = null,
                    nextKey = null
                )
            }
        }
        // Here a rank column appears when any student's rank differs from -1, which a null rank
        // also does; null data hides it.
        val isHadClassRank =
            data?.filterNotNull()?.let { it.isNotEmpty() && it.any { it.classRank != -1 } } == true
                    && isDisplayStudentRank
        val isHadSchool =
            data?.filterNotNull()?.let { it.isNotEmpty() && it.any { it.schoolRank != -1 } } == true
                    && isDisplayStudentRank
        val isHadProgress =
            data?.filterNotNull()?.let { it.isNotEmpty() && it.any { (it.type ?: 0) != 0 } } == true
                    && isDisplayStudentRank

        val newList = mutableListOf<RowCells>()
        if (nextPage == 1) {
            // Header subjects again come from the first non-null student, with the id 0 entry kept
            // apart and the rest split by EnumUtil.isConstSubject.
            val subjectVOListFilter =
                data?.filterNotNull()?.firstOrNull()?.subjectVOList?.filterNotNull()
                    ?.filter { it.subjectId != 0 }
            val classSubject =
                data?.filterNotNull()?.firstOrNull()?.subjectVOList?.filterNotNull()
                    ?.firstOrNull { it.subjectId == 0 }
            val subjectConst = subjectVOListFilter?.filter { EnumUtil.isConstSubject(it.subjectId) }
                ?: emptyList()
            val subjectOther = subjectVOListFilter?.filter { !EnumUtil.isConstSubject(it.subjectId) }
                ?: emptyList()

            newList.add(
                RowCells.fastRow {
                    rowBackground = whiteF5
                    rowSpans = spans
                    rowWidths = widths
                    add("姓名")
                    // The leading score columns follow one of three layouts. A subject id 0 entry
                    // gives its raw and assigned score; failing that, each const subject gives one
                    // column; failing that, each other subject gives a raw and an assigned column.
                    // When const subjects exist, the other subjects are not listed here at all.
                    if (classSubject != null) {
                        add("班级")
                        add(classSubject.subjectName + "\n(原始分)")
                        add(classSubject.subjectName + "\n(赋分)")
                    } else if (subjectConst.isNotEmpty()) {
                        add("班级")
                        subjectConst.forEach { add(it.subjectName ?: "") }
                    } else {
                        add("班级")
                        subjectOther.forEach {
                            add("${it.subjectName}\n(原始分)")
                            add("${it.subjectName}\n(赋分)")
                        }
                    }
                    // Rank headings are labelled as assigned-score ranks when a subject id 0 entry
                    // exists and as raw-score ranks otherwise; the row cells below are the same
                    // either way.
                    if (classSubject != null) {
                        if (isHadClassRank) {
                            add("班级排名\n(赋分)")
                        }
                        if (isHadSchool) {
                            add("校排名\n(赋分)")
                        }
                    } else {
                        if (isHadClassRank) {
                            add("班级排名\n(原始分)")
                        }
                        if (isHadSchool) {
                            add("校排名\n(原始分)")
                        }
                    }
                    if (isHadProgress) {
                        add("进退步")
                    }
                    // Trailing subject headings appear only with a subject id 0 entry: const
                    // subjects take one column, others two.
                    if (classSubject != null) {
                        subjectConst.forEach { add(it.subjectName) }
                        subjectOther.forEach {
                            add("${it.subjectName}\n(原始分)")
                            add("${it.subjectName}\n(赋分)")
                        }
                    }
                }.apply {
                    // Spans and widths are cleared after the header is built, then refilled with
                    // one entry per header cell. Because the header holds these same lists, it
                    // ends up with the new entries too.
                    this@TchReportStuPaging.spans.clear()
                    this@TchReportStuPaging.widths.clear()
                    repeat(cells.size) {
                        this@TchReportStuPaging.widths.add(68.dp)
                        this@TchReportStuPaging.spans.add(1f)
                    }
                }
            )
        }
        val page = page(data?.filterNotNull() ?: emptyList(), nextPage, params.loadSize)
        page
            .forEach stuTable@{ data ->
                newList.add(RowCells.fastRow {
                    rowStringData = "${if (classType == FilterItemEntityV2.CLASS_TYPE_TECH) data.classNumTeach else data.classNum}_${classType}_${data.studentId}"
                    rowSpans = spans
                    rowWidths = widths
                    // Same icon rule as in normal: only a positive amount lets type 1 or 2 pick
                    // the rise or decline icon.
                    val iconProcess = when (if ((data.amount ?: 0) > 0) data.type else null) {
                        1 -> R.drawable.ic_rank_rise
                        2 -> R.drawable.ic_rank_decline
                        else -> null
                    }
                    val classSubject =
                        data.subjectVOList?.filterNotNull()?.firstOrNull { it.subjectId == 0 }
                    val subjectConst =
                        data.subjectVOList?.filterNotNull()
                            ?.filter { it.subjectId != 0 }
                            ?.filter { EnumUtil.isConstSubject(it.subjectId) }
                            ?: emptyList()
                    val subjectOther =
                        data.subjectVOList?.filterNotNull()
                            ?.filter { it.subjectId != 0 }
                            ?.filter { !EnumUtil.isConstSubject(it.subjectId) }
                            ?: emptyList()
                    val isSchoolRank = (data.schoolRank ?: 0) > 0
                    // In data rows, only the name cell gets the whiteF5 background.
                    add(data.studentName, background = whiteF5)
                    add(data.classNum)
                    // Score cells follow the header's three layouts, reading scoreOri for raw
                    // values and score for assigned values.
                    if (classSubject != null) {
                        add(classSubject.scoreOri?.scaleNumber())
                        add(classSubject.score?.scaleNumber())
                    } else if (subjectConst.isNotEmpty()) {
                        subjectConst.forEach {
                            add(it.scoreOri?.scaleNumber())
                        }
                    } else {
                        subjectOther.forEach {
                            add(it.scoreOri?.scaleNumber())
                            add(it.score?.scaleNumber())
                        }
                    }
                    if (isHadClassRank) {
                        add(data.classRank?.rank())
                    }
                    if (isHadSchool) {
                        add(data.schoolRank?.rank())
                    }
                    if (isHadProgress) {
                        // As in normal, the amount shows only with a positive school rank.
                        if (isSchoolRank) {
                            add(data.amount?.rank(), icon = iconProcess)
                        } else {
                            add("-", icon = null)
                        }
                    }
                    // Trailing subject cells are added only when the chosen subject's key is 0, in
                    // the header's order: const subjects give a raw score, others a raw and an
                    // assigned score.
                    if (defSubject?.keyInt() == 0) {
                        subjectConst.forEach {
                            add(it.scoreOri?.scaleNumber())
                        }
                        subjectOther.forEach {
                            add(it.scoreOri?.scaleNumber())
                            add(it.score?.scaleNumber())
                        }
                    }
                })
            }

        // Same forward-only keys as normal: paging ends at the first page with no rows.
        return LoadResult.Page(
            data = newList,
            prevKey = null,
            nextKey = if (newList.isNotEmpty()) nextPage + 1 else null
        )
    }

    /**
     * Builds the assigned-score union table from the same request as new_. It adds an elective
     * combination column after the name and an overall ranking column.
     */
    private suspend fun newUnion(
        nextPage: Int,
        params: LoadParams<Int>
    ): LoadResult<Int, RowCells> {
        val subjectID = defSubject?.keyInt() ?: -1
        val response =
            ApiNewClassManager.stuBigTable(
                statID = statID,
                schoolID = schoolID,
                classNums = defClassNum,
                subjectID = subjectID,
                keyword = keyword
            )
        if (nextPage == 1 && !response.isSuccess) {
            return LoadResult.Error(Throwable(response.msg))
        }
        val data = response.data
        if (nextPage == 1) {
            if (data.isNullOrEmpty()) {
                return LoadResult.Page(
                    data = emptyList(),
                    prevKey = null,
                    nextKey = null
                )
            }
        }

        // Each of the four flags needs a non-null, non-empty list with at least one student
        // passing its test: a nonzero type for progress, or a rank other than -1 for the ranks.
        // isDisplayStudentRank false hides all of them.
        val isHadProcess =
            data?.filterNotNull()?.let { it.isNotEmpty() && it.any { (it.type ?: 0) != 0 } } == true
                    && isDisplayStudentRank
        val isHadClassRank =
            data?.filterNotNull()?.let { it.isNotEmpty() && it.any { it.classRank != -1 } } == true
                    && isDisplayStudentRank
        val isHadSchoolRank =
            data?.filterNotNull()?.let { it.isNotEmpty() && it.any { it.schoolRank != -1 } } == true
                    && isDisplayStudentRank
        val isHadUnionRank =
            data?.filterNotNull()?.let { it.isNotEmpty() && it.any { it.unionRank != -1 } } == true
                    && isDisplayStudentRank

        val newList = mutableListOf<RowCells>()
        if (nextPage == 1) {
            val subjectVOListFilter =
                data?.filterNotNull()?.firstOrNull()?.subjectVOList?.filterNotNull()
                    ?.filter { it.subjectId != 0 }
            val classSubject =
                data?.filterNotNull()?.firstOrNull()?.subjectVOList?.filterNotNull()
                    ?.firstOrNull { it.subjectId == 0 }
            val subjectConst = subjectVOListFilter?.filter { EnumUtil.isConstSubject(it.subjectId) }
                ?: emptyList()
            val subjectOther = subjectVOListFilter?.filter { !EnumUtil.isConstSubject(it.subjectId) }
                ?: emptyList()

            newList.add(
                element = RowCells.fastRow {
                    rowBackground = whiteF5
                    rowSpans = spans
                    rowWidths = widths
                    add("姓名")
                    // The elective combination column always comes second, before the class.
                    add("选考组合")
                    add("班级")
                    if (classSubject != null) {
                        add("${classSubject.subjectName}\n(原始分)")
                        add("${classSubject.subjectName}\n(赋分)")
                    } else if (subjectConst.isNotEmpty()) {
                        subjectConst.forEach { add(it.subjectName ?: "") }
                    } else {
                        subjectOther.forEach {
                            add("${it.subjectName}\n(原始分)")
                            add("${it.subjectName}\n(赋分)")
                        }
                    }
                    // Here the rank headings are labelled as assigned-score ranks when the chosen
                    // subject's key is 0, not when a subject id 0 entry exists.
                    if (defSubject?.keyInt() == 0) {
                        if (isHadClassRank) {
                            add("班级排名\n(赋分)")
                        }
                        if (isHadSchoolRank) {
                            add("校排名\n(赋分)")
                        }
                        if (isHadUnionRank) {
                            add("整体排名\n(赋分)")
                        }
                    } else {
                        if (isHadClassRank) {
                            add("班级排名\n(原始分)")
                        }
                        if (isHadSchoolRank) {
                            add("校排名\n(原始分)")
                        }
                        if (isHadUnionRank) {
                            add("整体排名\n(原始分)")
                        }
                    }
                    if (isHadProcess) {
                        add("进退步")
                    }
                    if (classSubject != null) {
                        subjectConst.forEach { add(it.subjectName) }
                        subjectOther.forEach {
                            add("${it.subjectName}\n(原始分)")
                            add("${it.subjectName}\n(赋分)")
                        }
                    }
                }.apply {
                    // Same sizing as new_: clear after building, then one 68.dp width and one 1f
                    // span per header cell.
                    this@TchReportStuPaging.spans.clear()
                    this@TchReportStuPaging.widths.clear()
                    repeat(cells.size) {
                        this@TchReportStuPaging.widths.add(68.dp)
                        this@TchReportStuPaging.spans.add(1f)
                    }
                }
            )
        }
        // Each page slices the non-null students again from a fresh full request.
        page(data?.filterNotNull() ?: emptyList(), nextPage, params.loadSize)
            .forEach stuTable@{ data ->
                newList.add(RowCells.fastRow {
                    rowStringData =
                        "${if (classType == FilterItemEntityV2.CLASS_TYPE_TECH) data.classNumTeach else data.classNum}_${classType}_${data.studentId}"
                    rowSpans = spans
                    rowWidths = widths
                    val classSubject =
                        data.subjectVOList?.filterNotNull()?.firstOrNull { it.subjectId == 0 }
                    val subjectConst =
                        data.subjectVOList?.filterNotNull()
                            ?.filter { it.subjectId != 0 }
                            ?.filter { EnumUtil.isConstSubject(it.subjectId) }
                            ?: emptyList()
                    val subjectOther =
                        data.subjectVOList?.filterNotNull()
                            ?.filter { it.subjectId != 0 }
                            ?.filter { !EnumUtil.isConstSubject(it.subjectId) }
                            ?: emptyList()

                    val iconProcess = when (if ((data.amount ?: 0) > 0) data.type else null) {
                        1 -> R.drawable.ic_rank_rise
                        2 -> R.drawable.ic_rank_decline
                        else -> null
                    }
                    add(data.studentName)
                    // eleccomb fills the elective combination column.
                    add(data.eleccomb)
                    add(data.classNum)
                    if (classSubject != null) {
                        add(classSubject.scoreOri?.scaleNumber())
                        add(classSubject.score?.scaleNumber())
                    } else if (subjectConst.isNotEmpty()) {
                        subjectConst.forEach {
                            add(it.scoreOri?.scaleNumber())
                        }
                    } else {
                        subjectOther.forEach {
                            add(it.scoreOri?.scaleNumber())
                            add(it.score?.scaleNumber())
                        }
                    }
                    if (isHadClassRank) {
                        add(data.classRank?.rank())
                    }
                    if (isHadSchoolRank) {
                        add(data.schoolRank?.rank())
                    }
                    if (isHadUnionRank) {
                        add(data.unionRank?.rank())
                    }
                    // Unlike the other builders, progress here always shows the amount with its
                    // icon, whatever the school rank.
                    if (isHadProcess) {
                        add(data.amount?.rank(), icon = iconProcess)
                    }
                    // As in new_, trailing subject cells are added only when the chosen subject's
                    // key is 0.
                    if (defSubject?.keyInt() == 0) {
                        subjectConst.forEach {
                            add(it.scoreOri?.scaleNumber())
                        }
                        subjectOther.forEach {
                            add(it.scoreOri?.scaleNumber())
                            add(it.score?.scaleNumber())
                        }
                    }
                })
            }

        // A page with no rows ends the list; page 1 always has at least the header.
        return LoadResult.Page(
            data = newList,
            prevKey = null,
            nextKey = if (newList.isNotEmpty()) nextPage + 1 else null
        )
    }
}
