/*
 * Shows one offline question's detail as a single scrolling list. The question id comes from the
 * launch intent, and pull-to-refresh asks the view model for that question. The observer flattens
 * the reply into one mixed list of user headers, section tags and content items, which one adapter
 * draws, and then ends the refresh. When the submit screen returns OK, a new refresh starts so the
 * new answer appears. The observer is registered in initData before autoRefresh fires, so the
 * first reply is not missed.
 */
package com.selrito.jzjx.teacher.ui.activity

import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ToastUtils
import com.jalrenex.lib.storage.UserPreferences
import com.selrito.jzjx.commonlib.data.local.LocalOffLineTagData
import com.selrito.jzjx.commonlib.data.local.LocalUserInfoData
import com.selrito.jzjx.commonlib.ui.adapter.OfflineQADetailAdapter
import com.selrito.jzjx.commonlib.ui.base.BaseActivity
import com.selrito.jzjx.commonlib.utils.DataUtil
import com.selrito.jzjx.commonlib.utils.gone
import com.selrito.jzjx.commonlib.utils.visible
import com.selrito.jzjx.teacher.R
import com.selrito.jzjx.teacher.databinding.AtivityOfflineQaDetailBinding
import com.selrito.jzjx.teacher.vm.OfflineQAViewModel

class OfflineQADetailActivity : BaseActivity<AtivityOfflineQaDetailBinding>() {
    companion object {
        /**
         * A null context does nothing. The extra key must match the one read in initView, or the
         * id falls back to 0 and the screen shows a data error.
         */
        fun start(context: Context?, quID: Int) {
            context?.startActivity(Intent(context, OfflineQADetailActivity::class.java).apply {
                putExtra(
                    "quID", quID
                )
            })
        }
    }

    private val viewModel by viewModels<OfflineQAViewModel>()

    private var qaDetailAdapter: OfflineQADetailAdapter? = null
    /**
     * The adapter is given this same list and reads it directly, so it is changed in place and
     * every change is followed by a notify call.
     */
    private val dataList = arrayListOf<Any>()

    private fun initData() {
        viewModel.qaDetailData.observe(this) { bean ->
            if (bean.isSuccess) {
                // The old size is taken before clearing so the removal covers the old rows. For
                // example, 7 old rows give remove(0, 7), and then all new rows are inserted from
                // position 0.
                val oldSize = dataList.size

                dataList.clear()
                qaDetailAdapter?.notifyItemRangeRemoved(0, oldSize)

                // The asker's header always comes first. It has an empty avatar and the question's
                // time, level and subject.
                dataList.add(
                    LocalUserInfoData(
                        bean.data.userId,
                        bean.data.userName,
                        "",
                        1,
                        bean.data.createTime,
                        bean.data.level,
                        bean.data.subjectId,
                        false
                    )
                )
                // The question body follows its header as whatever content items DataUtil builds
                // from the raw content.
                dataList.addAll(DataUtil.contentToLocalAnswerData(bean.data.content))

                // The teacher header is added only when a teacher name is present. It reuses the
                // question's createTime.
                if(!bean.data.teacherName.isNullOrBlank()){
                    dataList.add(
                        LocalUserInfoData(
                            bean.data.teacherId,
                            bean.data.teacherName ?: "",
                            bean.data.teacherAvatar ?: "",
                            2,
                            bean.data.createTime,
                            bean.data.level,
                            bean.data.subjectId,
                            false
                        )
                    )
                }


                // Each optional section below adds a coloured tag row and then its content, and is
                // skipped when its text is blank.
                if(!bean.data.thought.isNullOrBlank()){
                    dataList.add(
                        LocalOffLineTagData(
                            R.string.mind_guide,
                            R.color.origin7100, R.drawable.shape_qa_detail_guide
                        )
                    )
                    dataList.addAll(DataUtil.contentToLocalAnswerData(bean.data.thought))
                }


                if(!bean.data.records.isNullOrEmpty()){
                    dataList.add(LocalOffLineTagData(R.string.explain_detail,
                        R.color.theme_color_old, R.drawable.shape_qa_detail_answer))
                    // Each record gets its own header, which takes userType from the record and
                    // passes true as the last flag, followed by that record's content.
                    bean.data.records?.forEach { answer ->
                        dataList.add(
                            LocalUserInfoData(
                                answer.id,
                                answer.userName,
                                "",
                                answer.userType,
                                answer.createTime,
                                bean.data.level,
                                bean.data.subjectId,
                                true
                            )
                        )
                        dataList.addAll(DataUtil.contentToLocalAnswerData(answer.content))
                    }
                }

                if(!bean.data.variant.isNullOrBlank()) {
                    dataList.add(
                        LocalOffLineTagData(
                            R.string.one_return_three,
                            R.color.blue53ABF2,
                            R.drawable.shape_qa_detail_more
                        )
                    )
                    dataList.addAll(DataUtil.contentToLocalAnswerData(bean.data.variant))
                }

                qaDetailAdapter?.notifyItemRangeInserted(0, dataList.size)

                // The answer button is shown to the assigned teacher, or when no teacher is assigned yet
                val user = UserPreferences.instance().userInfo
                // This is false when no user is logged in, so the button then shows only through
                // the teacherId 0 case.
                val isClickTeacher = user != null && bean.data.teacherId == user.userId
                binding.btnAnswerLayout.apply {
                    if(isClickTeacher || bean.data.teacherId == 0) visible() else gone()
                }
            } else {
                ToastUtils.showShort(bean.msg)
            }

            // This runs on success and on failure alike, so the refresh indicator always stops.
            binding.detailRefresh.finishRefresh()
        }
    }

    override fun initView() {
        binding.detailTitlebar.setOnBackClickListener { finish() }

        // A missing extra reads as 0. The early return skips the list, the observer and the
        // refresh, leaving only the back button working.
        val quID = intent.getIntExtra("quID", 0)
        if (quID == 0) {
            ToastUtils.showShort(R.string.data_error)
            return
        }

        binding.detailRV.layoutManager = LinearLayoutManager(this@OfflineQADetailActivity)
        binding.detailRV.addItemDecoration(OfflineQADetailAdapter.ItemDecoration())
        qaDetailAdapter = OfflineQADetailAdapter(dataList)
        binding.detailRV.adapter = qaDetailAdapter

        binding.detailRefresh.setOnRefreshListener { viewModel.requestQADetail(quID) }

        // The launcher is registered during setup, since the Activity Result API needs
        // registration before the activity is started.
        val getSwap = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == RESULT_OK) {
                binding.detailRefresh.autoRefresh()
            }
        }

        binding.btnAnswerAgain.setOnClickListener {
            OfflineQASubmitActivity.start(this@OfflineQADetailActivity, getSwap, quID)
        }

        initData()
        // autoRefresh fires the refresh listener above, which sends the first request.
        binding.detailRefresh.autoRefresh()
    }
}
