/*
 * Runs a screen that checks the marking parameters held in MarkDef.markParam, starts MarkVM with
 * them and shows one fragment at a time in a single container. Which fragment shows depends on
 * currentUI (0 for the marking pager, 1 for settings) and on the device orientation, with separate
 * portrait and landscape marking fragments sharing one settings fragment. MarkVM drives the screen
 * through uiDrive and the requested orientation through internalState. Between start and stop a
 * coroutine collects MarkVM.pageFlow and applies each add, refresh, remove or turn event to both
 * the VM's cached page list and the visible pager adapter. It then reports most handled events
 * back with ConfirmPaper.
 */
package com.selrito.jzjx.commonlib.ui.activity.mark

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.util.Log
import androidx.activity.addCallback
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import androidx.viewpager2.widget.ViewPager2
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ToastUtils
import com.jalrenex.lib.ui.AppTheme
import com.jalrenex.lib.ui.toast.ToastCompose
import com.jalrenex.lib.util.ClientUtil
import com.selrito.jzjx.commonlib.data.entity.MarkPageChannelEntity
import com.selrito.jzjx.commonlib.data.entity.MarkPageIntent
import com.selrito.jzjx.commonlib.data.local.mark.MarkDef
import com.selrito.jzjx.commonlib.data.local.mark.MarkPagerEntity
import com.selrito.jzjx.commonlib.databinding.AMarkBinding
import com.selrito.jzjx.commonlib.drive.mark.MarkIntent
import com.selrito.jzjx.commonlib.ui.base.BindingActivity
import com.selrito.jzjx.commonlib.ui.dialog.mark.MarkFinishClassDialog
import com.selrito.jzjx.commonlib.ui.dialog.mark.MarkFinishDialog
import com.selrito.jzjx.commonlib.ui.dialog.mark.MarkPortraitMatchDialog
import com.selrito.jzjx.commonlib.ui.dialog.mark.MarkRemarkWarnDialog
import com.selrito.jzjx.commonlib.ui.dialog.mark.MarkRepeatDialog
import com.selrito.jzjx.commonlib.ui.fragment.mark.MarkLandscapeFragment
import com.selrito.jzjx.commonlib.ui.fragment.mark.MarkPortraitFragment
import com.selrito.jzjx.commonlib.ui.fragment.mark.MarkSettingsFragment
import com.selrito.jzjx.commonlib.ui.widget.mark.MarkPagerAdapter
import com.selrito.jzjx.commonlib.vm.mark.MarkVM
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

abstract class MarkActivity : BindingActivity() {
    companion object {
        const val TAG = "MarkActivity"
    }

    /**
     * Assigned in initView only after the parameter check passes, so reading it earlier, or after
     * that check has failed, throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: AMarkBinding

    internal val markVM: MarkVM by viewModels()
    /**
     * The three fragments are created once and reused by every replace transaction, so pager and
     * pagerAdapter always resolve to these same instances.
     */
    private val fMarkPortrait = MarkPortraitFragment()
    private val fMarkLandscape = MarkLandscapeFragment()
    private val fSettings = MarkSettingsFragment()

    /**
     * 0 selects the marking fragment for the current orientation and 1 selects settings; any other
     * value leaves the container untouched.
     */
    private var currentUI: Int = 0
    /**
     * Null until the first start; it is cancelled on stop and replaced by a new collector on the
     * next start.
     */
    private var pageFlowReceiver: Job? = null

    override fun setViewBinding(): ViewBinding {
        return AMarkBinding.inflate(layoutInflater)
    }

