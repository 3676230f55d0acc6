/*
 * Shows a live course's detail screen and sends its single action button to signup, streaming,
 * watching or playback. initView reads the id and mode extras and wires the views. Each resume
 * shows loading and asks LiveClsViewModel for the detail; the observed result fills the title,
 * crowd text, info block, teachers and comments, and is kept in currentDetail. The button text and
 * the status texts follow the first lesson's status. A button press calls enterLesson, which
 * either opens another screen or sends a signup request whose observed result writes isSignup back
 * into currentDetail and relabels the button.
 */
package com.selrito.jzjx.commonlib.ui.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.blankj.utilcode.util.ToastUtils
import com.jalrenex.lib.enums.EnumUtil
import com.jalrenex.lib.storage.UserPreferences
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.lib.util.FormatUtil
import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.data.local.ILiveClassTeacherData
import com.selrito.jzjx.commonlib.data.local.live.LiveDef
import com.selrito.jzjx.commonlib.data.server.LiveClsDetailBean
import com.selrito.jzjx.commonlib.data.server.LiveClsDetailLesson
import com.selrito.jzjx.commonlib.databinding.ALiveClsDetailBinding
import com.selrito.jzjx.commonlib.share.ShareParams
import com.selrito.jzjx.commonlib.ui.adapter.LiveClsCommentAdapter
import com.selrito.jzjx.commonlib.ui.adapter.LiveClsTeacherAdapter
import com.selrito.jzjx.commonlib.ui.base.BindingActivity
import com.selrito.jzjx.commonlib.ui.dialog.ShareDialog
import com.selrito.jzjx.commonlib.utils.CoilUtil
import com.selrito.jzjx.commonlib.utils.gone
import com.selrito.jzjx.commonlib.utils.visible
import com.selrito.jzjx.commonlib.utils.LogUtil
import com.selrito.jzjx.commonlib.vm.LiveClsViewModel

/**
 * 描述:直播课程详情页
 */
class LiveClsDetailActivity : BindingActivity() {

    private lateinit var binding: ALiveClsDetailBinding
    private val viewModel: LiveClsViewModel by viewModels()
    /**
     * The dialog gets fixed web share params in initView and is shown from the title bar's
     * function icon.
     */
    private val shareDialog = ShareDialog()

    /**
     * The same list instance is handed to teacherAdapter, so displayTeacher changes it in place
     * and then sends range notifications to keep the adapter in step.
     */
    private val teacherDataList = arrayListOf<ILiveClassTeacherData>()
    private val commentAdapter = LiveClsCommentAdapter()

    /**
     * -1 marks a missing "id" extra, and initView finishes the activity on it.
     */
    private var detailID = -1
    /**
     * When mode is 1, every button press plays the first lesson's recorded video, whatever its
     * status.
     */
    private var mode: Int = 0

    private var teacherAdapter: LiveClsTeacherAdapter? = null
    /**
     * Set only when a successful detail response arrives; the click handlers and the gotoLive
     * helpers read it.
     */
    private var currentDetail: LiveClsDetailBean? = null
    /**
     * Registered in initView, because AndroidX requires registerForActivityResult to be called
     * before the activity is started.
     */
    private lateinit var streamerLauncher: ActivityResultLauncher<Intent>

    companion object {
        // A null context does nothing; mode defaults to 0, the normal status-driven flow.
        fun start(context: Context?,  id: Int, mode: Int = 0) {
            if (context == null) return
            val intent = Intent(context, LiveClsDetailActivity::class.java).apply {
                putExtra("id", id)
                putExtra("mode", mode)
            }
            context?.startActivity(intent)
        }
    }

    override fun setViewBinding(): ViewBinding {
        return ALiveClsDetailBinding.inflate(layoutInflater)
    }

    override fun initView() {
        binding = viewBinding as ALiveClsDetailBinding
        binding.clsDetailTitlebar.setOnBackClickListener { finish() }
        binding.clsDetailTitlebar.setOnImgFuncClickListener {
            shareDialog.show(supportFragmentManager)
        }
        shareDialog.setShareParams(ShareParams.WebParams().apply {
            title = "示例平台，给你不一样的学习体验"
            desc = "关注学生成绩，为学生制定完美的学习计划。"
            url = "https://phone.app.example/#/downApp"
        })
        mode = intent.getIntExtra("mode", 0)

        // The streamer screens are started with this launcher; the callback only logs whether they
        // returned result code 400 or another code.
        streamerLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()
        ) { result ->
            val resultCode: Int = result.resultCode
            if (resultCode == 400) {
                LogUtil.i("Detail", "400===========")
            } else {
                 LogUtil.i("Detail", "0==============")
            }
        }
        detailID=intent.getIntExtra("id",-1)
        // The title bar, share dialog and launcher are set up before this check, so they exist
        // even when the activity finishes here.
        if(detailID==-1){
            finish()
            return
        }


