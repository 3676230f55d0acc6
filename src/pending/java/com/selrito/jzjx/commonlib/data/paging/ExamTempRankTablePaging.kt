package com.selrito.jzjx.commonlib.data.paging

import androidx.compose.foundation.layout.PaddingValues
import androidx.paging.PagingSource
import androidx.paging.PagingState

import com.jalrenex.lib.ui.fontContentColor
import com.jalrenex.lib.ui.fontTitleColor
import com.jalrenex.lib.ui.pt
import com.jalrenex.lib.ui.spt
import com.jalrenex.lib.ui.whiteF7
import com.jalrenex.lib.ui.widget.table.TableCellEntity
import com.jalrenex.lib.ui.widget.table.TableRowEntity
import com.jalrenex.lib.util.extension.display
import com.selrito.jzjx.commonlib.data.server.exam.ExamTempRankBean
import com.selrito.jzjx.commonlib.network.manager.ApiExamManager

/**
 *
 * 搜索考生考试的排名
 * @property examID Int
 * @property subjectID Int?
 * @property stuName String?
 * @constructor
 */
class ExamTempRankTablePaging(private val examID: Int,
                              private val classNum: String? = null,
                              private val subjectID: Int? = null,
                              private val subjectName: String? = null,
                              private val stuName: String? = null,
) : PagingSource<Int, TableRowEntity>() {

    /**
     * The refresh key is the page next to the anchor's closest page, shifted back one, i.e. that
     * page's own number; null when there is no anchor.
     */
    override fun getRefreshKey(state: PagingState<Int, TableRowEntity>): Int? {
        return state.anchorPosition?.let {
            val anchorPage = state.closestPageToPosition(it)
            anchorPage?.prevKey?.plus(1) ?: anchorPage?.nextKey?.minus(1)
        }

    }

    /**
     * Unlike the knowledge-point source, nothing here catches exceptions, so a failure thrown by
     * tempExamRank propagates out of load instead of becoming LoadResult.Error.
     */
    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, TableRowEntity> {
        val currentPage = params.key ?: 1
        val pageSize = params.loadSize
        val bean = ApiExamManager.tempExamRank(
            examID = examID,
            pageNum = currentPage,
            pageSize = pageSize,
            classNum = classNum,
            subjectID = subjectID,
            studentName = stuName,
        )
        return when {
            bean.isSuccess -> {
                // The header row is prepended only to page 1 and only when it has records, so an
                // empty result yields an empty page with no header and stops paging.
                val list = if (currentPage == 1 && !bean.data?.records.isNullOrEmpty()) {
                    // A null or -1 subject means the total-score view; the last column title and
                    // the score source at line 307 follow the same rule and must stay in step.
                    val title = if (subjectID == null || subjectID == -1) "总分" else subjectName ?: "总分"
                    listOf(
                        TableRowEntity(
                            background = whiteF7,
                            cells = listOf(
                                TableCellEntity(
                                    content = "年级排名",
                                    fontSize = 12.spt,
                                    color = fontTitleColor
                                ),
                                TableCellEntity(
                                    content = "姓名",
                                    fontSize = 12.spt,
                                    color = fontTitleColor
                                ),
                                TableCellEntity(
                                    content = "考号",
                                    fontSize = 12.spt,
                                    color = fontTitleColor
                                ),
                                TableCellEntity(
                                    content = "班级",
                                    fontSize = 12.spt,
                                    color = fontTitleColor
                                ),
                                TableCellEntity(
                                    content = title,
                                    fontSize = 12.spt,
                                    color = fontTitleColor
                                ),
                            )
                        )
                    ) + buildTableRowEntities(bean)
                } else buildTableRowEntities(bean)
                // Page 1 with records holds one extra header row, so its size is loadSize + 1 and
                // row positions are offset by one from server ranks.
                LoadResult.Page(
                    data = list,
                    prevKey = if (currentPage > 1) currentPage - 1 else null,
                    nextKey = if (list.isNotEmpty()) currentPage + 1 else null
                )
            }

            else -> {
                LoadResult.Error(Throwable(bean.msg))
            }
        }
    }

    /**
     * Null records are dropped; a null records list gives an empty list rather than failing.
     */
    private fun buildTableRowEntities(bean: ExamTempRankBean): List<TableRowEntity> {
        return bean.data?.records?.filterNotNull()?.map {
            val orderNum = it.orderNum.toString()
            val name = it.studentName ?: "-"
            // A missing exam number shows as "-1", unlike the other missing fields, which show
            // "-".
            val stuId = it.studentExamId ?: "-1"
            val classNum = it.classNum ?: "-"
            val roundScore = if (subjectID == null || subjectID == -1) it.totalScore else it.subjectScore
            // Negative scores are shown as "-" along with null ones; non-negative scores keep one
            // decimal place.
            val score = roundScore?.takeIf { score ->
                score >= 0
            }?.display(1) ?: "-"
            TableRowEntity(
                cells = listOf(
                    TableCellEntity(content = orderNum, fontSize = 12.spt, color = fontContentColor),
                    TableCellEntity(
                        content = name, fontSize = 12.spt, padding = PaddingValues(0.pt), color = fontContentColor
                    ),
                    TableCellEntity(content = stuId, fontSize = 12.spt, color = fontContentColor),
                    TableCellEntity(content = classNum, fontSize = 12.spt, color = fontContentColor),
                    TableCellEntity(content = score, fontSize = 12.spt, color = fontContentColor),
                )
            )
        } ?: listOf()
    }


}
