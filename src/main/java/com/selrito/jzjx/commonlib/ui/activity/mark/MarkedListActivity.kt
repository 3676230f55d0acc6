/*
 * Shows one exam question's already-graded entries in a paged list with two tabs, 0 for
 * MarkedQuItemV2 rows and 1 for MarkedClassicItemV2 rows, filtered by a score range and sorted by
 * time or score. Launch arguments travel as Bundle extras from start; initView reads and checks
 * them, then wires the sort buttons, tabs, range dialog and pull-to-refresh. initData subscribes
 * to MarkTaskVM's LiveData before it sends the first request. Every request path sets isRefresh
 * first, so the observers know whether to replace the list or append a page. Score edits arriving
 * on MarkedEvent.scoreEditEvents patch the matching row in place.
 */
package com.selrito.jzjx.commonlib.ui.activity.mark

import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.activity.viewModels
import androidx.core.view.children
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ToastUtils
import com.drake.brv.BindingAdapter
import com.drake.brv.utils.bindingAdapter
import com.drake.brv.utils.divider
import com.drake.brv.utils.linear
import com.drake.brv.utils.mutable
import com.drake.brv.utils.setup
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.lib.util.FormatUtil
import com.jalrenex.lib.util.extension.getIntOrNull
import com.jalrenex.lib.util.extension.scaleNumber
import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.data.local.mark.MarkDef
import com.selrito.jzjx.commonlib.data.server.mark.MarkedClassicItemV2
import com.selrito.jzjx.commonlib.data.server.mark.MarkedQuItemV2
import com.selrito.jzjx.commonlib.databinding.AMarkMarkedListBinding
import com.selrito.jzjx.commonlib.databinding.IMarkClassicBinding
import com.selrito.jzjx.commonlib.databinding.IMarkMarkedScoreBinding
import com.selrito.jzjx.commonlib.ui.base.BindingActivity
import com.selrito.jzjx.commonlib.ui.dialog.mark.MarkRangeDialog
import com.selrito.jzjx.commonlib.ui.widget.SortButton
import com.selrito.jzjx.commonlib.utils.DimenUtil
import com.selrito.jzjx.commonlib.vm.mark.MarkTaskVM
import androidx.viewbinding.ViewBinding
import kotlinx.coroutines.launch

class MarkedListActivity : BindingActivity() {
    companion object {
        /**
         * Packs the arguments under the same keys initView reads back; defIndicator selects the
         * first tab, 0 for marked and any other value for classic.
         */
        fun start(
            context: Context?,
            examID: Int,
            examName: String,
            questionNum: String,
            score: Double,
            role: Int,
            sheetDetailID: Int,
            defIndicator: Int = 0,
            isShowProgress: Boolean
        ) {
            val bundle = Bundle().apply {
                putInt("examID", examID)
                putString("examName", examName)
                putString("questionNum", questionNum)
                putDouble("score", score)
                putInt("role", role)
                putInt("sheetDetailID", sheetDetailID)
                putInt("defIndicator", defIndicator)
                putBoolean("isShowProgress", isShowProgress)
            }
            val intent = Intent(context, MarkedListActivity::class.java)
            intent.putExtras(bundle)
            context?.startActivity(intent)
        }
    }

    override fun setViewBinding(): ViewBinding {
        return AMarkMarkedListBinding.inflate(layoutInflater)
    }

    /**
     * Assigned from viewBinding at the top of initView; every later use of binding depends on that
     * having run first.
     */
    lateinit var binding: AMarkMarkedListBinding

    private val viewModel: MarkTaskVM by viewModels()
    /**
     * One dialog instance is reused, so its result listener is registered once in initView.
     */
    private val rangeDialog = MarkRangeDialog()
    /**
     * Set before each request and read by the list observers: true clears the list and ends the
     * refresh animation, false appends and ends load-more.
     */
    private var isRefresh = true
    /**
     * Upper bound of the score filter; initView sets it to the full score, so the first load
     * covers 0 to score.
     */
    private var maxScore: Double? = null
    /**
     * Each tab keeps its own page counter, so paging one tab never moves the other.
     */
    private var markedPage = 1
    private var classicPage = 1
    private var examID = -1
    private var minScore = 0.0
    private var questionNum: String? = null
    private var score = -1.0
    /**
     * Tab index: 0 is marked, 1 is classic.
     */
    private var currentType = 0
    private var role = -1
    private var sheetDetailID = -1
    private var examName = ""
    /**
     * Sort code sent to MarkTaskVM: the time button maps to 2 or 1 and the score button to 4 or 3.
     */
    private var currentSort: Int? = 2 //批阅时间
    /**
     * Totals reported by MarkTaskVM, cleared to 0 before reloads and handed to the detail screens.
     */
    private var markedTotalSize = 0
    private var classicTotalSize = 0
    private var isShowProgress = true

