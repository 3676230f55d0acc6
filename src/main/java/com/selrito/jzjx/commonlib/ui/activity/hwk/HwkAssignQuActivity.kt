/*
 * Lets the user browse a paged list of questions for one chapter, knowledge point or paper and
 * choose which ones go into the homework held in HwkCache. The source arrives as a serializable
 * IHwkQuParam extra. initView wires the refresh layout, the adapter and four Compose hosts (filter
 * bar, filter masks, region panel, empty view) to HwkAssignQuViewModel. initData turns the view
 * model's question and share-link results back into rows and toasts. Any committed filter change
 * reloads from page 1, with isRefresh and pageIndex recording whether a result replaces or extends
 * the list. Selection lives in HwkCache.bankQuList, which is shared with the detail screen and the
 * count view, so rows are redrawn whenever either of them changes it.
 */
package com.selrito.jzjx.commonlib.ui.activity.hwk

import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.activity.addCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideIn
import androidx.compose.animation.slideOut
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewbinding.ViewBinding

import com.jalrenex.lib.bean.resources.HwkAssignQuItem
import com.jalrenex.lib.bean.resources.IHwkQuParam
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.storage.cache.ProfileCache
import com.jalrenex.lib.ui.JZJXTheme
import com.jalrenex.lib.ui.TitleBar
import com.jalrenex.lib.ui.dialog.FilterMask
import com.jalrenex.lib.ui.filter.FilterBodyOld
import com.jalrenex.lib.ui.fontTitleColor
import com.jalrenex.lib.ui.question.QuestionActivity
import com.jalrenex.lib.ui.toast.ToastCompose
import com.jalrenex.lib.ui.whiteF7
import com.jalrenex.lib.ui.widget.EmptyView
import com.jalrenex.lib.ui.widget.SpinnerLabel
import com.jalrenex.lib.util.ClientUtil
import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.databinding.AHwkAssignQuBinding
import com.selrito.jzjx.commonlib.drive.hwk.AssignQuIntent
import com.selrito.jzjx.commonlib.drive.hwk.AssignQuMoreIntent
import com.selrito.jzjx.commonlib.storage.cache.HwkCache
import com.selrito.jzjx.commonlib.ui.activity.ShareActivity
import com.selrito.jzjx.commonlib.ui.adapter.hwk.HwkAssignQuAdapter
import com.selrito.jzjx.commonlib.ui.base.BindingActivity
import com.jalrenex.lib.ui.clickNoRipple
import com.jalrenex.lib.util.extension.debouncedClick as debounceClick
import com.selrito.jzjx.commonlib.utils.gone
import com.selrito.jzjx.commonlib.utils.visible
import com.selrito.jzjx.commonlib.vm.hwk.HwkAssignQuViewModel

/**
 * 作业布置题目
 */
class HwkAssignQuActivity : BindingActivity() {
    /**
     * Cast from the inflated binding at the very start of initView; any access before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: AHwkAssignQuBinding
    internal val vm: HwkAssignQuViewModel by viewModels()
    /**
     * Read once when the activity is constructed. Types 3 and 4 switch on paper mode: the paper
     * name and share icon are shown, the filter bar is hidden and load-more is turned off.
     */
    private val hwkParams = HwkCache.assignParams
    /**
     * Rows hold HwkAssignQuItem records. Selection is changed through HwkCache, and the adapter is
     * then asked to redraw the affected positions.
     */
    private val quAdapter = HwkAssignQuAdapter()

    /**
     * Launched for the preview screen from the count view's confirm action. A RESULT_OK from it is
     * passed on as this activity's own result and closes it, so the assignment flow unwinds in one
     * step.
     */
    private lateinit var assignLauncher: ActivityResultLauncher<Intent>

    override fun setViewBinding(): ViewBinding {
        return AHwkAssignQuBinding.inflate(layoutInflater)
    }

