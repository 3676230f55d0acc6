/*
 * Report and comment type ids, and setup of a RecyclerView as a grid table of Cell models.
 * initTableRV builds a GridLayoutManager whose total span count is the sum of the column widths.
 * It adds a grid divider and then installs a BRV adapter through setTableRV. setTableRV binds each
 * Cell's text, gravity, padding, optional icon and fill colour, and connects the click callbacks.
 */
package com.selrito.jzjx.commonlib.data.def

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import coil.Coil
import coil.request.ImageRequest

import com.drake.brv.BindingAdapter
import com.drake.brv.annotaion.DividerOrientation
import com.drake.brv.utils.divider
import com.drake.brv.utils.setup
import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.data.rv.report.ReportEntity.Table.Cell
import com.selrito.jzjx.commonlib.databinding.IReportCellBinding
import com.selrito.jzjx.commonlib.utils.gone
import com.selrito.jzjx.commonlib.utils.visible

object ReportDef {

    const val ID_RPT_GENERAL = 0
    const val ID_RPT_SUBJECT_AVG = 1
    const val ID_RPT_SUBJECT_PROS_CONS = 2
    const val ID_RPT_STU_LEVEL_DIST = 3
    const val ID_RPT_TOP_STU_DIST = 4
    const val ID_RPT_KNOWLEDGE_ANALYSIS = 6
    const val ID_RPT_DIFFICULTY_ANALYSIS = 7
    const val ID_RPT_QU_CLS_SCORE_RATE = 9
    const val ID_RPT_CLS_QU_ANALYSIS = 10
    const val ID_RPT_STU_LIST = 11
    const val ID_RPT_EXTEND_QUESTION = 12

    /** 测试详评 */
    const val ID_RPT_STU_EVALUATION = 13

    /** 教材本理分析 */
    const val COMMENT_TEACH_BOOK = 1

    /** 作答情况分析 */
    const val COMMENT_ANSWER = 2

    /** 相似知识点分析 */
    const val COMMENT_SIMILAR = 3

    /** 整体统计 */
    const val COMMENT_STATISTIC = 4

    /**
     * Called only from initTableRV's setup block. Registers Cell with a single item layout, so
     * every model must be a Cell.
     */
    private fun setTableRV(
        adapter: BindingAdapter,
        onClick: ((Cell) -> Unit)? = null,
        onRowClick: ((List<Cell>) -> Unit)? = null,
    ) {
        adapter.addType<Cell>(R.layout.i_report_cell)
        adapter.onBind {
            val binding = IReportCellBinding.bind(itemView)
            val data = getModel<Cell>()
            binding.tableCellText.text = data.content
            binding.tableCellText.gravity = data.textGravity
            binding.tableCell.gravity = data.contentGravity
            binding.tableCell.setPadding(
                data.horizontalPadding, data.verticalPadding,
                data.horizontalPadding, data.verticalPadding
            )
            // An iconID of zero or below hides the image. Any other value is loaded into the image
            // view through Coil's shared loader.
            if (data.iconID <= 0) {
                binding.tableCellImg.gone()
            } else {
                binding.tableCellImg.visible()
                binding.tableCellImg.apply {
                    Coil.imageLoader(context)
                        .enqueue(ImageRequest.Builder(context).data(data.iconID).target(this).build())
                }
            }
            // Text colour and background are set on every bind, because a recycled view would
            // otherwise keep the previous cell's fill.
            binding.tableCellText.setTextColor(context.getColor(R.color.colorFontContent))
            if (data.isFill) {
                itemView.setBackgroundResource(R.color.colorWidgetBg)
            } else {
                itemView.setBackgroundResource(R.color.white)
            }
            // A click listener is attached only when at least one callback is given.
            if (onClick != null || onRowClick != null) {
                itemView.setOnClickListener {
                    onClick?.invoke(data)
                    // Passes every Cell in the adapter's models that shares the clicked cell's
                    // rowNumber, in model order. For example, clicking any cell of row 2 passes
                    // all of row 2. If models is null, an empty list is passed.
                    onRowClick?.invoke(
                        adapter.models?.filterIsInstance<Cell>()
                            ?.filter { it.rowNumber == data.rowNumber } ?: emptyList()
                    )
                }
            }
        }
    }

    /**
     * 以网格表格形式初始化RecyclerView，spans为每行各列所占宽度
     */
    fun initTableRV(
        recyclerView: RecyclerView,
        spans: List<Int>,
        onCellClick: ((Cell) -> Unit)? = null,
        onRowClick: ((List<Cell>) -> Unit)? = null,
    ) {
        // For example, spans [2, 1, 1] gives 4 grid spans per row.
        val lm = GridLayoutManager(recyclerView.context, spans.sum())
        lm.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                if (position < 0) return 0
                // The position modulo the column count picks the column width, which assumes each
                // row holds exactly spans.size cells. With [2, 1, 1], position 5 is column 2 and
                // gets span 1.
                return spans[position % spans.size]
            }
        }
        recyclerView.layoutManager = lm
        // The divider is added only when the view has no decoration, so calling initTableRV again
        // does not stack dividers.
        if (recyclerView.itemDecorationCount == 0) {
            recyclerView.divider {
                drawable = R.drawable.divider_table
                orientation = DividerOrientation.GRID
                includeVisible = true
            }
        }
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.itemAnimator = null
        recyclerView.setup {
            setTableRV(this, onCellClick, onRowClick)
        }
    }

}
