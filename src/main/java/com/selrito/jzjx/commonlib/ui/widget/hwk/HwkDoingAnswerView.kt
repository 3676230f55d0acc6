/*
 * A FrameLayout that shows one homework question's answer area: a choice widget, a horizontal
 * strip of answer images, and previous/next buttons. setQuItemDetail puts it in doing mode with
 * editing on, and setReportDetail puts it in preview mode with choosing and image editing off.
 * Picking an image, deleting one or changing the choice each call onAnswer, so the host can save
 * progress. getAnswers reads the choice and the non-blank image entries. The next button tells its
 * listener whether the question shown is the last one.
 */
package com.selrito.jzjx.commonlib.ui.widget.hwk

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.jalrenex.lib.bean.qa.HwkQuItemAnswerParams
import com.jalrenex.lib.bean.qa.HwkReportDetailBean
import com.jalrenex.lib.bean.qa.HwkStuItemDetailBean
import com.jalrenex.lib.ui.toast.ToastCompose
import com.jalrenex.lib.util.ClientUtil
import com.selrito.jzjx.commonlib.databinding.WidgetHwkDoingAnswerBinding
import com.selrito.jzjx.commonlib.storage.cache.HwkCache
import com.selrito.jzjx.commonlib.ui.adapter.hwk.HwkAnswerImgAdapter
import com.selrito.jzjx.commonlib.ui.dialog.ImgPickerDialog
import com.selrito.jzjx.commonlib.utils.gone
import com.selrito.jzjx.commonlib.utils.visible
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class HwkDoingAnswerView : FrameLayout {
  private val binding =
      WidgetHwkDoingAnswerBinding.inflate(LayoutInflater.from(context), this, true)

  private var onPrevious: (() -> Unit)? = null
  private var onNext: ((complete: Boolean) -> Unit)? = null

  fun setOnPreviousListener(l: () -> Unit) {
    onPrevious = l
  }

  fun setOnNextListener(l: (Boolean) -> Unit) {
    onNext = l
  }

  fun setOnAnswerListener(l: () -> Unit) {
    onAnswer = l
  }

  private var onAnswer: (() -> Unit)? = null

  companion object {
    private const val MODE_DOING = 0
    private const val MODE_PREVIEW = 1
  }

  private var mode = MODE_DOING

  private val imgPicker = ImgPickerDialog()

  private val answerImgAdapter = HwkAnswerImgAdapter()

  private var currentDetail: HwkStuItemDetailBean? = null
  private var currentReport: HwkReportDetailBean? = null
  private var totalQu = 0
  private var isNeedSolution = false

  constructor(context: Context) : super(context)

  constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

  constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
      context,
      attrs,
      defStyleAttr
  )

  init {
    binding.hwkDoingBtnPrevious.setOnClickListener { onPrevious?.invoke() }
    binding.hwkDoingBtnNext.setOnClickListener {
      if (mode == MODE_DOING && currentDetail != null) {
        // When a solution is required and the adapter reports zero images, a warning is shown and
        // onNext is not called.
        if (isNeedSolution && answerImgAdapter.getImgCount() == 0) {
          ToastCompose.showWarnShort(context, "必须上传解答过程")
          return@setOnClickListener
        }

        // true when the current question is the last one
        onNext?.invoke(currentDetail!!.data?.questionOrder == HwkCache.hwkQuFinishList.size)
      } else if (mode == MODE_PREVIEW && currentReport != null) {
        // In preview mode the last question is the one whose order equals the total passed to
        // setReportDetail; for example, order 5 with a total of 5 gives true.
        onNext?.invoke(currentReport?.data?.questionOrder == totalQu)
      }
    }

    binding.hwkDoingImgRV.layoutManager =
        LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
    binding.hwkDoingImgRV.adapter = answerImgAdapter

    // Each picked URI is appended as a string. onAnswer is then called before the dialog is
    // dismissed.
    imgPicker.setOnPickListener { _, imgUris ->
      imgUris.forEach { answerImgAdapter.addImg(it.toString()) }
      onAnswer?.invoke()
      imgPicker.dismissAllowingStateLoss()
    }
    answerImgAdapter.setOnAddListener {
      val ctx = context
      // The picker can only be shown from an AppCompatActivity; with any other context, tapping
      // add does nothing.
      if (ctx is AppCompatActivity) {
        imgPicker.show(0, ctx.supportFragmentManager)
      }
    }
    answerImgAdapter.setOnDeleteListener {
      answerImgAdapter.removeImg(it)
      onAnswer?.invoke()
    }

    binding.hwkDoingChoice.setOnChoiceListener { result, _ ->
      if (ClientUtil.isDebug()) {
        Log.i("DoingAns", "result ->$result")
      }
      onAnswer?.invoke()
    }

    initView()
  }

  private fun initView() {
    answerImgAdapter.clearData()
    // Seeds the adapter with one empty entry. getAnswers and isPictureNull skip blank entries, so
    // it never counts as an answer, and preview mode removes it.
    answerImgAdapter.addData("")
  }

  fun setQuItemDetail(detail: HwkStuItemDetailBean, isNeedSolution: Boolean) {
    currentDetail = detail
    this.isNeedSolution = isNeedSolution
    mode = MODE_DOING

    binding.hwkDoingNum.text = "${detail.data?.questionOrder}."
    val optionCt = detail.data?.optionCount ?: 0
    binding.hwkDoingChoice.setOptions(optionCt)
    // With no options the image strip is always shown; with options it is shown only when a
    // solution is required.
    if (optionCt == 0) {
      binding.hwkDoingImgRV.visible()
    } else {
      if (isNeedSolution) {
        binding.hwkDoingImgRV.visible()
      } else {
        binding.hwkDoingImgRV.gone()
      }
    }

    answerImgAdapter.removeAllImg()
    // Stored pictures are one comma-joined string, the same format getAnswers builds; "a,b" gives
    // two images. An empty string splits into one blank entry, which later filters skip.
    detail.data?.studentAnswerPicture?.split(",")?.forEach { answerImgAdapter.addImg(it) }

    // A null optionCount also passes this check, since null is not equal to 0.
    if (detail.data?.optionCount != 0) {
      binding.hwkDoingChoice.setChoice(detail.data?.studentAnswer)
    }

    binding.hwkDoingBtnNext.text =
        if (detail.data?.questionOrder == HwkCache.hwkQuFinishList.size) "完成" else "下一题"

    // Refreshes every adapter item after a 100 ms delay on the main dispatcher.
    MainScope().launch {
      delay(100)
      answerImgAdapter.notifyAllItemChanged()
    }
  }

  fun setReportDetail(detail: HwkReportDetailBean, quTotal: Int) {
    currentReport = detail
    totalQu = quTotal
    mode = MODE_PREVIEW

    answerImgAdapter.isEdit = false

    binding.hwkDoingNum.text = "${detail.data.questionOrder}."
    binding.hwkDoingChoice.setOptions(detail.data.optionCount ?: 0)

    answerImgAdapter.removeAllImg()
    detail.data.studentAnswerPicture?.split(",")?.forEach { answerImgAdapter.addImg(it) }

    if (detail.data.optionCount != 0) {
      binding.hwkDoingChoice.setChoice(detail.data.studentAnswer)
    }

    answerImgAdapter.removeImg("")

    binding.hwkDoingBtnNext.text =
        if (currentReport?.data?.questionOrder == totalQu) "返回" else "下一题"

    binding.hwkDoingChoice.setCanChoice(false)
  }

  fun getAnswers(): HwkQuItemAnswerParams {
    val ch = binding.hwkDoingChoice.getChoiceResult()
    val pic = answerImgAdapter.data.filter { it.isNotBlank() }.joinToString(",")

    // Throws if setQuItemDetail was never called, because currentDetail is still null. The order
    // falls back to -1, and an empty choice or picture string is sent as null.
    return HwkQuItemAnswerParams(
        currentDetail!!.data?.questionOrder ?: -1,
        ch.ifEmpty { null },
        pic.ifEmpty { null }
    )
  }

  fun getChoiceCount(): Int {
    return binding.hwkDoingChoice.getChoiceCount()
  }

  fun isPictureNull(): Boolean {
    // Also true when the only entry is the seeded empty string, or when the list is empty.
    return answerImgAdapter.data.all { it.isBlank() }
  }
}
