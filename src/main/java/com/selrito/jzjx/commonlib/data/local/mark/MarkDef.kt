/*
 * Holds the marking module's shared constants, the launchers for the landscape marking screen, and
 * the score-button generator. The three start functions pass their arguments on to
 * MarkLandscapeActivity. startBack first stores the returned row numbers in this object, because
 * the launch call it uses is given no row list. getStepScores turns either a step size or a
 * comma-separated score list into the values offered as score buttons. As an object,
 * backRowNumList and markParam are process-wide mutable state shared by every caller.
 */
package com.selrito.jzjx.commonlib.data.local.mark

import android.content.Context
import android.util.Log
import com.jalrenex.lib.util.ClientUtil
import com.selrito.jzjx.commonlib.ui.activity.mark.MarkLandscapeActivity

object MarkDef {
  /** 仲裁老師 */
  const val ROLE_ARBITRATE_MARK   = 4
  /** 初評老師 */
  const val ROLE_FIRST_MARK       = 1
  /** 複評老師 */
  const val ROLE_SECOND_MARK      = 2
  /** 三評老師 */
  const val ROLE_THIRD_MARK       = 3

  /** 经典模式 */
  const val SOURCE_TYPE_CLASSIC = 1
  /** 默认回收 */
  const val SOURCE_TYPE_DEF_RECALL = 2
  /** 返还 */
  const val SOURCE_TYPE_BACK = 3
  /** 模式回收 */
  const val SOURCE_TYPE_MODE_RECALL = 4
  /** 经典按批改次序 */
  const val SOURCE_TYPE_CLASSIC_SORT = 5


  /**
   * These are the values of getStepScores' markStep. STEP reads markScore as a step size, and any
   * other non-null value, CUSTOM included, reads it as a comma-separated list.
   */
  const val MARK_STEP_TYPE_STEP    = 1
  const val MARK_STEP_TYPE_CUSTOM  = 2

  /** 正式阅卷 */
  const val UI_MARK            = 0
  /** 参数设置 */
  const val UI_SETTINGS        = 1

  const val SCALE_ROUND_DOWN   = 1
  const val SCALE_ONE          = 2
  const val SCALE_TWO          = 3

  /** 未知 */
  const val TAG_NONE          = 0
  /** 字體優美 */
  const val TAG_SIGN_EXCELLENT    = 1
  /** 錯別字 */
  const val TAG_SIGN_ERR      = 2
  /** 其他 */
  const val TAG_SIGN_OTHER    = 3

  /** 内容不全 */
  const val TAG_WARN_CONTENT     = 1
  /** 找不到位置 */
  const val TAG_WARN_POSITION     = 3
  /** 答非所題 */
  const val TAG_WARN_SUBJECT    = 4
  /** 重複作答 */
  const val TAG_WARN_DUPLICATE = 5
  /** 清除標註 */
  const val TAG_WARN_CLEAR      = 2




  /** 画批注文本 */
  const val DRAW_TYPE_TEXT = 1
  /** 画批改线 */
  const val DRAW_TYPE_LINE = 2
  /** 画批改 √ */
  const val DRAW_TYPE_CORRECT = 3
  /** 画半对 */
  const val DRAW_TYPE_CORRECT_HALF = 4
  /** 画批改 × */
  const val DRAW_TYPE_WRONG = 5
  /** 画得分 */
  const val DRAW_TYPE_SCORE = 6


  /** 默认批注文本高度 */
  const val DEF_MARKING_LINE_RECT_HEIGHT = 30f
  /** 默认批注文本字号 */
  const val DEF_MARKING_FONT_SIZE = 22f
  /** 默认批注线宽 */
  const val DEF_MARKING_LING_WIDTH = 3f


  /** 给分默认延时(ms) */
  const val DEF_SCORE_DELAY = 500L


  const val ROW_NUM_LAST      = -1
  const val ROW_NUM_UNKNOWN   = -2

  /** 返还批改的行号 */
  var backRowNumList: MutableList<Int> = mutableListOf()

  fun startMark(context: Context?, examID: Int, quNumber: String, allTask: Int, role: Int, mode: Int, sheetDetailID:Int, isShowProgress: Boolean) {
    MarkLandscapeActivity.start(context, examID, quNumber, allTask, role, mode, sheetDetailID, isShowProgress)
  }

