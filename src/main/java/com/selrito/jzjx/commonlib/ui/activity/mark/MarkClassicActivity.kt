/*
 * Shows one exam question's marked answer sheets as ViewPager2 pages: the list starts as
 * placeholders, and each page is loaded only when it is selected. initView reads the launch extras
 * written by start and fills pagerData with totalSize placeholder entries. It also wires the pager
 * and requests the starting page through MarkClassicVM.requestPageV2. Results come back on
 * vm.pageData as (position, entity) pairs; the observer in initData swaps the placeholder for the
 * loaded entity and refreshes the adapter. It calls display only when that page is still on
 * screen. display builds the score header, sets the title and loads the tag icons.
 */
package com.selrito.jzjx.commonlib.ui.activity.mark

import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.activity.viewModels
import coil.dispose
import coil.imageLoader
import coil.request.ImageRequest
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.ToastUtils
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.lib.util.extension.scaleNumber
import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.data.local.mark.MarkPagerEntity
import com.selrito.jzjx.commonlib.databinding.AMarkClassicBinding
import com.selrito.jzjx.commonlib.ui.adapter.mark.MarkClassicPagerAdapter
import com.selrito.jzjx.commonlib.ui.base.BindingActivity
import com.selrito.jzjx.commonlib.utils.displayQuNumber
import com.selrito.jzjx.commonlib.utils.gone
import com.selrito.jzjx.commonlib.utils.visible
import com.selrito.jzjx.commonlib.vm.mark.MarkClassicVM
import androidx.viewpager2.widget.ViewPager2
import androidx.viewbinding.ViewBinding

class MarkClassicActivity : BindingActivity() {
    companion object {
        // 启动，跳转
        fun start(
            context: Context?, examID: Int, examName: String, quNum: String, role: Int
            , sheetDetailID: Int, defIndex: Int, defRowNum: Int, totalSize: Int, sortType: Int?, minScore: Double?, maxScore: Double?
        ) {
            // The extra keys here must match the keys read in initView. A missing key there falls
            // back to a default such as -1 or 0.
            val intent = Intent(context, MarkClassicActivity::class.java)
            intent.putExtra("examID", examID)
            intent.putExtra("examName", examName)
            intent.putExtra("quNum", quNum)
            intent.putExtra("role", role)
            intent.putExtra("sheetDetailID", sheetDetailID)
            intent.putExtra("defIndex", defIndex)
            intent.putExtra("defRowNum", defRowNum)
            intent.putExtra("totalSize", totalSize)
            intent.putExtra("sortType", sortType)
            intent.putExtra("minScore", minScore)
            intent.putExtra("maxScore", maxScore)
            context?.startActivity(intent)
        }
    }

    /**
     * Taken from the base class's viewBinding in initView, so it can only be used after initView
     * has run.
     */
    private lateinit var binding: AMarkClassicBinding
    private val vm: MarkClassicVM by viewModels()
    private val pagerAdapter = MarkClassicPagerAdapter()
    /**
     * Holds exactly totalSize items, indexed by pager position, and is shared with pagerAdapter
     * through setData. Each slot starts as a MarkRecallEntity placeholder and is replaced by a
     * MarkEntity once its page arrives.
     */
    private val pagerData: MutableList<MarkPagerEntity> = mutableListOf()
    /**
     * Holds the entity of the page currently on screen. It is set on page selection and by the
     * observer, but only when the response is for the current item.
     */
    private var currentEntity: MarkPagerEntity.MarkEntity? = null
    private var lastRowNum: Int = 0

    // 当前试卷首个小题的原始ID和分数
    var originalID: Long? = null
    var originalScore: Double? = null

    private var sortType: Int? = null
    private var minScore: Double? = null
    private var maxScore: Double? = null
    private var examID = -1
    private var examName = ""
    private var quNum = ""
    private var role = 0
    private var sheetDetailID = -1
    private var defIndex = 0
    /**
     * The page the pager opens on, copied from defIndex.
     */
    private var lastIndex = 0
    private var defRowNum = 0
    private var totalSize = 0

    override fun setViewBinding(): ViewBinding {
        return AMarkClassicBinding.inflate(layoutInflater)
    }

