/*
 * Shows a paged three-column grid of book catalogue entries, filtered by level, subject and
 * edition spinners, and opens a book's detail screen on tap. A level or subject change resets the
 * edition and asks the view model for an edition list, or skips that request when either one is an
 * id -9 entry. The edition list observer then selects an edition and triggers a refresh. Refresh
 * and load-more both call getCategoryData with the current page, and the catalogue observer
 * replaces or appends rows according to isRefresh.
 */
package com.selrito.jzjx.commonlib.ui.activity

import android.content.Context
import android.content.Intent
import androidx.activity.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import com.blankj.utilcode.util.ToastUtils
import com.selrito.jzjx.commonlib.data.local.LocalIDNameData
import com.selrito.jzjx.commonlib.data.server.BookCatalogueDataDetail
import com.selrito.jzjx.commonlib.databinding.ActivityBookCatalogueBinding
import com.selrito.jzjx.commonlib.enums.Level
import com.selrito.jzjx.commonlib.enums.Subject
import com.selrito.jzjx.commonlib.storage.preferences.UserPreferences
import com.selrito.jzjx.commonlib.ui.adapter.BookCatalogueAdapter
import com.selrito.jzjx.commonlib.ui.adapter.SelectSpinnerAdapter
import com.selrito.jzjx.commonlib.ui.base.BaseActivity
import com.selrito.jzjx.commonlib.ui.widget.SpinnerView
import com.selrito.jzjx.commonlib.vm.BookViewModel

class BookCatalogueActivity : BaseActivity<ActivityBookCatalogueBinding>() {

    companion object {

        /**
         * Does nothing when the context is null; otherwise it starts the screen with no extras.
         */
        fun start(context: Context?) {
            context?.apply {
                val intent = Intent(this, BookCatalogueActivity::class.java)
                startActivity(intent)
            }
        }

    }

    /**
     * The page sent with each catalogue request starts at 1. isRefresh tells the catalogue
     * observer whether to replace or append rows and which finish call to make.
     */
    private var pageIndex = 1
    private var isRefresh = true

    /**
     * The same list instance is handed to BookCatalogueAdapter, so the code changes it in place
     * and then sends range notifications instead of replacing it.
     */
    private val dataList = arrayListOf<BookCatalogueDataDetail>()

    private var bookAdapter: BookCatalogueAdapter? = null

    private val viewModel: BookViewModel by viewModels()

    private val levelListData = arrayListOf<LocalIDNameData>()
    private var levelSpinnerAdapter: SelectSpinnerAdapter? = null

    private val subjectListData = arrayListOf<LocalIDNameData>()
    private var subjectSpinnerAdapter: SelectSpinnerAdapter? = null

    private val editionListData = arrayListOf<LocalIDNameData>()
    private var editionSpinnerAdapter: SelectSpinnerAdapter? = null


    /**
     * These hold the current filter choices. getEditionData sets the edition back to null so that
     * the next edition selection always counts as a change in the edition listener.
     */
    private var selectedLevelData: LocalIDNameData? = null
    private var selectedSubjectData: LocalIDNameData? = null
    private var selectedEditionData: LocalIDNameData? = null


    /**
     * Level and subject lists put the getAllData entry at index 0, followed by one entry per enum
     * value. The edition list holds only that entry until the edition observer fills it.
     */
    init {
        levelListData.add(LocalIDNameData.getAllData())
        Level.values().forEach {
            levelListData.add(LocalIDNameData(it.id, it.label))
        }

        subjectListData.add(LocalIDNameData.getAllData())
        Subject.values().forEach {
            subjectListData.add(LocalIDNameData(it.id, it.label))
        }


        editionListData.add(LocalIDNameData.getAllData())
    }