  /**
   * Calls startRecall with a literal 1 in the source-type slot, whereas startBack passes
   * SOURCE_TYPE_BACK there.
   */
  fun startRecall(context: Context?, examID: Int, quNumber: String, role: Int, sheetDetailID:Int, defIndex: Int, allTask:Int, minScore: Double? = null, maxScore: Double? = null, sortType: Int? = null, recallSize: Int? = null, isShowProgress: Boolean) {
    MarkLandscapeActivity.startRecall(context, examID, quNumber, role, 1,sheetDetailID, defIndex, allTask, minScore, maxScore, sortType, recallSize, isShowProgress)
  }

  fun startBack(context: Context?, examID: Int, quNumber: String, role: Int, sheetDetailID:Int, defIndex: Int, allTask:Int, rowNumList: List<Int>, isShowProgress: Boolean) {
    // Clearing and then adding replaces the rows of any earlier back call rather than appending to
    // them, and it must happen before the launch, since the launch call is given no row list.
    backRowNumList.clear()
    backRowNumList.addAll(rowNumList)
    MarkLandscapeActivity.startRecall(context, examID, quNumber, role, SOURCE_TYPE_BACK, sheetDetailID,defIndex, allTask, null, null, null, null, isShowProgress)
  }

  /**
   * 生成給分按鈕
   * @param markStep 给分类型：步長 或 自選
   * @param markScore 自選分數 或 步長，看第一个参数确定
   * @param totalScore 總分
   */
  fun getStepScores(markStep: Int?, markScore: String?, totalScore: Double?) : List<Double> {
    // A missing step type or total yields no buttons at all, even when markScore is set.
    if (markStep == null || totalScore == null) return emptyList()
    val scoreItems = mutableListOf<Double>()

    // 无配置，使用默认步长1
    if (markScore.isNullOrEmpty()) {
      if (ClientUtil.isDebug()) {
        Log.i(
                "ScoreWTF",
                "步长")
      }

      // Produces whole-number steps below the total, then the total itself: 3.5 gives 0,1,2,3,3.5;
      // 3 gives 0,1,2,3; 0 gives just 0.
      var score = 0.0
      while (score < totalScore) {
        if (score < totalScore)
          scoreItems.add(score)
        score++
      }
      // 加上總分
      scoreItems.add(totalScore)
      return scoreItems
    }
    when (markStep) {
      MARK_STEP_TYPE_STEP -> {
        val score = kotlin.runCatching {
          markScore.toDouble()
        }.getOrNull()
        var tmp = 0.0
        // An unparsable, zero or negative step falls back to 1.0, which also keeps the loop
        // finite; step 0.5 with total 2 gives 0,0.5,1,1.5,2.
        val stepScore = if (score != null && score > 0) score else 1.0
        while (tmp < totalScore) {
          if (tmp < totalScore)
          scoreItems.add(tmp)
          tmp += stepScore
        }
        // 加上總分
        scoreItems.add(totalScore)
      }
      else -> {
        // Each piece is parsed on its own and a bad piece becomes 0.0, so "1,a,3" gives 1,0,3;
        // order and duplicates are kept and no total is appended.
        val sliceMarkScore = markScore.split(",").map {
          kotlin.runCatching {
            it.toDouble()
          }.getOrNull() ?: 0.0
        }
        sliceMarkScore.forEach {
          scoreItems.add(it)
        }
      }
    }
    return scoreItems
  }

  /**
   * Launch parameters for the marking screen, where fields left out take -1, an empty string or
   * null. markParam below is one shared instance that assignment replaces whole.
   */
  data class MarkParam(val examID:Int = -1, val quNumber:String = "", val role: Int = -1, val mode: Int = -1, val workload: Int = -1, val defIndex: Int? = null, val backMarkRowNum: String = "", val minScore: Double? = null, val maxScore: Double? = null, val sortType: Int? = null, val recallSize: Int? = null, val sheetDetailID: Int = -1, val isShowProgress: Boolean = false)

  // 批改界面初始化数据
  var markParam: MarkParam = MarkParam()

}