    /**
     * Assigned from the "source" extra before any listener can read it. When that extra is not an
     * IHwkQuParam, the activity finishes without assigning it.
     */
    private lateinit var currentSource: IHwkQuParam
    private var currentType = "-1"
    private var currentDifficulty = "0-1"
    /**
     * Never reassigned in this class, so every list request sends 0.
     */
    private var currentUsed = 0
    /**
     * Set by the refresh and load-more listeners just before each request. The hwkQuData observer
     * reads it to choose between replacing and appending rows, and between finishRefresh and
     * finishLoadMore.
     */
    private var isRefresh = true
    /**
     * One-based page number. A refresh resets it to 1 and each load-more adds 1, so a refresh
     * followed by two load-mores requests pages 1, 2 and 3.
     */
    private var pageIndex = 1
    /**
     * Builds the whole screen from the "source" extra. Both result launchers are registered in
     * here, and the Activity Result API requires registration before the activity is started, so
     * this must run during creation.
     */
    override fun initView() {
        binding = viewBinding as AHwkAssignQuBinding
        binding.hwkQuTitlebar.setOnBackClickListener { finish() }
        // Only RESULT_OK is handled: the preview completed the assignment, so this screen reports
        // success upward and closes. A cancelled preview leaves the list as it was.
        assignLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == RESULT_OK) {
                if (ClientUtil.isDebug) Log.i("HwkAssignFinish", "布置完成AssignQu")
                setResult(RESULT_OK)
                finish()
            }
        }
        // getSerializableExtra returns null when the extra is missing, which also falls to the
        // else branch.
        when (val data = intent.getSerializableExtra("source")) {
            is IHwkQuParam -> {

                currentSource = data
                vm.dispatch(AssignQuIntent.Init(currentSource.quLevelID, currentSource.quSubjectID))

                // Defaults to true, so callers of the first start overload, which never put this
                // extra, get the chapter title.
                val isChapter = intent.getBooleanExtra("isChapter", true)
                // Paper types take precedence over isChapter: with type 3 the title is 试卷详情 even
                // when isChapter is true. Otherwise a chapter or knowledge-point prefix is
                // followed by the source name.
                binding.hwkQuTitlebar.setTitle(
                    when {
                        hwkParams.type == 3 -> "试卷详情"
                        hwkParams.type == 4 -> "试卷详情"
                        isChapter -> "【章节】${data.quName}"
                        else -> "【知识点】${data.quName}"
                    }
                )

                when {
                    hwkParams.type == 3 || hwkParams.type == 4 -> {
                        binding.hwkPaperName.visible()
                        binding.hwkPaperName.text = data.quName
                        // With load-more off, only the refresh listener sends requests, so a paper
                        // always asks for page 1.
                        binding.hwkQuRefresh.setEnableLoadMore(false)
                        binding.hwkQuTitlebar.setFuncIcon(R.drawable.ic_share)
                        binding.hwkQuTitlebar.setOnImgFuncClickListener {
                            // The loading indicator is hidden again in the shareLinkData observer,
                            // whatever the outcome.
                            showLoading()
                            vm.requestShareLink(currentSource.mainID)
                        }
                    }
                    else -> {
                        binding.hwkPaperName.gone()
                        binding.hwkQuRefresh.setEnableLoadMore(true)
                    }
                }

                // SmartRefreshLayout
                binding.hwkQuRefresh.setOnRefreshListener {
                    // Resetting the list state to IDLE clears any EMPTY or ERROR view left by the
                    // previous result while the new page loads.
                    vm.dispatch(AssignQuIntent.RefreshListState(LoadingState.IDLE))
                    isRefresh = true
                    pageIndex = 1
                    // stuID is read from HwkCache on each call, not once at setup, so a change
                    // there applies to the next request.
                    vm.requestHwkQu(true, currentSource, currentUsed, stuID = HwkCache.examStuID, page = pageIndex)
                }
                binding.hwkQuRefresh.setOnLoadMoreListener {
                    vm.dispatch(AssignQuIntent.RefreshListState(LoadingState.IDLE))
                    isRefresh = false
                    // The page is advanced before requesting, so the first load-more after a
                    // refresh asks for page 2.
                    pageIndex += 1
                    vm.requestHwkQu(false, currentSource, currentUsed, stuID = HwkCache.examStuID, page = pageIndex)
                }

                // RecyclerView
                binding.hwkQuRV.layoutManager = LinearLayoutManager(this)
                // With no item animator, notifyItemChanged redraws a row without the default
                // change animation.
                binding.hwkQuRV.itemAnimator = null
                binding.hwkQuRV.adapter = quAdapter
                // isSelected is the row's new state. Removal looks the question up by hwkQuID, so
                // the cached entry is found even when it is a different object from the row's
                // item.
                quAdapter.setOnActionListener { isSelected, item ->
                    val index = quAdapter.data.indexOf(item)
                    if (!isSelected) {
                        // indexOfFirst gives -1 when the question is not cached, so the removal is
                        // skipped instead of throwing.
                        HwkCache.bankQuList.indexOfFirst { it.hwkQuID == item.hwkQuID }.apply {
                            if (this >= 0) HwkCache.bankQuList.removeAt(this)
                        }
                    } else {
                        // The source's quPointNumber is copied onto the item as its quNumber
                        // before it goes into the cache.
                        item.quNumber = currentSource.quPointNumber
                        HwkCache.addQuestion(item)
                    }
                    // The row is redrawn from the updated cache, and then the count view is asked
                    // to update its total.
                    quAdapter.notifyItemChanged(index)
                    binding.hwkCountView.updateQuCount()
                }
                // Handles the detail screen's result. An optional updated hwkQu item gets its row
                // redrawn by id, and a quID with an isSelected flag adds that row's item to
                // HwkCache or removes it. Anything other than RESULT_OK with data is ignored.
                val likeLauncher =
                    registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                        if (result.resultCode == RESULT_OK && result.data != null) {
                            (result.data!!.getSerializableExtra("hwkQu") as? HwkAssignQuItem)?.apply {

                                val finIndex = quAdapter.data.indexOfFirst { it.id == id }
                                // A negative index means the item is not on the loaded pages, so
                                // nothing is redrawn.
                                if (finIndex >= 0) quAdapter.notifyItemChanged(finIndex)
                            }
                            val quId = result.data!!.getIntExtra("quID", -1)
                            val isSelected = result.data!!.getBooleanExtra("isSelected", false)
                            // -1 is the default used when the detail screen sent no quID, so the
                            // selection step is skipped.
                            if (quId != -1) {
                                // RecyclerView中 与回传的id相同的索引
                                quAdapter.data.indexOfFirst { it.id == quId }.let { pos ->
                                    if (pos >= 0) {
                                        // Adding goes through HwkCache.addQuestion, while removal
                                        // takes the row's own object out of bankQuList directly.
                                        if (isSelected) HwkCache.addQuestion(quAdapter.data[pos])
                                        else HwkCache.bankQuList.remove(quAdapter.data[pos])

                                        quAdapter.notifyItemChanged(pos)
                                    }
                                }
                            }
                        }
                    }
                quAdapter.setOnDetailListener {
                    // A null id becomes -1 and a null question an empty string. The selected flag
                    // is worked out from the cache by hwkQuID at the moment the detail screen is
                    // opened.
                    QuestionActivity.startAssign(this, it.id ?: -1, it.question ?: "", HwkCache.bankQuList.any { q -> it.hwkQuID == q.hwkQuID }, likeLauncher)
                }
                // The selection counter and its confirm action appear only when
                // ProfileCache.isHomework is true.
                if (ProfileCache.isHomework) binding.hwkCountView.visible()
                else binding.hwkCountView.gone()
                // The count view reports the ids of questions it removed. Each one that is still
                // loaded is redrawn so its selection mark updates, and ids not found in the
                // adapter are skipped.
                binding.hwkCountView.setOnDeleteListener {
                    it.forEach { id ->
                        val index = quAdapter.data.indexOfFirst { q -> q.id == id }
                        if (index != -1) quAdapter.notifyItemChanged(index)
                    }
                }
                binding.hwkCountView.setOnConfirmListener {
                    if (ClientUtil.isDebug) Log.i("AssignType", "Type -> ${HwkCache.assignParams.type}")
                    // The three nulls are passed as they stand, and assignLauncher receives the
                    // preview's result.
                    HwkPreviewActivity.start(this, null, null, null, assignLauncher)
                }
                binding.hwkFilterCompose.setContent {
                    val state = vm.internalState.collectAsState()

                    // A LaunchedEffect also runs when it first enters composition, so this is what
                    // starts the first page load. After that, a change to any of the six keys
                    // restarts it. For example, confirming a new difficulty changes
                    // state.value.difficulty and the list reloads once.
                    LaunchedEffect(
                        state.value.questionType,
                        state.value.difficulty,
                        state.value.year,
                        state.value.category,
                        state.value.source,
                        state.value.region
                    ) {
                        // The list reloads from its first page through the refresh listener.
                        binding.hwkQuRefresh.autoRefresh()
                    }
                    JZJXTheme {
                        // Paper types 3 and 4 draw nothing here, so they have no filter bar,
                        // although the effect above still runs.
                        if (hwkParams.type != 3 && hwkParams.type != 4) {
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .background(Color.White)
                                    .padding(16.dp),
                                horizontalArrangement = Arrangement.spacedBy(12.dp),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                // Each label opens its own FilterMask in hwkMoreFilterCompose by
                                // setting a show flag in the view model. A null selection shows an
                                // empty label.
                                SpinnerLabel(
                                    modifier = Modifier.clickNoRipple {
                                        vm.dispatch(AssignQuIntent.ShowQuestionTypeFilter(true))
                                    },
                                    label = state.value.questionType?.name ?: "",
                                )
                                SpinnerLabel(
                                    modifier = Modifier.clickNoRipple {
                                        vm.dispatch(AssignQuIntent.ShowDifficultyFilter(true))
                                    },
                                    label = state.value.difficulty?.name ?: "",
                                )
                                SpinnerLabel(
                                    modifier = Modifier.clickNoRipple {
                                        vm.dispatch(AssignQuIntent.ShowYearFilter(true))
                                    },
                                    label = state.value.year?.name ?: "",
                                )
                                Spacer(modifier = Modifier.weight(1f))
                                Text(
                                    text = "更多筛选",
                                    fontSize = 14.sp,
                                    modifier = Modifier.debounceClick {
                                        // The more-filter goes through dispatchMore and
                                        // moreFilterState, separate from the three single filters
                                        // handled by dispatch.
                                        vm.dispatchMore(AssignQuMoreIntent.ShowMoreFilter(true))
                                    },
                                    color = fontTitleColor,
                                )
                            }
                        }
                    }
                }

                // All masks share this host. Their visibility is driven only by flags in
                // filterState and moreFilterState, which is why the back callback can close them
                // by dispatching the same intents.
                binding.hwkMoreFilterCompose.setContent {
                    val questionState = vm.filterState.collectAsState()
                    val moreFilterState = vm.moreFilterState.collectAsState()

                    JZJXTheme {
                        // Each mask gets its options as a one-element list, or an empty list when
                        // they are null, and the current choice as its only selected item. Taps
                        // and the final confirmation reach the view model as separate intents.
                        FilterMask(
                            isShow = questionState.value.isShowQuestionTypeFilter,
                            filterList = listOfNotNull(questionState.value.questionTypeFilter),
                            selectedItems = *arrayOf(questionState.value.questionType),
                            onSelect = { vm.dispatch(AssignQuIntent.SelectFilter(it)) },
                            onDismiss = {
                                vm.dispatch(AssignQuIntent.ShowQuestionTypeFilter(false))
                            },
                            onConfirm = {
                                vm.dispatch(AssignQuIntent.ConfirmQuestionType)
                            }
                        )
                        // Same wiring as the question-type mask, applied to difficulty.
                        FilterMask(
                            isShow = questionState.value.isShowDifficultyFilter,
                            filterList = listOfNotNull(questionState.value.difficultyFilter),
                            selectedItems = *arrayOf(questionState.value.difficulty),
                            onSelect = { vm.dispatch(AssignQuIntent.SelectFilter(it)) },
                            onDismiss = {
                                vm.dispatch(AssignQuIntent.ShowDifficultyFilter(false))
                            },
                            onConfirm = {
                                vm.dispatch(AssignQuIntent.ConfirmDifficulty)
                            }
                        )
                        // Same wiring again, applied to year.
                        FilterMask(
                            isShow = questionState.value.isShowYearFilter,
                            filterList = listOfNotNull(questionState.value.yearFilter),
                            selectedItems = *arrayOf(questionState.value.year),
                            onSelect = { vm.dispatch(AssignQuIntent.SelectFilter(it)) },
                            onDismiss = {
                                vm.dispatch(AssignQuIntent.ShowYearFilter(false))
                            },
                            onConfirm = {
                                vm.dispatch(AssignQuIntent.ConfirmYear)
                            }
                        )
                        // This mask takes a custom body: category and source choices, then the
                        // region row. The body is capped at 400dp and scrolls when it is longer.
                        FilterMask(isShow = moreFilterState.value.isShowMore, onDismiss = {
                            vm.dispatchMore(AssignQuMoreIntent.ShowMoreFilter(false))
                        }, onConfirm = { vm.dispatchMore(AssignQuMoreIntent.ConfirmMoreFilter) }) {
                            Column(
                                modifier = Modifier
                                    .padding(horizontal = 16.dp)
                                    .heightIn(max = 400.dp)
                                    .verticalScroll(rememberScrollState()),
                                verticalArrangement = Arrangement.Top,
                                horizontalAlignment = Alignment.Start
                            ) {
                                // Category comes before source in both lists. A null filter or
                                // selection is dropped by listOfNotNull.
                                FilterBodyOld(
                                    filters = listOfNotNull(
                                        moreFilterState.value.questionCategoryFilter,
                                        moreFilterState.value.sourceFilter,
                                    ),
                                    selectedItems = listOfNotNull(
                                        moreFilterState.value.questionCategory,
                                        moreFilterState.value.source,
                                    ),
                                    onSelected = {
                                        vm.dispatchMore(AssignQuMoreIntent.SelectMoreFilter(it))
                                    }
                                )
                                Spacer(modifier = Modifier.height(16.dp))
                                Column(
                                    modifier = Modifier,
                                    verticalArrangement = Arrangement.spacedBy(16.dp),
                                    horizontalAlignment = Alignment.Start
                                ) {
                                    Text(
                                        text = "地区",
                                        fontSize = 16.sp,
                                        color = fontTitleColor
                                    )
                                    Row(
                                        modifier = Modifier,
                                        horizontalArrangement = Arrangement.spacedBy(16.dp),
                                        verticalAlignment = Alignment.CenterVertically
                                    ) {
                                        // Opens the full-screen region panel in
                                        // hwkRegionFilterCompose, which is layered above this
                                        // mask.
                                        Text(
                                            text = "前往设置",
                                            modifier = Modifier
                                                .background(whiteF7, CircleShape)
                                                .border(0.5.dp, Color.Unspecified, CircleShape)
                                                .padding(8.dp)
                                                .clickNoRipple {
                                                    vm.dispatchMore(
                                                        AssignQuMoreIntent.ShowRegionFilter(
                                                            true
                                                        )
                                                    )
                                                },
                                            fontSize = 14.sp,
                                            color = fontTitleColor,
                                            textAlign = TextAlign.Center
                                        )
                                        // The region chip appears only once a region is set, and
                                        // its close icon dispatches ClearRegion.
                                        if (moreFilterState.value.region != null) {
                                            Row(
                                                modifier = Modifier
                                                    .background(whiteF7, CircleShape)
                                                    .border(0.5.dp, Color.Unspecified, CircleShape)
                                                    .padding(8.dp)
                                                    .clickNoRipple {},
                                                horizontalArrangement = Arrangement.spacedBy(8.dp),
                                                verticalAlignment = Alignment.CenterVertically
                                            ) {
                                                Text(
                                                    text = moreFilterState.value.region?.name ?: "",
                                                    fontSize = 14.sp,
                                                    color = fontTitleColor
                                                )
                                                Icon(
                                                    painter = painterResource(R.drawable.ic_close),
                                                    contentDescription = null,
                                                    modifier = Modifier
                                                        .size(14.dp)
                                                        .debounceClick {
                                                            vm.dispatchMore(
                                                                AssignQuMoreIntent.ClearRegion
                                                            )
                                                        },
                                                    tint = fontTitleColor
                                                )
                                            }
                                        }
                                    }
                                    Spacer(modifier = Modifier)
                                }
                            }
                        }
                    }
                }

                // Full-screen region picker that covers the list and the masks while isShowRegion
                // is true.
                binding.hwkRegionFilterCompose.setContent {
                    val moreFilterState = vm.moreFilterState.collectAsState()

                    JZJXTheme {
                        AnimatedVisibility(
                            modifier = Modifier
                                .fillMaxSize(),
                            visible = moreFilterState.value.isShowRegion,
                            enter = slideIn {
                                // The panel starts one full width to the right, e.g. at x = 1080
                                // px for a 1080 px-wide panel, so it slides in from off-screen.
                                // The exit below reverses the same path.
                                IntOffset(it.width, 0)
                            } + fadeIn(),
                            exit = slideOut {
                                IntOffset(it.width, 0)
                            } + fadeOut()
                        ) {
                            Column(
                                modifier = Modifier
                                    .fillMaxSize()
                                    .background(Color.White),
                                verticalArrangement = Arrangement.Top,
                                horizontalAlignment = Alignment.Start
                            ) {
                                TitleBar(
                                    title = "选择地区",
                                    onBack = { vm.dispatchMore(AssignQuMoreIntent.ShowRegionFilter(false)) }
                                )
                                // Country, province and city filters are stacked. weight(1f) gives
                                // this list the space left above the confirm button, and it
                                // scrolls inside that space.
                                FilterBodyOld(
                                    modifier = Modifier
                                        .weight(1f)
                                        .verticalScroll(rememberScrollState())
                                        .padding(horizontal = 16.dp),
                                    filters = listOfNotNull(
                                        moreFilterState.value.countryFilter,
                                        moreFilterState.value.provinceFilter,
                                        moreFilterState.value.cityFilter,
                                    ),
                                    selectedItems = listOfNotNull(
                                        moreFilterState.value.country,
                                        moreFilterState.value.province,
                                        moreFilterState.value.city,
                                    ),
                                    onSelected = {
                                        vm.dispatchMore(AssignQuMoreIntent.SelectMoreFilter(it))
                                    },
                                )
                                Text(
                                    modifier = Modifier
                                        .padding(16.dp)
                                        .fillMaxWidth()
                                        .background(MaterialTheme.colorScheme.primary, CircleShape)
                                        .padding(vertical = 8.dp)
                                        .navigationBarsPadding()
                                        .debounceClick {
                                            // The city picked on this panel, else its province,
                                            // becomes the region.
                                            vm.dispatchMore(AssignQuMoreIntent.ConfirmRegionFilter)
                                        },
                                    text = "确定",
                                    color = Color.White,
                                    textAlign = TextAlign.Center
                                )
                            }
                        }
                    }
                }
                // Shows a view for listState.loadingState. The refresh listeners set that state to
                // IDLE, and the hwkQuData observer sets it to EMPTY, IDLE or ERROR.
                binding.hwkEmpty.setContent {
                    val listState = vm.listState.collectAsState()

                    if (ClientUtil.isDebug) Log.w("EmptyWTF", listState.value.loadingState.toString())
                    JZJXTheme {
                        EmptyView(
                            modifier = Modifier.fillMaxSize(),
                            loadingState = listState.value.loadingState
                        )
                    }
                }
                // Back closes the topmost layer first: the region panel, then the more-filter
                // mask, then the question-type, difficulty and year masks. Only when none is open
                // does it finish. The title bar's back button calls finish directly and skips this
                // order.
                onBackPressedDispatcher.addCallback {
                    if (vm.moreFilterState.value.isShowRegion) vm.dispatchMore(
                        AssignQuMoreIntent.ShowRegionFilter(
                            false
                        )
                    )
                    else if (vm.moreFilterState.value.isShowMore) vm.dispatchMore(
                        AssignQuMoreIntent.ShowMoreFilter(
                            false
                        )
                    )
                    else if (vm.filterState.value.isShowQuestionTypeFilter) vm.dispatch(
                        AssignQuIntent.ShowQuestionTypeFilter(
                            false
                        )
                    )
                    else if (vm.filterState.value.isShowDifficultyFilter) vm.dispatch(
                        AssignQuIntent.ShowDifficultyFilter(
                            false
                        )
                    )
                    else if (vm.filterState.value.isShowYearFilter) vm.dispatch(
                        AssignQuIntent.ShowYearFilter(
                            false
                        )
                    )
                    else
                        finish()
                }
            }
            else -> {
                // Without a usable source nothing else is wired, so the screen shows the data
                // error and closes.
                ToastCompose.showShort(this, getString(R.string.data_error))
                finish()
            }
        }
    }

    override fun initData() {
        vm.hwkQuData.observe(this) { res ->

            if (!res.isSuccess) {
                // On failure the spinner that started the request is stopped and the list state
                // becomes ERROR carrying res.msg. Rows already shown are kept.
                val err = LoadingState.ERROR.apply {
                    message = res.msg
                }
                ToastCompose.showShort(this, res.msg)
                if (isRefresh) binding.hwkQuRefresh.finishRefresh()
                else binding.hwkQuRefresh.finishLoadMore()
                vm.dispatch(AssignQuIntent.RefreshListState(err))
                return@observe
            }
            // A refresh replaces the rows and a load-more appends. Null records lists and null
            // entries in them are dropped, so an empty page adds nothing.
            if (isRefresh) {
                quAdapter.clearData()
                quAdapter.addData(res.data?.records?.filterNotNull() ?: emptyList())
            } else {

                quAdapter.addData(res.data?.records?.filterNotNull() ?: emptyList())
            }
            if (isRefresh) binding.hwkQuRefresh.finishRefresh()
            else binding.hwkQuRefresh.finishLoadMore()

            // EMPTY is chosen only when the adapter holds no rows at all. An empty load-more page
            // after earlier pages therefore stays IDLE.
            val state = if (quAdapter.itemCount == 0) LoadingState.EMPTY else LoadingState.IDLE
            vm.dispatch(AssignQuIntent.RefreshListState(state))
        }
        // Only a successful, non-blank link opens ShareActivity with the source name. A blank link
        // and a failure each show a toast instead.
        vm.shareLinkData.observe(this) {
            hideLoading()
            if (it.isSuccess) {
                if (!it.data.isNullOrBlank()) {
                    ShareActivity.start(this, currentSource.quName, "该资源为打包文件，请下载后使用。", it.data!!)
                } else {
                    ToastCompose.showShort(this, "分享链接获取失败")
                }
            } else {
                ToastCompose.showShort(this, it.msg)
            }
        }
    }

    /**
     * Refreshes the count on every resume because HwkCache's selection is shared with other
     * screens.
     */
    override fun onLifecycleResume() {
        super.onLifecycleResume()
        binding.hwkCountView.updateQuCount()
    }

    companion object {
        /**
         * Builds the source from its parts and puts no isChapter extra, so the title uses the
         * chapter form. launch returns Unit, so the elvis branch runs only when resultLauncher is
         * null. If context is also null, nothing is started.
         */
        fun start(context: Context?, name: String, levelID: Int, subjectID: Int, knowledgeNumber: String, resultLauncher: ActivityResultLauncher<Intent>? = null) {
            val quParam = HwkAssignQuQuParam(name, knowledgeNumber, levelID, subjectID)
            val intent = Intent(context, HwkAssignQuActivity::class.java)
            intent.putExtra("source", quParam)
            resultLauncher?.launch(intent) ?: context?.startActivity(intent)
        }

        /**
         * Follows the same launch rule as the overload above, taking the caller's IHwkQuParam and
         * an explicit isChapter flag.
         */
        fun start(context: Context?, quParam: IHwkQuParam, isChapter: Boolean = true, resultLauncher: ActivityResultLauncher<Intent>? = null) {
            val intent = Intent(context, HwkAssignQuActivity::class.java)
            intent.putExtra("isChapter", isChapter)
            intent.putExtra("source", quParam)
            resultLauncher?.launch(intent) ?: context?.startActivity(intent)
        }
    }
}
