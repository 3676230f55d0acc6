/*
 * Runs the main screen: a bottom tab layout that switches among fragments held in a SparseArray
 * keyed by tab type, plus an app-version check. initView builds the fragments (reusing any the
 * FragmentManager already holds under the same tag), routes tab clicks to switchFragment and
 * selects the home tab. initData observes the view model's version result and offers an upgrade
 * dialog. onNewIntent lets callers jump to a tab by type, and the back key needs two presses
 * within three seconds to finish.
 */
package com.selrito.jzjx.teacher.ui.activity

import android.content.Context
import android.content.Intent
import android.util.SparseArray
import android.view.KeyEvent
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ToastUtils
import com.selrito.jzjx.commonlib.ui.base.BindingActivity
import com.selrito.jzjx.commonlib.ui.dialog.AppVersionDialog
import com.selrito.jzjx.commonlib.ui.widget.TabLayout.TabItemData
import com.selrito.jzjx.teacher.R
import com.selrito.jzjx.teacher.databinding.ActivityMainBinding
import com.selrito.jzjx.teacher.ui.fragment.AnalysisFragment
import com.selrito.jzjx.teacher.ui.fragment.HomeFragment
import com.selrito.jzjx.teacher.ui.fragment.MineFragment
import com.selrito.jzjx.teacher.ui.fragment.TeachingFragment
import com.selrito.jzjx.teacher.ui.fragment.TutorshipFragment
import com.selrito.jzjx.teacher.vm.MainViewModel

class MainActivity : BindingActivity() {

    private lateinit var binding: ActivityMainBinding
    private val viewModel by viewModels<MainViewModel>()
    private val versionDialog = AppVersionDialog()
    private val fragmentArray = SparseArray<Fragment>()
    private var currentFragment: Fragment? = null

    /**
     * These type values serve both as tab ids and as SparseArray keys; all five fragments are
     * created, but initView only gives tab items to HOME and MINE.
     */
    companion object {
        const val TYPE_HOME = 0
        const val TYPE_ANALYSIS = 1
        const val TYPE_TEACHING = 2
        const val TYPE_TUTORSHIP = 3
        const val TYPE_MINE = 4

        fun start(context: Context?) {
            context?.startActivity(Intent(context, MainActivity::class.java))
        }

        /**
         * The "type" extra is read only in onNewIntent, never when the activity is first created.
         */
        fun start(context: Context?, type: Int) {
            if (context == null) return
            val intent = Intent(context, MainActivity::class.java).apply {
                putExtra("type", type)
            }
            context?.startActivity(intent)
        }
    }

    override fun setViewBinding(): ViewBinding {
        return ActivityMainBinding.inflate(layoutInflater)
    }

    override fun initView() {
        binding = viewBinding as ActivityMainBinding
        initFragments()
        binding.mainTabLayout.setOnTabClickListener {
            switchFragment(it)
        }
        val tabs = arrayListOf(
            TabItemData(TYPE_HOME, R.string.home_page, R.drawable.ic_tab_home_n, R.drawable.ic_tab_home_s),
            TabItemData(TYPE_MINE, R.string.mine, R.drawable.ic_tab_mine_n, R.drawable.ic_tab_mine_s),
        )
        binding.mainTabLayout.setTabItems(tabs)
        // Selection is posted to the tab layout's queue, so it runs after initView returns rather
        // than during setup.
        binding.mainTabLayout.post { binding.mainTabLayout.selectTab(TYPE_HOME) }
        viewModel.getAppVersion()
    }

    override fun initData() {
        viewModel.versionData.observe(this) {
            try {
                // Shows only if the dialog isn't already added and the installed version code is
                // lower. Example: installed 12, server 13 gives 12 < 13, so it shows. Missing data
                // or version falls back to -1, so 12 < -1 is false and nothing shows. Any
                // exception while showing is swallowed.
                if (!versionDialog.isAdded && AppUtils.getAppVersionCode() < (it.data?.version ?: -1)) {
                    versionDialog.setAppVersionInfo(it.data)
                    versionDialog.show(supportFragmentManager)
                }
            } catch (error: Exception) {
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        val type = intent?.getIntExtra("type", -1)
        // The check type > 0 skips both a missing extra (-1) and TYPE_HOME (0). A type with no
        // fragment is ignored, because the SparseArray lookup returns null.
        if (type != null && type > 0) {
            switchFragment(type)
        }
    }

    private fun initFragments() {
        // The lookup tag is the class name, the same tag switchFragment uses when adding. After
        // recreation, fragments the manager already holds are reused instead of added a second
        // time.
        fragmentArray.append(TYPE_HOME, supportFragmentManager.findFragmentByTag(HomeFragment::class.java.name) ?: HomeFragment())
        fragmentArray.append(TYPE_ANALYSIS, supportFragmentManager.findFragmentByTag(AnalysisFragment::class.java.name) ?: AnalysisFragment())
        fragmentArray.append(TYPE_TEACHING, supportFragmentManager.findFragmentByTag(TeachingFragment::class.java.name) ?: TeachingFragment())
        fragmentArray.append(TYPE_TUTORSHIP, supportFragmentManager.findFragmentByTag(TutorshipFragment::class.java.name) ?: TutorshipFragment())
        fragmentArray.append(TYPE_MINE, supportFragmentManager.findFragmentByTag(MineFragment::class.java.name) ?: MineFragment())
    }

    private fun switchFragment(type: Int) {
        fragmentArray[type]?.let { switchFragment(it) }
    }

    private fun switchFragment(targetFragment: Fragment) {
        val transaction = supportFragmentManager.beginTransaction()
        // Fragments are hidden rather than replaced, so each keeps its view and state. At most one
        // fragment is visible at a time because every other added one is hidden in the same
        // transaction.
        for (i in 0 until fragmentArray.size()) {
            val other = fragmentArray.valueAt(i)
            if (other !== targetFragment && other.isAdded) transaction.hide(other)
        }
        if (targetFragment.isAdded) {
            transaction.show(targetFragment)
        } else {
            transaction.add(binding.mainContainer.id, targetFragment, targetFragment.javaClass.name)
        }
        currentFragment = targetFragment
        transaction.commit()
    }

    private var lastExitTime: Long = 0
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (event == null) return super.onKeyDown(keyCode, event)
        // Press back twice within 3 seconds to exit
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
            val currentTime = System.currentTimeMillis()
            // Example: with lastExitTime 0, a press at 10000 ms toasts and stores 10000. A second
            // press at 12000 gives 2000 ≤ 3000 and finishes. A press at 14000 instead toasts again
            // and starts a new window. Returning true consumes the key so the default back
            // handling doesn't run.
            if (currentTime - lastExitTime > 3000) {
                ToastUtils.showShort(R.string.back_exit)
                lastExitTime = currentTime
            } else {
                finish()
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

}