    override fun initView() {
        binding.apply {


            titleBar.setOnBackClickListener {
                finish()
            }

            levelSpinnerAdapter = SelectSpinnerAdapter(levelListData)
            levelSpinner.setAdapter(levelSpinnerAdapter)

            levelSpinner.setSpinnerEventsListener(object : SpinnerView.OnSpinnerEventsListener {
                // The adapter's open-state styling follows the spinner opening and closing.
                override fun onSpinnerOpened() {
                    levelSpinnerAdapter?.setSelectPositionStyleOnOpen(true)
                }

                override fun onSpinnerClosed() {
                    levelSpinnerAdapter?.setSelectPositionStyleOnOpen(false)
                }

                // The equality check drops callbacks that re-select the current entry, so only a
                // real change requests a new edition list.
                override fun onItemSelected(position: Int, id: Long) {
                    levelSpinnerAdapter?.setSelectPositionStyleOnSelect(position)
                    if (selectedLevelData != levelListData[position]) {
                        selectedLevelData = levelListData[position]
                        // Clearing the flag makes the edition spinner's next real change (the
                        // selection made when the new edition list arrives) only re-arm the flag
                        // instead of refreshing, so a level change loads the list once, from
                        // getEditionData or the edition list observer, after the edition is set.
                        isGetDataOnEditChange = false
                        getEditionData()
                    }

                }
            })
            // Index 3 counts the getAllData entry at index 0, so it picks the third Level value.
            levelSpinner.setSelection(3)


            subjectSpinnerAdapter = SelectSpinnerAdapter(subjectListData)
            subjectlSpinner.setAdapter(subjectSpinnerAdapter)
            subjectlSpinner.setSpinnerEventsListener(object : SpinnerView.OnSpinnerEventsListener {
                override fun onSpinnerOpened() {
                    subjectSpinnerAdapter?.setSelectPositionStyleOnOpen(true)
                }

                override fun onSpinnerClosed() {
                    subjectSpinnerAdapter?.setSelectPositionStyleOnOpen(false)
                }

                override fun onItemSelected(position: Int, id: Long) {
                    subjectSpinnerAdapter?.setSelectPositionStyleOnSelect(position)
                    if (selectedSubjectData != subjectListData[position]) {
                        selectedSubjectData = subjectListData[position]
                        isGetDataOnEditChange = false
                        getEditionData()
                    }

                }
            })

            //spinner默认选择老师所教学科分类
            var defaultTeacherSelectedIndex = 1
            // Only the first id of a comma-separated teacherSubjectId is used. For example, "3,5"
            // selects the entry whose id is 3. A non-numeric id makes toInt throw, and an id with
            // no matching entry makes first throw; both keep the default index 1.
            run {
                val userInfo = UserPreferences.instance().getUserInfo()
                val teacherSubjectID = userInfo?.teacherSubjectId
                if (teacherSubjectID.isNullOrBlank()) {
                    return@run
                }

                try {
                    val tempSubjectID = teacherSubjectID.split(",").first()
                    val element = subjectListData.first {
                        it.id == tempSubjectID.toInt()
                    }

                    defaultTeacherSelectedIndex = subjectListData.indexOf(element)
                } catch (e: Exception) {
                    return@run
                }
            }

            subjectlSpinner.setSelection(defaultTeacherSelectedIndex)
            // Because the field is assigned before the next setSelection, a listener callback for
            // the same index sees no change and does not start another edition request.
            selectedSubjectData = subjectListData[defaultTeacherSelectedIndex]
            subjectlSpinner.setSelection(defaultTeacherSelectedIndex)

            editionSpinnerAdapter = SelectSpinnerAdapter(editionListData)
            editionlSpinner.setAdapter(editionSpinnerAdapter)
            editionlSpinner.setSpinnerEventsListener(object : SpinnerView.OnSpinnerEventsListener {
                override fun onSpinnerOpened() {
                    editionSpinnerAdapter?.setSelectPositionStyleOnOpen(true)
                }

                override fun onSpinnerClosed() {
                    editionSpinnerAdapter?.setSelectPositionStyleOnOpen(false)
                }

                override fun onItemSelected(position: Int, id: Long) {
                    editionSpinnerAdapter?.setSelectPositionStyleOnSelect(position)
                    if (selectedEditionData != editionListData[position]) {
                        selectedEditionData = editionListData[position]
                        // When the flag is false, this selection came from a level or subject
                        // change whose refresh follows once the edition list is in place, so it
                        // only re-arms the flag; a later user pick of a different edition then
                        // refreshes.
                        if(isGetDataOnEditChange) {
                            refreshView.autoRefresh()
                        }else{
                            isGetDataOnEditChange = true
                        }
                    }

                }
            })

            refreshView.apply {


                // A pull-to-refresh always goes back to page 1, and the observer then replaces the
                // whole list.
                setOnRefreshListener {
                    pageIndex = 1
                    isRefresh = true
                    getCategoryData()
                }
                setOnLoadMoreListener {
                    // The page advances before the request and steps back if the request fails;
                    // a pull-to-refresh resets it to 1.
                    pageIndex++
                    isRefresh = false
                    getCategoryData()
                }

            }
            // A tap passes the position to look up in dataList, and that position's id is sent to
            // the detail screen.
            bookAdapter = BookCatalogueAdapter(dataList)
            recycleView.apply {

                layoutManager = GridLayoutManager(this@BookCatalogueActivity, 3)
                adapter = bookAdapter
                itemAnimator = null
            }

            bookAdapter?.setItemClickListener {
                BookDetailActivity.start(this@BookCatalogueActivity, dataList[it].id)
            }
        }


        // The observers are registered first. Then getEditionData starts the first load, either
        // through the edition request or through a direct refresh.
        initData()
        getEditionData()
    }