    override fun initView() {
        binding = (viewBinding as AMarkMarkedListBinding)
        examID = intent.extras?.getIntOrNull("examID") ?: -1
        questionNum = intent.extras?.getString("questionNum")
        // Bundle.getDouble returns 0.0 for a missing key, so the -1.0 fallback only applies when
        // there are no extras at all.
        score = intent.extras?.getDouble("score") ?: -1.0
        currentType = intent.extras?.getIntOrNull("defIndicator") ?: 0
        role = intent.extras?.getIntOrNull("role") ?: -1
        sheetDetailID = intent.extras?.getIntOrNull("sheetDetailID") ?: -1
        examName = intent.extras?.getString("examName") ?: ""
        // Bundle.getBoolean returns false for a missing key, so true is only the fallback when
        // extras are null.
        isShowProgress = intent.extras?.getBoolean("isShowProgress") ?: true
        maxScore = score
        // Stops before any listener is wired if a required argument is absent; the questionNum!!
        // calls later in this class rely on this check.
        if (examID == -1 || questionNum.isNullOrBlank() || score == -1.0 || sheetDetailID == -1) {
            ToastUtils.showShort(R.string.data_error)
            finish()
            return
        }
        binding.markedTitleBar.setOnBackClickListener {
            finish()
        }
        binding.rangeFilter.setOnClickListener {
            // The dialog gets the full range 0..score plus the current selection as its starting
            // values.
            rangeDialog.show(supportFragmentManager, 0.0, score, minScore, maxScore)
        }
        // A chosen range replaces both bounds and reloads through requestMarkedInitData, keeping
        // the current sort and tab.
        rangeDialog.setOnResultListener { minScore, maxScore ->
            this.minScore = minScore
            this.maxScore = maxScore
            isRefresh = true
            classicTotalSize = 0
            viewModel.requestMarkedInitData(
                examID,
                questionNum!!,
                role,
                sheetDetailID,
                currentSort,
                currentType,
                minScore,
                maxScore
            )
        }
        binding.examInfo.text = "${questionNum}题 ${score.scaleNumber(1)}分"
        binding.sortTime.setText("批阅时间")
        // Both buttons start from type 2; the time button starts selected to match currentSort 2.
        binding.sortTime.defSortType = 2
        binding.sortTime.isSelected = true
        binding.sortScore.setText("分数排序")
        binding.sortScore.defSortType = 2
        binding.sortScore.clearSelected()
        // Clears the other SortButtons, maps type 2 to code 2 and any other type to 1, then
        // reloads page 1 of the current tab.
        binding.sortTime.setOnSortListener { v, type ->
            refreshSort(v)
            currentSort = if (type == 2) {
                2
            } else {
                1
            }
            refreshData(currentType, true)
        }
        // Same flow as the time button, but type 2 maps to 4 and any other type to 3.
        binding.sortScore.setOnSortListener { v, type ->
            refreshSort(v)
            currentSort = if (type == 2) {
                4
            } else {
                3
            }
            refreshData(currentType, true)
        }

        // Switching tabs updates the shared MarkedEvent flag, clears that tab's total and reloads
        // its page 1.
        binding.radioMarked.setOnClickListener {
            MarkedEvent.isMarkedPage = true
            currentType = 0
            markedTotalSize = 0
            refreshData(0, true)
        }
        binding.radioClassic.setOnClickListener {
            MarkedEvent.isMarkedPage = false
            currentType = 1
            classicTotalSize = 0
            refreshData(1, true)
        }

        // Shown when the adapter receives no rows.
        binding.markRV.state.setEmptyLayout(R.layout.layout_state_empty)
        binding.markRV.recycler.divider {
            startVisible = false
            endVisible = false
            // Dividers use a colorLine-filled drawable; the start and end dividers are hidden.
            val drawable =
                ColorDrawable(getColor(R.color.colorLine)).apply {
                    setBounds(
                        0,
                        0 + DimenUtil.dpToPx(this@MarkedListActivity, 1F),
                        0 + ScreenUtils.getScreenWidth(),
                        0
                    )
                }
            setDrawable(drawable)
        }.linear().setup {
            // setRV registers one layout per model class on the adapter.
            setRV(this)
        }
        // Pull-to-refresh restarts the current tab at page 1, and load-more moves on to its next
        // page.
        binding.markRV.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                refreshData(currentType, true)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                refreshData(currentType, false)
            }
        })

        // Setting isChecked does not fire the click listeners, so the first load comes from
        // initData and not from these buttons.
        if (currentType == 0) {
            binding.radioMarked.isChecked = true
        } else {
            binding.radioClassic.isChecked = true
        }
    }

    override fun initData() {
        // Both list observers handle results the same way: hide loading, end whichever animation
        // matches isRefresh, then hand the rows to addData.
        viewModel.markedListData.observe(this) {
            hideLoading()
            if (isRefresh) {
                binding.markRV.clearData()
                binding.markRV.refresh.finishRefresh()
            } else {
                binding.markRV.refresh.finishLoadMore()
            }
            binding.markRV.addData(it, isRefresh)
        }
        viewModel.classicListData.observe(this) {
            hideLoading()
            if (isRefresh) {
                binding.markRV.clearData()
                binding.markRV.refresh.finishRefresh()
            } else {
                binding.markRV.refresh.finishLoadMore()
            }
            binding.markRV.addData(it, isRefresh)
        }
        // Stores the totals that the row click handlers pass on to the detail screens.
        viewModel.classicTotalData.observe(this) {
            classicTotalSize = it
        }
        viewModel.markedTotalData.observe(this) {
            markedTotalSize = it
        }
        // Syncs the shared flag with the tab picked by defIndicator, since the tab click listeners
        // have not run yet.
        MarkedEvent.isMarkedPage = currentType == 0
        // The collector runs in lifecycleScope, so it is cancelled when the activity is destroyed.
        this.lifecycleScope.launch {
            MarkedEvent.scoreEditEvents.collect{event->
                if (ClientUtil.isDebug()) {
                    Log.d("EditMarked","${event.index} ${event.score} ${event.mode}")
                }
                binding.markRV.recycler.mutable.let {
                    // Guards the upper bound; a negative index passes this test, but getOrNull
                    // then returns null and nothing changes.
                    if (event.index <= it.lastIndex) {
                        // Only the two known row types are copied, with the new score and the
                        // current time as updateTime; any other model yields null and is skipped.
                        val c = when (val item = it.getOrNull(event.index)) {
                            is MarkedQuItemV2 -> {
                                item.copy(score = event.score, updateTime = FormatUtil.timeMillisToStamp(
                                    System.currentTimeMillis()))
                            }
                            is MarkedClassicItemV2 ->{
                                item.copy(score = event.score, updateTime = FormatUtil.timeMillisToStamp(
                                    System.currentTimeMillis()))
                            }
                            else -> null
                        }
                        c?.let {
                            // Replaces the model in the adapter's list and rebinds just that row,
                            // leaving scroll position and other rows untouched.
                            binding.markRV.recycler.mutable[event.index] = c
                            binding.markRV.recycler.bindingAdapter.notifyItemChanged(event.index)
                        }
                    }
                }
            }
        }
        // The first load counts as a refresh, so the observer clears the list instead of
        // appending.
        isRefresh = true
        markedTotalSize = 0
        classicTotalSize = 0
        viewModel.requestMarkedInitData(
            examID, questionNum!!, role, sheetDetailID,
            currentSort
            , currentType, minScore, maxScore
        )
    }

    override fun onLifecycleResume() {
        super.onLifecycleResume()
        // Under score order an edited score can move a row, so the list is reloaded from page 1;
        // under time order the event collector patches rows in place.
        if (currentSort == 4 || currentSort == 3) {
            refreshData(currentType, true)
        }
    }

    //-----------------------------Function-----------------------------
    private fun setRV(mBindingAdapter: BindingAdapter) {
        // onBind dispatches on itemViewType, which is the layout id given here, so each layout
        // always binds its own model class.
        mBindingAdapter.addType<MarkedQuItemV2>(R.layout.i_mark_marked_score)
        mBindingAdapter.addType<MarkedClassicItemV2>(R.layout.i_mark_classic)
        mBindingAdapter.onBind {
            when (itemViewType) {
                R.layout.i_mark_marked_score -> {
                    val binding = IMarkMarkedScoreBinding.bind(itemView)
                    // The model is read by absoluteAdapterPosition and cast; the cast holds
                    // because this layout is registered only for MarkedQuItemV2.
                    val v =
                        mBindingAdapter.models?.get(absoluteAdapterPosition) as MarkedQuItemV2
                    binding.examNum.text = v.rowNum.toString()
                    // A null score is shown as "-".
                    binding.examScore.text = v.score?.scaleNumber(1) ?: "-"
                    // The edit time is shown when present; otherwise the creation time is shown.
                    binding.examTime.text = v.updateTime ?: v.createTime
                    itemView.setOnClickListener {
                        // Counts only the MarkedQuItemV2 rows loaded so far, not the server total.
                        val markedCount =
                            mBindingAdapter.models?.filterIsInstance<MarkedQuItemV2>()?.size ?: 0
                        if (ClientUtil.isDebug()) {
                            Log.i("QuestionWTF", "${v.questionNum} | ${v.examPaperId}")
                        }
                        // Missing fields fall back to -1, "" and type 1; the score bounds are
                        // passed only on tab 0, and the total comes from the tab that is showing.
                        MarkDef.startRecall(
                            context,
                            v.examPaperId ?: -1,
                            v.questionNum ?: "",
                            v.type ?: 1,
                            sheetDetailID,
                            getBindingAdapterPosition(),
                            markedCount,
                            if (currentType == 0) minScore else null,
                            if (currentType == 0) maxScore else null,
                            currentSort,
                            if (currentType == 0) markedTotalSize else classicTotalSize,
                            isShowProgress
                        )
                    }
                }
                R.layout.i_mark_classic -> {
                    val binding = IMarkClassicBinding.bind(itemView)
                    val v =
                        mBindingAdapter.models?.get(absoluteAdapterPosition) as MarkedClassicItemV2
                    binding.examImg.setImageResource(
                        when (v.sign ?: 0) {
                            1 -> R.drawable.img_mark_tag_sign_excllent
                            2 -> R.drawable.img_mark_tag_sign_err
                            else -> R.drawable.img_mark_tag_sign_other
                        }
                    )
                    binding.examTime.text = v.updateTime ?: v.createTime
                    binding.examScore.text = v.score?.scaleNumber()
                    itemView.setOnClickListener {
                        // Passes the activity's exam fields, the clicked position, rowNum (0 when
                        // null), the classic total, the sort code and both score bounds.
                        MarkClassicActivity.start(
                            context,
                            examID, examName, questionNum ?: "",
                            role, sheetDetailID,
                            getBindingAdapterPosition(), v.rowNum ?: 0, classicTotalSize,
                            currentSort, minScore, maxScore
                        )
                    }
                }
            }
        }
    }

    /**
     * Deselects every SortButton in sortGroup except targetView; the tapped button keeps whatever
     * state it set for itself.
     */
    private fun refreshSort(targetView: View) {
        binding.sortGroup.children
            .filterIsInstance<SortButton>()
            .forEach {
                if (targetView != it) {
                    it.clearSelected()
                }
            }
    }

    /**
     * Records the refresh flag for the observers, then picks the tab's counter: a refresh scrolls
     * to the top and resets it to 1, and load-more increments it, so two load-mores after a
     * refresh request page 3.
     */
    private fun refreshData(dataType: Int, isRefresh: Boolean) {
        this.isRefresh = isRefresh
        if (isRefresh) {
            binding.markRV.recycler.scrollToPosition(0)
        }
        if (dataType == 0) {
            if (isRefresh) {
                markedPage = 1
            } else {
                markedPage++
            }
            viewModel.requestMarkedQuList(
                examID, questionNum!!, role, sheetDetailID,
                currentSort, markedPage, isRefresh, minScore, maxScore
            )
        } else {
            if (isRefresh) {
                classicPage = 1
            } else {
                classicPage++
            }
            viewModel.requestMarkClassicList(
                examID, questionNum!!, role, sheetDetailID,
                currentSort, classicPage, isRefresh, minScore, maxScore
            )
        }
    }
}