    override fun initView() {
        binding = viewBinding as AMarkClassicBinding

        ScreenUtils.setFullScreen(this)

        examID = intent.getIntExtra("examID", -1)
        examName = intent.getStringExtra("examName") ?: ""
        quNum = intent.getStringExtra("quNum") ?: ""
        role = intent.getIntExtra("role", -1)
        sheetDetailID = intent.getIntExtra("sheetDetailID", -1)
        // Defaults to -1 when absent. Then no placeholder gets defRowNum, and the pager opens at
        // the first page.
        defIndex = intent.getIntExtra("defIndex", -1)
        lastIndex = defIndex
        defRowNum = intent.getIntExtra("defRowNum", 0)
        totalSize = intent.getIntExtra("totalSize", 0)
        // -1 stands for "no sort type" and becomes null. requestPageV2 then receives 1 in its
        // place.
        sortType = intent.getIntExtra("sortType", -1).let { if (it == -1) null else it }
        minScore = intent.getDoubleExtra("minScore", -1.0)
        maxScore = intent.getDoubleExtra("maxScore", -1.0)

        // Builds one placeholder per page; only the starting page carries defRowNum, and every
        // other page carries -2. For example, totalSize 3, defIndex 1 and defRowNum 7 give row
        // numbers [-2, 7, -2]. With totalSize 0 the pager is empty.
        for (i in 0 until totalSize) {
            pagerData.add(
                MarkPagerEntity.MarkRecallEntity(if (i == defIndex) defRowNum else -2, role)
            )
        }

        binding.back.setOnClickListener {
            finish()
        }

        binding.paperPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // A page already loaded is rendered at once from pagerData. A page that is still a
                // placeholder triggers a request for that position, and the response arrives later
                // through vm.pageData.
                pagerData[position].let {
                    if (it is MarkPagerEntity.MarkEntity) {
                        currentEntity = it
                        if (ClientUtil.isDebug())
                            Log.i("ClassWTF", "pager rowNum -> ${it.markRowNum}")
                        display(it)
                    } else if (it is MarkPagerEntity.MarkRecallEntity) {
                        vm.requestPageV2(examID, quNum, sheetDetailID, role, sortType ?: 1, position, minScore, maxScore)
                    }
                }
            }
        })
        binding.paperPager.adapter = pagerAdapter
        pagerAdapter.setData(pagerData)
        // Jumps to the starting page without animation before any data has loaded.
        binding.paperPager.setCurrentItem(lastIndex, false)
        // The loading state is cleared in initData when the first pageData emission arrives,
        // whether or not that emission carries an entity.
        showLoading()
        vm.requestPageV2(examID, quNum, sheetDetailID, role, sortType ?: 1, defIndex, minScore, maxScore)
    }

    /**
     * Renders the header for one loaded page: full score, the score given, marking order and
     * marking time, plus tag icons and the title. It also records the first question's ID and
     * score.
     */
    private fun display(entity: MarkPagerEntity.MarkEntity) {
        binding.info.let {
            SpanUtils.with(it)
                .append("满分：")
                .append(
                    vm.markInfo?.data.let { data ->
                        // markType 为 3 时，取所有小题分加和
                        if (data?.markType == 3) {
                            // When markType is 3, the full score is the sum of all sub-question
                            // scores. For example, scoreList [2.0, 3.5] gives 5.5. A null markInfo
                            // or scoreList shows "--".
                            data.scoreList?.sum()?.scaleNumber(1) ?: "--"
                        } else {
                            // Otherwise the full score is looked up by the first question's number
                            // in this entity.
                            data?.getTotalScore(entity.quList.first().questionNum)?.scaleNumber(1) ?: "--"
                        }
                    }
                )
                .setForegroundColor(getColor(R.color.colorTheme))
                .append("分")
                .append("  我给的分数：")
                .let { builder ->
                    builder.append(
                        vm.markInfo?.data.let { data ->
                            if (data?.markType == 3) {
                                // Adds up every question's studentScore in the entity, counting a
                                // null score as 0.0. For example, scores 2.0, null and 1.5 give
                                // 3.5.
                                entity.quList.sumOf { it.studentScore ?: 0.0 }.scaleNumber(1)
                            } else {
                                (entity.getQuestion(quNum).studentScore ?: 0.0).scaleNumber(1)
                            }
                        }
                    )
                }
                .setForegroundColor(getColor(R.color.colorTheme))
                .append("分")
                .append("  批阅顺序：${entity.markRowNum}")
                .append("  批阅时间：${entity.getQuestion(quNum).createTime ?: "--"}")
                .create()
        }

        if (ClientUtil.isDebug())
            Log.i("DisposeWTF", "${entity.tagWarn} ${entity.stuID}")

        // Whether the icon is shown depends only on the tag being non-null. Which drawable appears
        // is decided in the when block below.
        if (entity.tagClassic == null) {
            binding.paperTagSign.gone()
        } else {
            binding.paperTagSign.visible()
        }

        if (entity.tagWarn == null) {
            binding.paperTagWarn.gone()
        } else {
            binding.paperTagWarn.visible()
        }

        // Codes 1 to 3 each load a fixed drawable with Coil. Any other value, null included, calls
        // dispose on the view, which cancels a request still pending from an earlier page.
        when (entity.tagClassic) {
            1 -> {
                binding.paperTagSign.context.imageLoader.enqueue(ImageRequest.Builder(binding.paperTagSign.context).data(R.drawable.img_mark_tag_sign_excllent).target(binding.paperTagSign).build())
            }
            // 易错试题
            2 -> {
                binding.paperTagSign.context.imageLoader.enqueue(ImageRequest.Builder(binding.paperTagSign.context).data(R.drawable.img_mark_tag_sign_err).target(binding.paperTagSign).build())

            }
            // 其他类型
            3 -> {
                binding.paperTagSign.context.imageLoader.enqueue(ImageRequest.Builder(binding.paperTagSign.context).data(R.drawable.img_mark_tag_sign_other).target(binding.paperTagSign).build())
            }

            else -> {
                binding.paperTagSign.dispose()
            }
        }


        // The handle marker is shown only when tagSolve is exactly 1.
        if (entity.tagSolve == 1) {
            binding.paperTagWarnHandle.visible()
        } else {
            binding.paperTagWarnHandle.gone()
        }

        // Warning codes 1 to 5 each map to their own drawable. Any other value disposes the
        // pending request, the same way as the sign tag above.
        when (entity.tagWarn) {
            1 -> {
                binding.paperTagWarn.context.imageLoader.enqueue(ImageRequest.Builder(binding.paperTagWarn.context).data(R.drawable.img_mark_tag_warn_content).target(binding.paperTagWarn).build())
            }
            2 -> {
                binding.paperTagWarn.context.imageLoader.enqueue(ImageRequest.Builder(binding.paperTagWarn.context).data(R.drawable.img_mark_tag_warn_clear).target(binding.paperTagWarn).build())
            }
            3 -> {
                binding.paperTagWarn.context.imageLoader.enqueue(ImageRequest.Builder(binding.paperTagWarn.context).data(R.drawable.img_mark_tag_warn_position).target(binding.paperTagWarn).build())
            }
            4 -> {
                binding.paperTagWarn.context.imageLoader.enqueue(ImageRequest.Builder(binding.paperTagWarn.context).data(R.drawable.img_mark_tag_warn_subject).target(binding.paperTagWarn).build())
            }
            // 重复得分
            5 -> {
                binding.paperTagWarn.context.imageLoader.enqueue(ImageRequest.Builder(binding.paperTagWarn.context).data(R.drawable.img_mark_tag_warn_duplicate).target(binding.paperTagWarn).build())
            }

            else -> {
                binding.paperTagWarn.dispose()
            }
        }

        // When markType is 3, the title uses the question number from markInfo, or "-" if it is
        // missing. Otherwise it uses this entity's question matching quNum.
        binding.clsPaperTitle.text = examName + (if (vm.markInfo?.data?.markType == 3) {
            vm.markInfo?.data?.questionNum?.displayQuNumber() ?: "-"
        } else {
            entity.getQuestion(quNum).questionNum.displayQuNumber()
        }) + " 标记的典型试题"

        // Both values come from the first question in quList and are null when quList is empty.
        this.originalID = entity.quList.firstOrNull()?.id
        this.originalScore = entity.quList.firstOrNull()?.studentScore
    }

    override fun initData() {
        // Each emission pairs a pager position with the loaded entity, or with null when there is
        // no entity.
        vm.pageData.observe(this) { (pos, entity) ->
            hideLoading()
            if (entity != null) {
                // Responses can arrive for pages the user has already swiped away from. The
                // current-entity pointer moves only when the response is for the visible page.
                if (pos == binding.paperPager.currentItem) this.currentEntity = entity
                lastRowNum = entity.markRowNum
                // Replacing the placeholder lets a later swipe back to this page render directly
                // in onPageSelected instead of requesting it again.
                pagerData[pos] = entity
                pagerAdapter.changeData(pos, entity)

                // Renders the response only if its page is still the one on screen.
                if (pos == binding.paperPager.currentItem) display(entity)
                if (ClientUtil.isDebug())
                    Log.i("ClassWTF", "back rowNum -> ${entity.markRowNum}")
            } else {
                // A null entity only shows a toast; the placeholder stays in place, so selecting
                // that page again requests it anew.
                ToastUtils.showShort("NULL")
            }
        }
    }
}