    /**
     * When this is true, a user's change of edition refreshes the catalogue. The level and subject
     * listeners clear it before they request a new edition list.
     */
    private var isGetDataOnEditChange = true


    // id为-9的选项不作为筛选条件
    private fun getCategoryData() {
        // Each filter becomes null when nothing is selected or the entry's id is -9. For example,
        // level id 2, subject -9 and no edition send (null, 2, null) with the current page.
        val levelId = selectedLevelData?.let {
            if (it.id != -9) {
                it.id
            } else {
                null
            }
        }
        val subjectId = selectedSubjectData?.let {
            if (it.id != -9) {
                it.id
            } else {
                null
            }
        }
        val editionId = selectedEditionData?.let {
            if (it.id != -9) {
                it.id
            } else {
                null
            }
        }
        viewModel.getBookCatalogue(editionId, levelId, subjectId, null, pageIndex)
    }


    /**
     * Without both a level and a subject, no edition request is made. The edition spinner falls
     * back to its single entry at index 0, and the catalogue refreshes at once.
     */
    private fun getEditionData() {
        selectedEditionData = null

        val levelId = selectedLevelData?.let {
            if (it.id != -9) {
                it.id
            } else {
                null
            }
        }
        val subjectId = selectedSubjectData?.let {
            if (it.id != -9) {
                it.id
            } else {
                null
            }
        }
        // The observer of bookEditionListData handles the result and triggers the refresh, so this
        // branch does not refresh itself.
        if (levelId != null && subjectId != null) {
            viewModel.getEditionList(levelId, subjectId)
        } else {
            editionListData.clear()
            editionListData.add(LocalIDNameData.getAllData())
            editionSpinnerAdapter?.notifyDataSetChanged()
            // The flag may be false here, so this selection only re-arms it. The explicit
            // autoRefresh below is what reloads the list.
            binding.editionlSpinner.setSelection(0)
            editionSpinnerAdapter?.setSelectPositionStyleOnSelect(0)
            binding.refreshView.autoRefresh()
        }

    }


    private fun initData() {
        viewModel.bookEditionListData.observe(this) { bookEditionData ->
            if (bookEditionData.isSuccess) {
                editionListData.clear()
                editionListData.add(LocalIDNameData.getAllData())
                for (item in bookEditionData.data) {
                    editionListData.add(LocalIDNameData(item.editionId, item.editionName))
                }

                editionSpinnerAdapter?.notifyDataSetChanged()
                // The first real edition, at index 1, becomes the default whenever the server
                // returned any. With an empty result, only index 0 remains.
                if(editionListData.size > 1) {
                    binding.editionlSpinner.setSelection(1)
                    editionSpinnerAdapter?.setSelectPositionStyleOnSelect(1)
                }else{
                    binding.editionlSpinner.setSelection(0)
                    editionSpinnerAdapter?.setSelectPositionStyleOnSelect(0)
                }
            } else {
                // On failure the old edition entries stay in the list. selectedEditionData is
                // still null from getEditionData, so the refresh below loads without an edition
                // filter.
                ToastUtils.showShort(bookEditionData.msg)
            }
            // The catalogue reloads only after the edition for the new level/subject is chosen.
            binding.refreshView.autoRefresh()
        }


        viewModel.bookCatalogueListData.observe(this) { bookCatalogueData ->
            if (isRefresh) {
                // The finish call must match the gesture that started the request, which isRefresh
                // records.
                binding.refreshView.finishRefresh()
            } else {
                binding.refreshView.finishLoadMore()
            }

            if (bookCatalogueData.isSuccess) {
                // On refresh, for example 30 old rows and 12 new ones: rows 0 to 29 are removed
                // and then 12 are inserted at 0. On load-more, 15 new rows after 30 are inserted
                // starting at 30.
                var olp = dataList.size
                if (isRefresh) {
                    dataList.clear()
                    bookAdapter?.notifyItemRangeRemoved(0, olp)
                    olp = 0
                }

                dataList.addAll(bookCatalogueData.data.records)
                bookAdapter?.notifyItemRangeInserted(olp, bookCatalogueData.data.records.size)
            } else {
                ToastUtils.showShort(bookCatalogueData.msg)
                // Undoing the increment from load-more lets the next attempt request the same page
                // again. A failed refresh keeps page 1.
                if (!isRefresh) pageIndex--
            }
        }


    }
}
