/*
 * Grades one homework question student by student, using the student list that HwkCache holds for
 * the question order passed in with the homework ID. For each student it asks HwkCheckViewModel to
 * start grading, then shows the returned title, name, answer images and score pad. Entering a
 * score sets isChecked, and the next or back action then checks the score against the question's
 * maximum and commits it in mode 0 (advance) or mode 1 (close). After a mode-1 commit succeeds and
 * every cached student is checked, the order's list leaves the cache and the order is returned as
 * the result. One answer image can be selected at a time and turned in 90-degree steps.
 */
package com.selrito.jzjx.teacher.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.activity.addCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.core.util.keyIterator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewbinding.ViewBinding
import com.blankj.utilcode.util.ToastUtils
import com.jalrenex.lib.bean.qa.HwkCheckStudent
import com.jalrenex.lib.bean.qa.HwkStartCorrectBean
import com.jalrenex.lib.util.ClientUtil
import com.selrito.jzjx.commonlib.data.local.hwk.LocalHwkCheckData
import com.selrito.jzjx.commonlib.storage.cache.HwkCache
import com.selrito.jzjx.commonlib.ui.activity.hwk.HwkFreeOriginActivity
import com.selrito.jzjx.commonlib.ui.activity.hwk.HwkQuDetailActivity
import com.selrito.jzjx.commonlib.ui.base.BindingActivity
import com.selrito.jzjx.teacher.R
import com.selrito.jzjx.teacher.databinding.ActivityHwkCheckBinding
import com.selrito.jzjx.teacher.ui.adapter.HwkCheckImgAdapter
import com.selrito.jzjx.teacher.vm.HwkCheckViewModel
import kotlin.math.abs

/**
 * 作业题批阅
 */
class HwkCheckActivity : BindingActivity() {

  companion object {
    /**
     * With a launcher, the caller can receive "checkOrder" in the result; without one, the
     * activity is started from the context, and nothing happens if the context is null.
     */
    fun start(context: Context?, hwkID: Int, order: Int, checkLauncher: ActivityResultLauncher<Intent>? = null) {
      val intent = Intent(context, HwkCheckActivity::class.java)
        .apply {
          putExtra("hwkID", hwkID)
          putExtra("order", order)
        }
      if (checkLauncher == null) {
        context?.startActivity(intent)
      } else {
        checkLauncher.launch(intent)
      }
    }
  }

  private lateinit var binding: ActivityHwkCheckBinding
  override fun setViewBinding(): ViewBinding {
    return ActivityHwkCheckBinding.inflate(layoutInflater)
  }

  private val viewModel: HwkCheckViewModel by viewModels()

  /**
   * -1 marks a missing extra and is checked in initView.
   */
  private var currentHwkID = -1
  private var currentOrder = -1

  private var currentStu: HwkCheckStudent? = null /* 当前批阅学生 */
  private var currentCheck: HwkStartCorrectBean? = null  /* 作业信息 */
  /**
   * Becomes true once the score pad reports a change, and is reset when a student's data loads or
   * a commit succeeds; nextStu and finishCheck commit only while it is true.
   */
  private var isChecked = false

  private val chekImgAdapter: HwkCheckImgAdapter = HwkCheckImgAdapter()