    override fun initView() {
        val examID = MarkDef.markParam.examID
        val quNumber = MarkDef.markParam.quNumber
        val role = MarkDef.markParam.role
        val mode = MarkDef.markParam.mode
        val sheetDetailID = MarkDef.markParam.sheetDetailID
        // -1 and a blank quNumber count as unset, so the screen toasts and closes without touching
        // the VM; sheetDetailID and defIndex are not checked.
        if (examID == -1 || quNumber.isBlank() || role == -1 || mode == -1) {
            ToastUtils.showShort("批阅模式参数错误")
            finish()
            return
        }

        // The string is the receiver of with, so this inside the block is the log tag.
        with("MarkDebug") {
            if (ClientUtil.isDebug()) Log.i(this, "sheetid -> ${sheetDetailID}")
        }

        val defIndex = MarkDef.markParam.defIndex
        binding = viewBinding as AMarkBinding
        // All parameters reach the VM before driveUI(0) asks for the marking screen.
        markVM.initMarking(mode, examID, quNumber, role, sheetDetailID, defIndex)
        markVM.driveUI(0)

        // 处理返回
        onBackPressedDispatcher.addCallback(this) {
            // While the legacy tag state is shown, back presses are swallowed entirely.
            val isShow = markVM.legacyTagState.value.isShow
            if (isShow) return@addCallback

            // From settings, back returns to the marking screen instead of closing the activity.
            if (currentUI == 1) popFragment(0)
            else this@MarkActivity.finish()
        }

        // All five dialogs are composed together into one compose view, and each receives this
        // activity; the finish dialog also gets a callback that closes it.
        binding.markDialogCompose.setContent {
            AppTheme {
                MarkPortraitMatchDialog(this)
                MarkFinishClassDialog(this)
                MarkFinishDialog(this) { this@MarkActivity.finish() }
                MarkRepeatDialog(this)
                MarkRemarkWarnDialog(this)
            }
        }
    }

