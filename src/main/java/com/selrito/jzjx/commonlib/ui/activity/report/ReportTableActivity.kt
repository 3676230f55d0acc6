/*
 * Shows one of two report analyses as a three-column table. Callers use a start overload, which
 * puts a title and a serializable analysis object into the intent under fixed keys. initView reads
 * both back, sets the title bar, and picks the column weights and cell contents by the analysis
 * object's runtime type. It then hands the rows built by ReportEntity.genRowTitleTable to the list
 * view. The "anlsData" key is shared by both overloads and initView, so a change to it must be
 * made in all three places.
 */
package com.selrito.jzjx.commonlib.ui.activity.report

import android.content.Context
import android.content.Intent
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import com.jalrenex.lib.util.extension.display
import com.selrito.jzjx.commonlib.data.def.ReportDef
import com.selrito.jzjx.commonlib.data.rv.report.ReportEntity
import com.selrito.jzjx.commonlib.data.server.report.ReportKnowledgeAnalysisBean
import com.selrito.jzjx.commonlib.data.server.report.ReportQuDifficultyAnalysisData
import com.selrito.jzjx.commonlib.databinding.AReportTableBinding
import com.selrito.jzjx.commonlib.ui.base.BindingActivity
import com.selrito.jzjx.commonlib.utils.toPercent
import kotlinx.coroutines.launch

class ReportTableActivity : BindingActivity() {
    companion object {
        /**
         * If context is null, the intent is built but nothing is started.
         */
        fun start(context: Context?, anlsData: ReportQuDifficultyAnalysisData) {
            val intent = Intent(context, ReportTableActivity::class.java)
            intent.putExtra("title", "题目难度分析")
            intent.putExtra("anlsData", anlsData)
            context?.startActivity(intent)
        }

        /**
         * Uses the same extra key as the overload above, so initView tells the two apart only with
         * is checks.
         */
        fun start(context: Context?, data: ReportKnowledgeAnalysisBean) {
            val intent = Intent(context, ReportTableActivity::class.java)
            intent.putExtra("title", "知识点分析")
            intent.putExtra("anlsData", data)
            context?.startActivity(intent)
        }
    }

    /**
     * Set in initView from the base class's viewBinding, so it must not be read before initView
     * runs.
     */
    private lateinit var binding: AReportTableBinding

    override fun setViewBinding(): ViewBinding {
        return AReportTableBinding.inflate(layoutInflater)
    }

    override fun initView() {
        // This cast holds because setViewBinding inflates AReportTableBinding.
        binding = viewBinding as AReportTableBinding
        val title = intent.getStringExtra("title")
        binding.titleBar.setTitle(title)
        binding.titleBar.setOnBackClickListener { finish() }
        // A missing extra or any other type matches neither branch, leaving only the title bar and
        // an empty list.
        val anlsData = intent.getSerializableExtra("anlsData")
        if (anlsData is ReportQuDifficultyAnalysisData) {
            // These weights must equal the ones passed to genRowTitleTable below: one weight per
            // column, three columns.
            ReportDef.initTableRV(binding.anlsRV.recycler, listOf(5, 3, 2))
            lifecycleScope.launch {
                val titles = listOf(
                    ReportEntity.Table.Cell("题目", true),
                    ReportEntity.Table.Cell("班级得分率", true),
                    ReportEntity.Table.Cell("难度", true),
                )
                val contents = mutableListOf<ReportEntity.Table.Cell>()
                // Each item adds exactly three cells in column order, so 4 questions give 12
                // content cells, or 4 rows.
                anlsData.difficultyAnalysisListVOList.forEach {
                    contents.add(ReportEntity.Table.Cell(it.questionOrder))
                    contents.add(ReportEntity.Table.Cell(it.classScoreRate.toPercent()))
                    contents.add(ReportEntity.Table.Cell(it.difficulty.display()))
                }
                val rvData = ReportEntity.genRowTitleTable(
                    0, titles, contents, listOf(5, 3, 2)
                )
                binding.anlsRV.addData(rvData.rvDataList, true)
            }
        } else if (anlsData is ReportKnowledgeAnalysisBean) {
            // The catch covers only exceptions thrown while initTableRV and launch run here, not
            // ones thrown later inside the coroutine body.
            try {
                ReportDef.initTableRV(binding.anlsRV.recycler, listOf(2, 1, 1))
                lifecycleScope.launch {
                    val titles = listOf(
                        ReportEntity.Table.Cell("知识点", true),
                        ReportEntity.Table.Cell("得分率", true),
                        ReportEntity.Table.Cell("校对比", true),
                    )
                    val contents = mutableListOf<ReportEntity.Table.Cell>()
                    // A null data list adds no cells, so the table shows only its header row.
                    anlsData.data?.forEach {
                        contents.add(ReportEntity.Table.Cell(it.knowledgeName))
                        // Rates here are formatted with display(2) plus a literal percent sign,
                        // unlike classScoreRate above, which goes through toPercent.
                        contents.add(ReportEntity.Table.Cell("${it.scoreRate.display(2)}%"))
                        contents.add(ReportEntity.Table.Cell("${it.scoreContrast.display(2)}%"))
                    }
                    val rvData = ReportEntity.genRowTitleTable(
                        6, titles, contents, listOf(2, 1, 1)
                    )
                    binding.anlsRV.addData(rvData.rvDataList, true)
                }
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Left empty because all content comes from the intent extras read in initView.
     */
    override fun initData() {

    }

}