  override fun initView() {

    binding = viewBinding as ActivityHwkCheckBinding

    binding.checkTitleBar
      .setOnBackClickListener { finishCheck() }
    binding.checkTitleBar
      .setOnTextFuncClickListener {
        // The local copy lets the compiler smart-cast tmpCheck.data after the type check; type 0
        // opens the free-form origin view, any other type opens question detail, with id 0 if
        // nothing is loaded.
        val tmpCheck = currentCheck

        if (tmpCheck?.data?.type == 0) {
          HwkFreeOriginActivity.start(
            this,
            tmpCheck.data.questionContent,
            tmpCheck.data.questionAnswer
          )
        } else {
          val examQuestionId = currentCheck?.data?.examQuestionId ?: 0
          HwkQuDetailActivity.start(this, examQuestionId, isAssign = false)
        }
      }

    currentHwkID = intent.getIntExtra("hwkID", -1)
    currentOrder = intent.getIntExtra("order", -1)

    // With bad extras only a toast appears: no list setup, no first load and no back callback are
    // installed.
    if (currentHwkID == -1 || currentOrder == -1) {
      ToastUtils.showShort(R.string.data_error)
    } else {
      binding.apply {
        checkImgRV.let { rv ->
          rv.layoutManager = LinearLayoutManager(this@HwkCheckActivity)
          rv.addItemDecoration(HwkCheckImgAdapter.ItemDecoration())
          // With no animator, notifyItemChanged redraws a rotated or reselected image without the
          // change animation.
          rv.itemAnimator = null
          rv.adapter = chekImgAdapter
        }

        chekImgAdapter.setOnClickItemListener {
          // Keeps one image selected at most; tapping the selected image does nothing, so there is
          // no deselect.
          if (!it.isSelected) {
            chekImgAdapter.data.find { checkImgInfo -> checkImgInfo.isSelected }.let { selectInfo ->
              if (selectInfo != null) {
                selectInfo.isSelected = false
                chekImgAdapter.notifyItemChanged(selectInfo)
              }
            }

            it.isSelected = true
            chekImgAdapter.notifyItemChanged(it)
          }
        }

        leftRotation.setOnClickListener { rotationImage(true) }
        rightRotation.setOnClickListener { rotationImage(false) }

        binding.checkPadView.setOnScoreChangedListener { score ->
          isChecked = true
          checkScore.text = score?.toString()
        }

        // Moving on is refused until a score has been entered for the current student.
        binding.checkPadView.setOnNextListener {
          if (isChecked) {
            nextStu()
          } else {
            ToastUtils.showShort("你需要批改当前作业")
          }
        }
      }

      // currentStu is still null and isChecked false here, so this loads the first cached student.
      nextStu()

      // System back goes through finishCheck too, so an entered score is committed before leaving.
      onBackPressedDispatcher.addCallback(this@HwkCheckActivity) {
        finishCheck()
      }
    }
  }

  override fun initData() {

    viewModel.apply {


      hwkStartCheckData.observe(this@HwkCheckActivity) { check ->
        hideLoading()
        if (check.isSuccess) {
          isChecked = false
          currentCheck = check
          displayUIText()
        } else {
          if (ClientUtil.isDebug()) Log.e("HwkPreCheckVM", "err03")
          ToastUtils.showLong(check.msg)
          finish()
        }
      }

      hwkCommitCorrectData.observe(this@HwkCheckActivity) { dataPair ->
        hideLoading()
        if (dataPair.second?.isSuccess == true) {

          isChecked = false

          // A commit only runs while isChecked is true, which needs loaded data, so currentStu is
          // set here.
          val currentStuID = currentStu!!.id

          /*  完成单个学生批阅 */
          HwkCache.finishStuCheck(currentOrder, currentStuID)

          // first is matched as the commit mode; in mode 0, isChecked was just cleared, so nextStu
          // takes its loading branch.
          when (dataPair.first) {
            /* 点击下一个 -> 初始化数据 */
            0 -> nextStu()
            /* 所有学生批阅完毕 关闭界面 */
            1 -> {
              // If any student is still unchecked, no result is set and the activity closes with
              // the default result.
              HwkCache.getHwkCheckListByOrder(currentOrder)
                ?.let { list ->
                  if (list.all { it.isChecked }) {
                    /* 全部批阅完毕，移除list */
                    HwkCache.hwkCheckList.remove(currentOrder)
                    /* 返回已批阅完毕的题号 */
                    Intent()
                      .apply { putExtra("checkOrder", currentOrder) }
                      .let {
                        setResult(Activity.RESULT_OK, it)
                      }
                  }
                }

              ToastUtils.showShort("批阅完成")
              finish()
            }
            else -> {}
          }
        } else {
          if (ClientUtil.isDebug()) Log.e("HwkPreCheckVM", "err02")
          ToastUtils.showShort(dataPair.second?.msg)
        }
      }
    }

  }

