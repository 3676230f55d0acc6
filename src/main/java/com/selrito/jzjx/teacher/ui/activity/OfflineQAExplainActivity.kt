/*
 * Shows one question's details, loaded through the view model, and lets the teacher answer it with
 * three answer sections and a set of knowledge tags, picked on a second screen that returns them
 * as JSON. initView reads the question id, then sets up the list, pull-to-refresh, the polling
 * timer, the tag launcher and the LiveData observers, and finally triggers the first load. The
 * timer runs only while the screen is resumed, and pollingLock keeps at most one poll request in
 * flight. A successful submit returns RESULT_OK with the question id and closes the screen.
 */
package com.selrito.jzjx.teacher.ui.activity

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.permissionx.guolindev.PermissionX
import com.selrito.jzjx.commonlib.data.local.LocalUserInfoData
import com.selrito.jzjx.commonlib.data.server.SearchKnowledgeItem
import com.selrito.jzjx.commonlib.ui.adapter.OfflineQADetailAdapter
import com.selrito.jzjx.commonlib.ui.base.BaseActivity
import com.selrito.jzjx.commonlib.utils.DataUtil
import com.selrito.jzjx.commonlib.utils.LogUtil
import com.selrito.jzjx.commonlib.utils.timer.Timer
import com.selrito.jzjx.commonlib.utils.timer.TimerListener
import com.selrito.jzjx.teacher.R
import com.selrito.jzjx.teacher.databinding.AtivityOfflineQaExplainBinding
import com.selrito.jzjx.teacher.ui.adapter.OfflineQAExplainAdapter
import com.selrito.jzjx.teacher.vm.OfflineQAViewModel

class OfflineQAExplainActivity : BaseActivity<AtivityOfflineQaExplainBinding>() {
    companion object {
        /**
         * 启动问答讲解界面，未传 launcher 时直接 startActivity
         */
        fun start(context: Context?, launcher: ActivityResultLauncher<Intent>?, quID: Int) {
            // With a null context nothing is launched.
            if (context == null) return
            val intent = Intent(context, OfflineQAExplainActivity::class.java).apply {
                putExtra("quID", quID)
            }
            // The launcher is used when one is given. Otherwise startActivity is called, so no
            // result reaches the caller.
            launcher?.launch(intent) ?: context.startActivity(intent)
        }
    }

    /**
     * 0 means the extra was missing, and initView stops early.
     */
    private var quID: Int = 0
    private var qaDetailAdapter: OfflineQAExplainAdapter? = null
    private val viewModel by viewModels<OfflineQAViewModel>()

