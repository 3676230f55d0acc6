/*
 * Shows exam analysis as a tab indicator over a container holding knowledge, error and
 * question-selection fragments. initView sets the title and the second tab label from the
 * studentName and clsNumber extras, and it routes tab clicks to both the indicator helper and
 * switchFragment. It then drops fragments restored from recreation, builds the fragment set and
 * shows the knowledge tab. switchFragment hides currentFragment and shows or adds the requested
 * one. start clears the HwkCache assign params before passing every filter as an extra.
 */
package com.selrito.jzjx.commonlib.ui.activity

import android.content.Context
import android.content.Intent
import android.util.SparseArray
import androidx.fragment.app.Fragment
import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.databinding.ActivityExamAnalysisBinding
import com.selrito.jzjx.commonlib.storage.cache.HwkCache
import com.selrito.jzjx.commonlib.ui.adapter.IndicatorAdapter
import com.selrito.jzjx.commonlib.ui.base.BaseActivity
import com.selrito.jzjx.commonlib.ui.fragment.ExamAnalysisErrorFragment
import com.selrito.jzjx.commonlib.ui.fragment.ExamAnalysisKnowledgeFragment
import com.selrito.jzjx.commonlib.ui.fragment.ExamAnalysisSelectKnowledgeFragment
import com.selrito.jzjx.commonlib.utils.gone
import com.selrito.jzjx.commonlib.utils.visible
import net.lucode.hackware.magicindicator.FragmentContainerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

class ExamAnalysisActivity : BaseActivity<ActivityExamAnalysisBinding>() {

    /**
     * Holds string resource ids for the tab labels: the knowledge label first, then exactly one
     * error label, so the indicator has two tabs while fragmentArray has three entries.
     */
    private val titleList = ArrayList<Int>()

    override fun initView() {
        val clsNumber = intent.getStringExtra("clsNumber")
        val studentName = intent.getStringExtra("studentName")

        titleList.add(R.string.exam_label_knowledge)

        // A non-empty studentName decides first. Otherwise, a missing or empty clsNumber gives the
        // grade-level title, and any other value gives the class title.
        if (studentName.isNullOrEmpty().not()) {
            binding.titleBar.setTitle(studentName + "学科考点分析")
            titleList.add(R.string.exam_label_error_stu)
        } else {
            if (clsNumber.isNullOrEmpty()) {
                binding.titleBar.setTitle(R.string.exam_title_grade)
                titleList.add(R.string.exam_label_error_grade)
            } else {
                binding.titleBar.setTitle(R.string.exam_title_cls)
                titleList.add(R.string.exam_label_error_cls)
            }
        }
        binding.titleBar.setOnBackClickListener { finish() }

        // The helper only moves the indicator's selection, while switchFragment changes the
        // content, so a tab click has to call both.
        val h = FragmentContainerHelper()
        h.attachMagicIndicator(binding.indicator)

        val indicator = binding.indicator
        val commonNavigator = CommonNavigator(this)
        val adapter = IndicatorAdapter( titleList)
        // The index is the tab position: 0 maps to FRAGMENT_KNOWLEDGE and 1 to FRAGMENT_ERROR.
        adapter.setClickListener { index ->
            h.handlePageSelected(index)
            switchFragment(index)
        }
        commonNavigator.adapter = adapter
        indicator.navigator = commonNavigator

        // Fragments must be registered before the first switchFragment, which ignores unknown
        // keys. Those restored after recreation are removed, as new ones take their place.
        supportFragmentManager.beginTransaction().apply {
            supportFragmentManager.fragments.filter { it.id == binding.contentFragment.id }.forEach { remove(it) }
        }.commit()
        initFragments()

        switchFragment(FRAGMENT_KNOWLEDGE)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // A new intent returns to the knowledge tab, but it does not reread the extras, the title
        // or the indicator selection.
        switchFragment(FRAGMENT_KNOWLEDGE)
    }

    /**
     * Keyed by the FRAGMENT_ constants and filled by initFragments on each initView.
     */
    private val fragmentArray = SparseArray<Fragment>()
    /**
     * The fragment currently shown, which is null until the first switch.
     */
    private var currentFragment: Fragment? = null

    private fun initFragments() {
        fragmentArray.append(FRAGMENT_KNOWLEDGE, ExamAnalysisKnowledgeFragment())
        fragmentArray.append(FRAGMENT_ERROR, ExamAnalysisErrorFragment())
        fragmentArray.append(FRAGMENT_SELECT_QUESTION, ExamAnalysisSelectKnowledgeFragment())
    }

    fun switchFragment(type: Int) {
        // The header layout is hidden only for question selection and shown for every other type.
        if (type != FRAGMENT_SELECT_QUESTION) {
            binding.headerLayout.visible()
        } else {
            binding.headerLayout.gone()
        }
        // An unknown type still toggles the header but leaves the fragments unchanged.
        fragmentArray[type]?.let {
            val tran = supportFragmentManager.beginTransaction()
            if (null != currentFragment) { // 隐藏之前的fragment
                tran.hide(currentFragment!!)
            }
            if (it.isAdded) { // 判断当前的fragment是否被加入到了activity中
                tran.show(it) // 显示出来
            } else {
                // The first show adds the fragment to the content container, and later shows reuse
                // the same instance through show.
                tran.add(binding.contentFragment.id, it)
            }
            currentFragment = it
            tran.commit()
        }

    }

    companion object {

        const val FRAGMENT_KNOWLEDGE = 0 // 学科考点

        private const val FRAGMENT_ERROR = 1 // 错题巩固 班级学生

        const val FRAGMENT_SELECT_QUESTION = 2

        /**
         * @param gradeId 年级Id
         * @param clsNumber 班级编号
         * @param studentId 学生Id
         * @param subjectId 学科Id
         * @param timeId 时间标记
         */
        fun start(
            context: Context?,
            levelId: Int?,
            gradeId: Int?,
            clsNumber: String?,
            studentId: String?,
            studentName: String?,
            subjectId: Int?,
            timeId: Int?,
        ) {
            HwkCache.clearAssignParams()
            val tempIntent =
                Intent(context, ExamAnalysisActivity::class.java)
            // Of these extras, only clsNumber and studentName are read in this class.
            tempIntent.putExtra("levelId", levelId)
            tempIntent.putExtra("gradeId", gradeId)
            tempIntent.putExtra("clsNumber", clsNumber)
            tempIntent.putExtra("studentId", studentId)
            tempIntent.putExtra("studentName", studentName)
            tempIntent.putExtra("subjectId", subjectId)
            tempIntent.putExtra("timeId", timeId)
            context?.startActivity(tempIntent)
        }
    }
}
