/*
 * Lets a teacher search knowledge points for one grade and subject, pick up to five, and hand the
 * picks back as JSON. start() passes the grade, the subject and the current picks as extras.
 * initView restores the picks and sends each search to SearchViewModel, and the observer in
 * initData swaps in the new results. Add clicks copy results into selectedList, which the tag list
 * renders directly, and the OK button returns that list under the same "knowledgeList" key.
 */
package com.selrito.jzjx.teacher.ui.activity

import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ToastUtils
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jalrenex.lib.bean.exam.SearchKnowledgeItem
import com.selrito.jzjx.commonlib.ui.base.BaseActivity
import com.selrito.jzjx.teacher.R
import com.selrito.jzjx.teacher.databinding.ActivitySearchKnowledgeBinding
import com.selrito.jzjx.teacher.ui.adapter.KnowledgeTagAdapter
import com.selrito.jzjx.teacher.ui.adapter.SearchKnowledgeAdapter
import com.selrito.jzjx.teacher.vm.SearchViewModel

class SearchKnowledgeActivity : BaseActivity<ActivitySearchKnowledgeBinding>() {

    /**
     * Both adapters are built in initView and wrap the two lists below, so the lists must be
     * changed in place and then notified, never reassigned.
     */
    private var searchAdapter: SearchKnowledgeAdapter? = null
    private var selectedAdapter: KnowledgeTagAdapter? = null

    private val viewModel: SearchViewModel by viewModels()

    //搜索结果
    private val searchList = arrayListOf<SearchKnowledgeItem>()

    //已选结果
    private val selectedList = arrayListOf<SearchKnowledgeItem>()

    override fun initView() {

        binding.backBtn.setOnClickListener {
            finish()
        }

        // A missing extra reads as 0, which is treated as invalid input.
        val gradeID = intent.getIntExtra("gradeID", 0)
        val subjectID = intent.getIntExtra("subjectID", 0)
        if (gradeID == 0 || subjectID == 0)
        {
            ToastUtils.showShort(R.string.data_error)
            finish()
        }

        //初始化已选知识点
        val knowledgeList = intent.getStringExtra("knowledgeList")
        if (!knowledgeList.isNullOrBlank())
        {
            // A TypeToken is needed so Gson builds a typed List of SearchKnowledgeItem rather than
            // untyped maps.
            val type = object : TypeToken<List<SearchKnowledgeItem>>(){}.type
            selectedList.addAll(
                Gson().fromJson(knowledgeList, type)
            )
        }

        binding.btnSearch.setOnClickListener {
            val inputText = binding.inputSearch.text.toString()
            if (inputText.isBlank())
            {
                ToastUtils.showShort(R.string.search_empty_hint)
                return@setOnClickListener
            }

            // Results arrive later through knowledgePointData, which is observed in initData.
            viewModel.getKnowledgePoint(gradeID,subjectID,inputText)
        }

        //搜索结果列表
        binding.knowledgeRV.layoutManager = LinearLayoutManager(this)
        binding.knowledgeRV.itemAnimator = null
        searchAdapter = SearchKnowledgeAdapter(searchList).apply {
            setAddClickListener {

                // Duplicates are matched by id rather than by object identity, so a restored pick
                // and a fresh search result with the same id count as the same item.
                for (item in selectedList)
                {
                    if (item.id == it.id)
                        return@setAddClickListener
                }

                if (selectedList.size >= 5)
                {
                    ToastUtils.showShort("知识点最多可选5个")
                    return@setAddClickListener
                }
                // The size is read before add, so it is the new row's index; with two picks, the
                // new one goes in at position 2.
                val addPosition = selectedList.size
                selectedList.add(it)
                selectedAdapter?.notifyItemInserted(addPosition)
            }
        }
        binding.knowledgeRV.adapter = searchAdapter

        //已选知识点
        val layoutManager = FlexboxLayoutManager(this, FlexDirection.ROW, FlexWrap.WRAP)
        layoutManager.justifyContent = JustifyContent.FLEX_START
        binding.selectedRV.layoutManager = layoutManager
        binding.selectedRV.addItemDecoration(KnowledgeTagAdapter.ItemDecoration())
        binding.selectedRV.itemAnimator = null
        selectedAdapter = KnowledgeTagAdapter(selectedList).apply {
            setOnDelClickListener {
                //更改UI时，应当使用绑定数据时的Position
                val pos = selectedList.indexOf(it)
                selectedList.remove(it)
                selectedAdapter?.notifyItemRemoved(pos)
                // This rebinds every row after the removed one, so any positions they hold stay
                // current. For example, removing index 1 of 3 rebinds the two rows that follow it.
                selectedAdapter?.notifyItemRangeChanged(pos, selectedList.size)
            }
        }
        binding.selectedRV.adapter = selectedAdapter

        // Picks restored from the intent were added before the adapter was attached, so they are
        // announced here.
        if (selectedList.isNotEmpty())
            selectedAdapter?.notifyItemRangeChanged(0, selectedList.size)

        //点击确定
        binding.knowledgeBtnOK.setOnClickListener {
            // The key matches the one read in initView, so a caller can pass this JSON straight
            // back into start().
            val intent = Intent()
            intent.putExtra("knowledgeList", Gson().toJson(selectedList))
            setResult(RESULT_OK, intent)
            finish()
        }

        initData()
    }

    private fun initData() {
        viewModel.knowledgePointData.observe(this) {
            if (it.isSuccess)
            {
                // The old size has to be captured before clear(), so the removal notice covers the
                // rows that are actually leaving.
                val count = searchList.size
                searchList.clear()
                searchAdapter?.notifyItemRangeRemoved(0, count)
                searchList.addAll(it.data.resQuestionPoints)
                searchAdapter?.notifyItemRangeInserted(0, searchList.size)

                if (searchList.isEmpty())
                    ToastUtils.showShort("搜索不到结果")
            }
            else
                ToastUtils.showShort(it.msg)
        }
    }

    companion object {
        /**
         * With a launcher, the caller gets the chosen list back; without one, the screen opens
         * with no result delivered.
         */
        fun start(
            context: Context?,
            resultLauncher: ActivityResultLauncher<Intent>?,
            gradeID:Int,
            subjectID: Int,
            knowledgeList: List<SearchKnowledgeItem>,
        ) {
            if (context == null)
                return
            val intent = Intent(context, SearchKnowledgeActivity::class.java).apply {
                putExtra("gradeID", gradeID)
                putExtra("subjectID", subjectID)
                putExtra("knowledgeList", Gson().toJson(knowledgeList))
            }
            if (resultLauncher == null) {
                context.startActivity(intent)
            } else {
                resultLauncher.launch(intent)
            }
        }
    }
}