    override fun initView() {
        binding.explainTitlebar.setOnBackClickListener { finish() }
        quID = intent.getIntExtra("quID", 0)
        if (quID == 0) {
            ToastUtils.showShort(R.string.data_error)
            // Returning here skips all wiring below, including the observers and the first
            // refresh, so only the back button works.
            return
        }

        // Leaving by back reports RESULT_CANCELED. Only a successful submit replaces this result.
        setResult(RESULT_CANCELED)

        binding.explainRV.layoutManager = LinearLayoutManager(this)
        binding.explainRV.addItemDecoration(OfflineQADetailAdapter.ItemDecoration())
        // The adapter holds dataList itself, so initData mutates that same list and then sends
        // notify calls.
        qaDetailAdapter = OfflineQAExplainAdapter(dataList).apply {
            setOnCommitClickListener {
                submitFirstAnswer()
            }
        }
        binding.explainRV.adapter = qaDetailAdapter

        // finishRefresh is called by the qaDetailData observer on both success and failure, which
        // ends the spinner either way.
        binding.explainRefresh.setOnRefreshListener { viewModel.requestQADetail(quID) }

        timer.setListener(object : TimerListener {
            override fun onStart() { }
            // 每次计时触发时轮询，上一次轮询成功返回后才会进行下一次轮询
            override fun onTick(totalTime: Long) {
                // true means no poll is outstanding. The flag is cleared when a request is sent
                // and set again only when pollingAnsweringData reports success, so ticks that fire
                // during a slow reply are skipped.
                if (pollingLock) {
                    viewModel.pollingAnswering(quID)
                    pollingLock = false
                }
            }
            override fun onPause() { }
            override fun onStop() { }
        })

        val launcher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == Activity.RESULT_OK) {
                it.data?.let { intent ->
                    val json = intent.getStringExtra("knowledgeList")
                    // A missing or blank result keeps the previous tag selection.
                    if (json.isNullOrBlank()) return@let
                    val type = object : TypeToken<List<SearchKnowledgeItem>>() {}.type
                    // The returned list replaces the selection rather than adding to it. Names are
                    // shown joined by commas, e.g. "A,B".
                    knowledgeList.clear()
                    knowledgeList.addAll(Gson().fromJson<List<SearchKnowledgeItem>>(json, type))
                    val name = knowledgeList.joinToString(",") { item -> item.name }
                    binding.knowledgeNameTV.text = name
                }
            }
        }
        binding.btnKnowledge.setOnClickListener {
            // Both ids come from the detail response, so the button does nothing until a load has
            // succeeded.
            if (subjectID == 0 || gradeID == 0) return@setOnClickListener
            // 执行跳转
            SearchKnowledgeActivity.start(
                this,
                launcher,
                gradeID,
                subjectID,
                knowledgeList
            )
        }


        // Observers are registered before autoRefresh starts the first detail request.
        initData()

        binding.explainRefresh.autoRefresh()
    }

    private var subjectID = 0
    private var gradeID = 0
    private var pollingLock = true
    private val dataList = ArrayList<Any>()
    private val timer = Timer(5000)
    private val knowledgeList = ArrayList<SearchKnowledgeItem>()

    override fun onLifecycleResume() {
        super.onLifecycleResume()
        // Polling runs only while the screen is resumed and stops in onLifecyclePause.
        timer.start()
    }

    override fun onLifecyclePause() {
        super.onLifecyclePause()
        timer.stop()
    }

    private fun initData() {
        viewModel.qaDetailData.observe(this) {
            if (it.isSuccess) {
                subjectID = it.data.subjectId
                gradeID = it.data.level
                LogUtil.i("QAExplain", "subject:$subjectID | grade:$gradeID")
                // The old size is taken before clearing so the removal notice covers every old
                // row. The new rows are then inserted from 0, e.g. 4 rows removed, then a header
                // plus 3 answer rows inserted.
                val size = dataList.size
                dataList.clear()
                qaDetailAdapter?.notifyItemRangeRemoved(0, size)
                // The first row is always the asker's info header. The converted answer content
                // follows it.
                dataList.add(
                    LocalUserInfoData(
                        it.data.userId,
                        it.data.userName,
                        "",
                        1,
                        it.data.createTime,
                        it.data.level,
                        it.data.subjectId,
                        false
                    )
                )
                dataList.addAll(DataUtil.contentToLocalAnswerData(it.data.content))
                qaDetailAdapter?.notifyItemRangeInserted(0, dataList.size)
            } else {
                ToastUtils.showShort(it.msg)
            }

            binding.explainRefresh.finishRefresh()
        }
        viewModel.submitFirstData.observe(this) {
            // This pairs with the showLoading call in submitFirstAnswer.
            hideLoading()
            if (it.isSuccess) {
                ToastUtils.showShort(R.string.submit_success)
                // The caller gets the question id back together with RESULT_OK.
                setResult(RESULT_OK, Intent().apply { putExtra("quID", quID) })
                finish()
            } else {
                ToastUtils.showShort(it.msg)
            }

        }
        // A failed poll closes the screen. A successful one lets the next tick poll again.
        viewModel.pollingAnsweringData.observe(this) {
            if (it.isSuccess) {
                pollingLock = true
            } else {
                ToastUtils.showShort("轮询错误")
                finish()
            }
        }
    }

    private fun submitFirstAnswer() {
        // The sections are checked in order, with the tag selection last. The first empty one
        // shows its message and stops the submit.
        val mindAnswers = binding.mindAnswer.getQAAnswers()
        if (mindAnswers.isEmpty()) {
            ToastUtils.showShort("请提供思路引导")
            return
        }
        val explainAnswers = binding.explainAnswer.getQAAnswers()
        if (explainAnswers.isEmpty()) {
            ToastUtils.showShort("请提供解答详情")
            return
        }
        val oneToThreeAnswers = binding.oneToThreeAnswer.getQAAnswers()
        if (oneToThreeAnswers.isEmpty()) {
            ToastUtils.showShort("请提供举一反三")
            return
        }
        if (knowledgeList.isEmpty()) {
            ToastUtils.showShort("请选择知识点标签")
            return
        }
        // Storage permission is requested just before submitting. If it is denied, a message is
        // shown and nothing is sent, and the entered answers stay in their views.
        PermissionX.init(this)
            .permissions(
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
            .request { allGranted, _, _ ->
                if (allGranted) {
                    showLoading()
                    viewModel.submitFirstAnswer(quID, knowledgeList, mindAnswers, explainAnswers, oneToThreeAnswers)
                } else {
                    ToastUtils.showShort(R.string.no_permission)
                }
            }
    }
}