        // Pull-to-refresh reloads the same id; the detail observer ends the refresh on both
        // success and failure.
        binding.clsDetailRefresh.setOnRefreshListener { requestDetail(detailID) }

        binding.clsTeacherRV.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        // Tapping a teacher opens that teacher's detail screen by tchID.
        teacherAdapter = LiveClsTeacherAdapter(teacherDataList).apply {
            setOnTchClickListener { TchDetailActivity.start(this@LiveClsDetailActivity, it.tchID) }
        }

        binding.clsTeacherRV.adapter = teacherAdapter
        binding.clsCommentRV.layoutManager = LinearLayoutManager(this)
        binding.clsCommentRV.adapter = commentAdapter
        commentAdapter.isUseEmpty = false


        binding.clsAllComment.setOnClickListener {
            // Before any detail has loaded, this opens the comment screen with id 0 and a
            // not-signed-up flag.
            LiveClsCommentActivity.start(this@LiveClsDetailActivity, currentDetail?.data?.id?:0, currentDetail?.data?.isSignup == 1)
        }


        binding.clsBtnAction.setOnClickListener {
            // Does nothing until a detail has loaded, and always acts on the first lesson. The
            // button is relabelled right away from the current data, and the signup observer
            // relabels it again when the request returns.
            currentDetail?.let { bean ->
                enterLesson(bean, bean.data.lessons.first())
                updateActionBtn(currentDetail!!)
            }
        }





    }


    override fun initData() {
        // 课程详情
        viewModel.classDetailData.observe(this) {
            // Matches the showLoading call made on each resume.
            hideLoading()
            if (it.isSuccess) {
                currentDetail = it
                // An exception from any display helper, for example first() on an empty lessons
                // list, is logged here. The later helpers are skipped, and the refresh still
                // finishes below.
                try {
                    displayBaseInfo(it)
                    displayTeacher(it)
                    displayComment(it)
                    updateActionBtn(currentDetail!!)
                } catch (e: Exception) {
                    LogUtil.e("Detail", e.toString())
                }
            } else {
                ToastUtils.showShort(it.msg)
            }
            binding.clsDetailRefresh.finishRefresh()
        }

        // 报名反馈
        viewModel.signUpResultData.observe(this) { signupInfo ->
            if (signupInfo.second.isSuccess) {
                 // The pair's first value becomes the new isSignup, and its second carries the
                 // success flag and message.
                 currentDetail?.data?.isSignup = signupInfo.first
                updateActionBtn(currentDetail!!)
            } else {
                ToastUtils.showShort(signupInfo.second.msg)
            }
            hideLoading()
        }
    }

    override fun onLifecycleResume() {
        super.onLifecycleResume()
        showLoading()
        // Reloading on every resume means that returning from the streamer, client or comment
        // screens shows fresh counts and status.
        requestDetail(detailID)
    }

    private fun requestDetail(detailID: Int) {
        viewModel.requestClassDetail(detailID)
    }

    /**
     * 展示基础数据
     */
    @SuppressLint("SetTextI18n")
    private fun displayBaseInfo(bean: LiveClsDetailBean) {
        /*
         * 顶部信息
         */
        val title = "${bean.data.name}【${EnumUtil.getSubjectGrade(bean.data.subjectId,bean.data.level, true)}】"
        // The status codes are 0 not started, 1 live, 2 ended and 3 recorded. The same mapping
        // drives the info block, updateActionBtn and enterLesson.
        val lessonStatus = when (bean.data.lessons.first().status) {
            0 -> "【未开播】"
            1 -> "【直播中】"
            2 -> "【已结束】"
            3 -> "【已录制】"
            else -> "【其他】"
        }
        binding.clsDetailName.text = title + lessonStatus

        /*
         * 权限信息
         */
        val crowdLive = "直播查看群组：${LiveDef.getCrowdName(bean.data.viewGroup)}"
        // If allowPlayback is 0, the playback group name is replaced by a no-playback notice.
        val crowStr = if (bean.data.allowPlayback == 0) "不允许回看" else LiveDef.getCrowdName(bean.data.playbackViewGroup)
        val crowdNet = "网络查看群组：$crowStr"
        binding.clsDetailCrowd.text = "$crowdLive   $crowdNet"

        /*
         * 封面信息
         */
        CoilUtil.loadImg(binding.clsDetailCover, bean.data.imgCover)

        /*
         * 类型+状态+按钮信息
         */
        val bulli=StringBuilder()
        val tempType = when (bean.data.templateType) {
            1 -> "文档+视频(带白板)"
            2 -> "纯视频"
            else -> "其他类型"
        }
        bulli.append("$tempType\n")
        // Both timestamps are formatted with minute precision; which one is shown depends on the
        // status below.
        val startTime = FormatUtil.timeStampToStamp(bean.data.startTime, pattern = "yyyy-MM-dd HH:mm")
        val endTime = FormatUtil.timeStampToStamp(bean.data.endTime, pattern = "yyyy-MM-dd HH:mm")
        when (bean.data.lessons.first().status) {
            0 -> {
                bulli.append("预计${startTime}开播\n\n")
                bulli.append("报名${bean.data.countSignup}")
            }
            1 -> {
                bulli.append("预计${endTime}结束\n\n")
                bulli.append("预约${bean.data.signupLimit} 最近观看${bean.data.countLearn}")
                //on
                CoilUtil.loadGif(binding.clsDetailLiveON, R.drawable.gif_live_on)

            }
            2 -> {
                bulli.append("已于${endTime}结束\n\n")
                // Rating is countHigh scaled by 100 and truncated, so a countHigh of 0.875 shows
                // as 87%.
                bulli.append("最近观看${bean.data.countLearn} 好评率${(bean.data.countHigh * 100).toInt()}%")
            }
            3 -> {
                bulli.append("已于${endTime}录制\n\n")
                bulli.append("最近观看${bean.data.countLearn} 好评率${(bean.data.countHigh * 100).toInt()}%")
            }
            else -> {
            }
        }
        binding.clsDetailInfo.text = bulli
        //可见
        binding.clsBtnAction.visible()

        // This label comes from string resources, but initData calls updateActionBtn right after
        // this method, which overwrites the text for statuses 0 to 3.
        if(bean.data.isSignup==0){
            binding.clsBtnAction.setText(R.string.signUpClsOn)
        }else{
            binding.clsBtnAction.setText(R.string.signUpClsOff)
        }
        //课程可见权限
        var minViewGroup = bean.data.lessons.first().viewGroup
        // Picks the lowest viewGroup across all lessons. For lessons with 3, 1 and 4 the minimum
        // is 1, giving 公开. Values 1 to 4 replace the whole crowd line built above; any other value
        // keeps it.
        for (lesson in bean.data.lessons) {
            if (minViewGroup > lesson.viewGroup) {
                minViewGroup = lesson.viewGroup
            }
        }
        when (minViewGroup) {
            1 -> {
                binding.clsDetailCrowd.text="公开"
            }
            2 -> {
                binding.clsDetailCrowd.text ="本校"
            }
            3-> {
                binding.clsDetailCrowd.text ="本年级"
            }
            4->{
                binding.clsDetailCrowd.text="本班"
            }
            else -> {

            }
        }
    }

    /**
     * 更新操作按钮
     */
    @SuppressLint("SetTextI18n")
    private fun updateActionBtn(bean: LiveClsDetailBean) {
        val isSignup = bean.data.isSignup==1
        // The teacherId is compared as a string with the stored user id converted to a string.
        val selfCreated = bean.data.teacherId ==(UserPreferences.instance().userInfo?.userId.toString())
        val lessonStatus =bean.data.lessons.first().status
        // Statuses 0, 1 and 3 leave the button enabled and status 2 disables it; any other status
        // leaves the text and enabled state unchanged.
        when (lessonStatus) {
            0 -> {
                if (selfCreated) {
                    binding.clsBtnAction.text = "开始直播"
                } else if (isSignup) {
                    binding.clsBtnAction.text = "取消预约"
                } else {
                    binding.clsBtnAction.text = "预约课程"
                }
                binding.clsBtnAction.isEnabled =  true
            }

            1 -> {
                val btnStr = if (selfCreated) {
                    "重开直播"
                } else {
                    "进入直播"
                }
                binding.clsBtnAction.text = btnStr
                binding.clsBtnAction.isEnabled =  true
            }

            2 -> {
                binding.clsBtnAction.text ="已结束"
                binding.clsBtnAction.isEnabled =  false
            }

            3 -> {
                binding.clsBtnAction.text ="回看"
                binding.clsBtnAction.isEnabled = true
            }

            else -> {
            }
        }
    }

    /**
     * 展示老师
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun displayTeacher(bean: LiveClsDetailBean) {
        // When there are no teachers, the group is hidden and the method returns before the old
        // list is cleared, so earlier rows stay in the hidden adapter.
        if (bean.data.teachers.isEmpty()) {
            binding.clsDetailTchGroup.gone()
            return
        } else {
            binding.clsDetailTchGroup.visible()
        }
        // 删除之前的
        if (teacherDataList.isNotEmpty()) {
            val size = teacherDataList.size
            teacherDataList.clear()
            teacherAdapter?.notifyItemRangeRemoved(0,size)
        }
        // After clearing, position is always 0. With 3 old and 2 new teachers, rows 0 to 2 are
        // removed and 2 rows are inserted at 0.
        val position = teacherDataList.size
        teacherDataList.addAll(bean.data.teachers)
        teacherAdapter?.notifyItemRangeInserted(position, bean.data.teachers.size)
        binding.clsDetailRefresh.finishRefresh()
    }

    /**
     * 展示评论
     */
    @SuppressLint("SetTextI18n")
    private fun displayComment(bean: LiveClsDetailBean) {
        // A null comment list only resets the count text and leaves the adapter's current comments
        // as they are.
        if (bean.data.comment == null) {
            binding.clsCommentCount.text = "课程评价【0】"
        } else {
            binding.clsCommentCount.text = "课程评价【${bean.data.commentTotalCount}】"
            commentAdapter.clearData()
            commentAdapter.addData(bean.data.comment!!)
            binding.clsDetailRefresh.finishRefresh()
        }
    }

    /**
     * 进入课程子课程
     */
    private fun enterLesson(detail: LiveClsDetailBean, lesson: LiveClsDetailLesson) {
        // Mode 1 skips the owner and status checks entirely.
        if (mode == 1) {
            LiveClsVideoActivity.start(this, lesson.recordVideoUrl)
            return
        }
        val userId = UserPreferences.instance().userInfo?.userId
        // Owner means the app is a teacher client and either the course userId matches or the user
        // id equals the lesson's teacherId.
        val isOwner = ((detail.data.userId == userId || lesson.teacherId == userId) && ClientUtil.isTeacher())
        // Only an isSignup value of 1 counts as signed up.
        val isSignuped = detail.data.isSignup==1
        // For a course that has not started, a non-owner toggles signup: the request sends 0 when
        // already signed up and 1 otherwise, and its result arrives through signUpResultData.
        // Status codes other than 0 to 3 do nothing.
        when (lesson.status) {
            0 -> {
                if (isOwner) {
                    gotoLiveStreamer(lesson)
                } else if (isSignuped) {
                    viewModel.signUpLiveClass(detail.data.id, 0)
                } else {
                    viewModel.signUpLiveClass(detail.data.id, 1)
                }
            }
            1 -> {
                if (isOwner) {
                    gotoLiveStreamer(lesson)
                } else {
                    gotoLiveClient(lesson)
                }
            }
            2 -> {
                ToastUtils.showShort("该课程已结束")
            }
            3 -> {
                LiveClsVideoActivity.start(this, lesson.recordVideoUrl)
            }
        }
    }



    private fun gotoLiveStreamer(lesson: LiveClsDetailLesson) {
        // templateType 1 selects the document-plus-video streamer, and any other value selects the
        // video-only one. The launcher is passed so that the result reaches the callback set up in
        // initView.
        if (currentDetail!!.data.templateType == 1) {
            LiveClsStreamer1Activity.start(this, lesson,streamerLauncher)
        } else {
            LiveClsStreamer2Activity.start(this, lesson,streamerLauncher)
        }
    }


    private fun gotoLiveClient(lesson: LiveClsDetailLesson) {
        // Uses the same templateType split as gotoLiveStreamer, but the client screens are started
        // without the result launcher.
        if (currentDetail!!.data.templateType == 1) {
            LiveClsClient1Activity.start(this, lesson)
        } else {
            LiveClsClient2Activity.start(this, lesson)
        }
    }

}