    override fun initData() {
        // 收集内部状态
        lifecycleScope.launch {
            markVM.internalState.collect {
                // 0 requests sensor landscape and 1 requests portrait; any other value leaves the
                // requested orientation as it was.
                when (it.orientation) {
                    0 -> requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                    1 -> requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                }
            }
        }

        // Every value pushed by the VM becomes the new currentUI and re-renders the container.
        markVM.uiDrive.observe(this) {
            popFragment(it)
        }

        // Uses the same encoding as internalState.orientation: landscape maps to 0, while portrait
        // or an undefined orientation maps to 1.
        val orientationType = if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) 0 else 1
        markVM.initLegacySettings(orientationType)
    }

    override fun onLifecycleStart() {
        super.onLifecycleStart()
        // 注册页面接收器
        registerPageReceiver()
    }

    override fun onLifecycleResume() {
        super.onLifecycleResume()
        // 启动计时

        if (markVM.internalState.value.mode == 4 || markVM.internalState.value.mode == 1) return

        // Modes 4 and 1 skip the timer here and in pause alike, so start and stop calls stay
        // paired.
        markVM.startTimer()
    }

    override fun onLifecyclePause() {
        super.onLifecyclePause()
        // 关闭计时
        if (markVM.internalState.value.mode == 4 || markVM.internalState.value.mode == 1) return
        markVM.stopTimer()
    }

    override fun onLifecycleStop() {
        // After this, and until the next start, this activity does not collect pageFlow.
        super.onLifecycleStop()
        // 取消提示
        ToastCompose.cancel()
        // 销毁页面接收器
        unregisterPageReceiver()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Re-applies the current screen index under the new orientation, so a rotation swaps the
        // portrait and landscape marking fragments but keeps settings on screen.
        changeFragment(newConfig.orientation)
    }

    /**
     * Stores the index first because changeFragment reads currentUI to choose the fragment.
     */
    private fun popFragment(ui: Int) {
        currentUI = ui

        // 切换
        changeFragment(resources.configuration.orientation)
    }

    private fun changeFragment(orientation: Int) {
        when (orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> changeLandscape()
            else -> changePortrait()
        }
    }

    /**
     * Portrait leaves full screen mode while landscape enters it; both use the same settings
     * fragment for UI 1.
     */
    private fun changePortrait() {
        ScreenUtils.setNonFullScreen(this)

        when (currentUI) {
            0 -> {
                supportFragmentManager.beginTransaction().apply {
                    replace(binding.markContainer.id, fMarkPortrait)
                    commit()
                }
            }

            1 -> {
                supportFragmentManager.beginTransaction().apply {
                    replace(binding.markContainer.id, fSettings)
                    commit()
                }
            }

            else -> {}
        }
    }

    private fun changeLandscape() {
        ScreenUtils.setFullScreen(this)

        when (currentUI) {
            0 -> {
                supportFragmentManager.beginTransaction().apply {
                    replace(binding.markContainer.id, fMarkLandscape)
                    commit()
                }
            }

            1 -> {
                supportFragmentManager.beginTransaction().apply {
                    replace(binding.markContainer.id, fSettings)
                    commit()
                }
            }

            else -> {}
        }
    }

    /**
     * Resolved against the live configuration so it returns the pager of the fragment that
     * changeFragment placed for this orientation.
     */
    internal val pager: ViewPager2
        get() {
            val orientation = resources.configuration.orientation
            return if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                fMarkLandscape.markPager
            } else {
                fMarkPortrait.markPager
            }
        }

    internal val pagerAdapter: MarkPagerAdapter
        get() {
            val orientation = resources.configuration.orientation
            return if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                fMarkLandscape.pagerAdapter
            } else {
                fMarkPortrait.pagerAdapter
            }
        }

    private fun registerPageReceiver() {
        // Launching only when no collector exists or the previous one was cancelled keeps repeated
        // starts from collecting twice; the scope is not tied to the lifecycle, so only the cancel
        // in unregisterPageReceiver ends it.
        if (pageFlowReceiver == null || pageFlowReceiver!!.isCancelled) {
            pageFlowReceiver = CoroutineScope(Dispatchers.Main).launch {
                markVM.pageFlow.collect {
                    if (ClientUtil.isDebug()) Log.i("PageReceiver", "开始接收 -> ${it}")
                    when (it) {
                        is MarkPageChannelEntity.SingleHandle -> {
                            when (it.intent) {
                                MarkPageIntent.ADD -> {
                                    if (ClientUtil.isDebug()) Log.i("PageReceiver", "add接收翻页单个添加 -> ${it.position}")

                                    // The cache and the adapter are changed at the same index so
                                    // that their positions stay aligned.
                                    markVM.cacheMarkPagerEntityList.add(it.position, it.entity)
                                    pagerAdapter.addPage(it.position, it.entity)


                                    // A page added under the current item is confirmed with code
                                    // 2; one added elsewhere is only logged.
                                    if (pager.currentItem == it.position) {
                                        if (ClientUtil.isDebug()) Log.i("PageReceiver", "add确认添加 -> ${it.position}")
                                        markVM.dispatchMark(MarkIntent.ConfirmPaper(it.position, 2))
                                    } else {
                                        if (ClientUtil.isDebug()) Log.i(
                                            "PageReceiver",
                                            "add不对称添加 -> ${it.position} | ${pager.currentItem}"
                                        )
                                    }
                                }

                                MarkPageIntent.REFRESH -> {
                                    if (ClientUtil.isDebug()) Log.i(
                                        "PageReceiver",
                                        "refresh接收单个刷新${it.action} -> ${it.position}_${it.action}"
                                    )

                                    // A position past the end is appended instead: with five
                                    // cached pages, lastIndex is 4, so position 7 is inserted at 5
                                    // and ConfirmPaper(5, 2) is sent whatever the current item is.
                                    if (it.position > markVM.cacheMarkPagerEntityList.lastIndex) {
                                        val index = markVM.cacheMarkPagerEntityList.lastIndex + 1
                                        markVM.cacheMarkPagerEntityList.add(index, it.entity)
                                        pagerAdapter.addPage(index, it.entity)
                                        markVM.dispatchMark(MarkIntent.ConfirmPaper(index, 2))
                                    } else {
                                        // Only the page on screen is refreshed with its payload
                                        // and confirmed with code 4; an off-screen page is
                                        // replaced with a null payload and not confirmed.
                                        if (pager.currentItem == it.position) {
                                            if (it.entity is MarkPagerEntity.MarkEntity) if (ClientUtil.isDebug()) Log.i(
                                                "PageReceiver",
                                                "refresh添加${it.action} ：${it.entity.uid}_${it.entity.quList.firstOrNull()?.isRemark}"
                                            )
                                            markVM.cacheMarkPagerEntityList[it.position] = it.entity
                                            pagerAdapter.refreshPage(it.position, it.entity, it.payload)
                                            // 重写确认添加
                                            markVM.dispatchMark(MarkIntent.ConfirmPaper(it.position, 4))
                                        } else {
                                            if (ClientUtil.isDebug()) Log.i(
                                                "PageReceiver",
                                                "refresh错位${it.action} ：${pager.currentItem} ${it.position}"
                                            )

                                            markVM.cacheMarkPagerEntityList[it.position] = it.entity
                                            pagerAdapter.refreshPage(it.position, it.entity, null)
                                        }
                                    }
                                }

                                MarkPageIntent.REMOVE -> {
                                    if (ClientUtil.isDebug()) Log.i("PageReceiver", "remove删除 -> ${it.position}")

                                    val originalSize = markVM.cacheMarkPagerEntityList.size
                                    // removeAt throws IndexOutOfBoundsException if the position is
                                    // outside the cache.
                                    markVM.cacheMarkPagerEntityList.removeAt(it.position)

                                    pagerAdapter.apply {
                                        // The range count is the list's new size: removing
                                        // position 2 from six pages leaves five, giving
                                        // notifyItemRangeChanged(2, 5).
                                        notifyItemRemoved(it.position)
                                        notifyItemRangeChanged(
                                            it.position,
                                            markVM.cacheMarkPagerEntityList.size
                                        )
                                    }

                                    // A removal is always confirmed with code 9, whichever page is
                                    // current.
                                    markVM.dispatchMark(MarkIntent.ConfirmPaper(it.position, 9))
                                }
                            }
                        }

                        is MarkPageChannelEntity.MultiHandle -> {
                            when (it.intent) {
                                MarkPageIntent.ADD -> {
                                    // The whole batch is inserted at one position in both the
                                    // cache and the adapter, and no confirmation is sent.
                                    markVM.cacheMarkPagerEntityList.addAll(it.position, it.entities)
                                    pagerAdapter.addPage(it.position, it.entities)
                                }

                                // Batch refresh events are received but change nothing.
                                MarkPageIntent.REFRESH -> {}

                                MarkPageIntent.REMOVE -> {
                                    // A batch removal clears every page regardless of its
                                    // position, notifying the whole former range; an empty cache
                                    // sends nothing.
                                    if (markVM.cacheMarkPagerEntityList.isNotEmpty()) {
                                        val originalSize = markVM.cacheMarkPagerEntityList.size
                                        markVM.cacheMarkPagerEntityList.clear()
                                        pagerAdapter.notifyItemRangeRemoved(0, originalSize)
                                    }
                                }
                            }
                        }

                        is MarkPageChannelEntity.Turn -> {
                            if (ClientUtil.isDebug()) Log.i("PageReceiver", "turn接收翻页 -> ${it.position}")

                            // Jumps without animation; ViewPager2 clamps an out-of-range position,
                            // so the pager can land on another item.
                            pager.setCurrentItem(it.position, false)

                            // Confirmation with code 1 is sent only if the pager really ended on
                            // the requested position.
                            if (pager.currentItem == it.position) {
                                markVM.dispatchMark(MarkIntent.ConfirmPaper(it.position, 1))
                            }
                        }
                    }
                }
            }
        }
    }

    private fun unregisterPageReceiver() {
        // The Job is kept after cancel, so registerPageReceiver sees isCancelled and launches a
        // fresh collector.
        pageFlowReceiver?.cancel()
    }

    override fun isInitScreenCompat(): Boolean {
        return false
    }
}