  /**
   * With an entered score, validates and commits it; without one, moves to the next cached student
   * and requests that student's data.
   */
  private fun nextStu() {
    if (isChecked) {
      val score: Double? = binding.checkPadView.getScore()

      if (score == null) {
        ToastUtils.showShort("分数格式不正确，请重新输入")
      } else if (score > currentCheck!!.data.questionScore) {
        ToastUtils.showShort("实际分数大于试题分数，请重新输入")
      } else {
        // Example: with 3 cached students and the current one at index 2 (lastIndex), mode 1 is
        // sent so success closes the screen; a missing list sends nothing.
        val mCurrentIndex = HwkCache.getHwkCheckListByOrder(currentOrder)?.indexOf(currentStu)

        if (mCurrentIndex != null) {
          if (mCurrentIndex == HwkCache.getHwkCheckListByOrder(currentOrder)?.lastIndex) {
            showLoading()
            viewModel.commitCorrect(1, currentCheck!!.data.id, score)
          } else {
            showLoading()
            viewModel.commitCorrect(0, currentCheck!!.data.id, score)
          }
        }
      }
    } else {
      // Debug-only logging of the cache size, order and keys.
      if (ClientUtil.isDebug()) Log.i("HwkWTF", "size -> ${HwkCache.hwkCheckList.size()}")
      if (ClientUtil.isDebug()) Log.i("HwkWTF", "order -> $currentOrder")
      HwkCache.hwkCheckList.keyIterator()
        .forEach { key ->
          if (ClientUtil.isDebug()) Log.i("HwkWTF", "keys -> $key")
        }

      binding.checkScore.text = "--"

      // Null picks the first student, and an index picks the next one. The last index finishes
      // with no request. indexOf gives -1 for a student not in the list, which selects index 0, or
      // finishes if the list is empty.
      currentStu = if (currentStu == null) {
        if (ClientUtil.isDebug()) Log.i("HwkWTF", "branch1")
        HwkCache.getHwkCheckListByOrder(currentOrder)?.firstOrNull()
      } else {
        if (ClientUtil.isDebug()) Log.i("HwkWTF", "branch2")
        val mCurrentIndex = HwkCache.getHwkCheckListByOrder(currentOrder)?.indexOf(currentStu)

        /* 往后一条 */
        if (mCurrentIndex == null) {
          currentStu
        } else if (mCurrentIndex == HwkCache.getHwkCheckListByOrder(currentOrder)?.lastIndex) {
          finish()
          return
        } else {
          HwkCache.getHwkCheckListByOrder(currentOrder)?.get(mCurrentIndex + 1)
        }
      }

      // Still null when the list for this order is missing or empty.
      if (currentStu == null) {
        if (ClientUtil.isDebug()) Log.e("HwkPreCheckVM", "err01")
        ToastUtils.showShort(R.string.data_error)
      } else {
        showLoading()
        viewModel.requestStartCheck(currentHwkID, currentOrder, currentStu!!.id)
      }
    }

  }

  /**
   * A score is committed in mode 1, so a successful save closes the screen; with nothing entered
   * it closes at once.
   */
  private fun finishCheck() {
    if (isChecked) {
      val score: Double? = binding.checkPadView.getScore()

      if (score == null) {
        ToastUtils.showShort("分数格式不正确，请重新输入")
      } else {
        // A score above the maximum only shows a toast and starts no request, so the loading
        // overlay is shown only for the commit.
        if (score > currentCheck!!.data.questionScore) {
          ToastUtils.showShort("实际分数大于试题分数，请重新输入")
        } else {
          showLoading()
          viewModel.commitCorrect(1, currentCheck!!.data.id, score)
        }
      }
    } else {
      finish()
    }
  }

  /**
   * Requires currentCheck, which is set only by a successful start-check response.
   */
  private fun displayUIText() {
    currentCheck!!.apply {

      /* 显示 -> 标题栏第X道题 */
      ("第${currentOrder}题" + "（共${data.questionScore}分）")
        .let { binding.checkTitleBar.setTitle(it) }

      /* 显示 -> 学生姓名及班级 */
      "${data.studentName}（${data.classNum}班）"
        .let { binding.checkStudentName.text = it }


      /* 显示 -> 批阅面板 */
      binding.checkPadView.setDetail(this)

      /* 显示回答信息、图片 */
      chekImgAdapter.clearData()

      // clearData above removes the previous student's images before this list is added.
      val answerInfoList = ArrayList<LocalHwkCheckData>()

      // Paths come comma-separated and blank pieces are dropped, e.g. "a.jpg,,b.jpg" gives two
      // items.
      data.studentAnswerPicture
        .split(",")
        .forEach { path ->
          if (path.isNotBlank()) {
            answerInfoList.add(LocalHwkCheckData(path))
          }
        }

      chekImgAdapter.addData(answerInfoList)

    }

  }

  /**
   * 旋转图片
   * @param isLeftRotation 是否进行左旋转
   */
  private fun rotationImage(isLeftRotation: Boolean) {
    // Acts only on the selected image. Example: four right turns give 90, 180, 270, then 360,
    // which resets to 0, so degree stays between -270 and 270.
    chekImgAdapter.data
      .find { it.isSelected }
      .let {
        if (it == null) {
          ToastUtils.showShort("请先选择需要旋转的图片")
        } else {
          if (isLeftRotation) {
            it.degree -= 90
          } else {
            it.degree += 90
          }

          if (abs(it.degree) == 360) {
            it.degree = 0
          }

          chekImgAdapter.notifyItemChanged(it)
        }
      }
  }

}
