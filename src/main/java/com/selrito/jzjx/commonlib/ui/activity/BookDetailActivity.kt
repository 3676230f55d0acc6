/*
 * Shows one book as a vertical list of page images, with a side drawer listing the book and its
 * chapters, for the book id passed in the "id" extra. initView wires the title bars, both lists
 * and their listeners, and registers the observer through initData before showing loading and
 * asking the view model for the detail. When a successful result arrives, the observer builds one
 * page entry per image and one catalogue row per chapter, tags each page with its chapter, and
 * notifies both adapters. After that, scrolling sets the title from the first visible page,
 * opening the drawer highlights that page's chapter row, and tapping a row jumps the pages to the
 * chapter start.
 */
package com.selrito.jzjx.commonlib.ui.activity

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.activity.viewModels
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.selrito.jzjx.commonlib.data.local.LocalBookDetailCatalogueData
import com.selrito.jzjx.commonlib.data.local.LocalBookDetailImageData
import com.selrito.jzjx.commonlib.data.server.BookDetailChapter
import com.selrito.jzjx.commonlib.databinding.ActivityBookDetailBinding
import com.selrito.jzjx.commonlib.network.HttpConstants
import com.selrito.jzjx.commonlib.ui.adapter.BookDetailCharacterAdapter
import com.selrito.jzjx.commonlib.ui.adapter.BookDetailImgAdapter
import com.selrito.jzjx.commonlib.ui.base.BaseActivity
import com.selrito.jzjx.commonlib.utils.LogUtil
import com.selrito.jzjx.commonlib.vm.BookViewModel

class BookDetailActivity : BaseActivity<ActivityBookDetailBinding>() {
    val TAG = "BookDetailActivity"
    private val viewModule by viewModels<BookViewModel>()
    /**
     * Page entries shared with BookDetailImgAdapter, so list position equals zero-based page
     * number; filled only inside the detail observer.
     */
    val bookListData = ArrayList<LocalBookDetailImageData>()
    /**
     * Row 0 is the book itself and row k is the k-th chapter, which matches the chapterIndex
     * stored on pages, so a page's chapterIndex can be used directly as a row position here.
     */
    private val catalogueListData = ArrayList<LocalBookDetailCatalogueData>()
    private var bookAdapter: BookDetailImgAdapter? = null
    private var characterAdapter: BookDetailCharacterAdapter?=null
    /**
     * Stays 0 when the intent carries no "id" extra.
     */
    private var bookId: Int = 0



    override fun initView() {
        bookId = intent.getIntExtra("id", 0)

        binding.contentTitleBar.setOnBackClickListener {
            finish()
        }

        binding.contentTitleBar.setOnFunctionBtnClickListener {
            binding.drawerLayout.open()
        }

        binding.catalogueTitleBar.setOnBackClickListener {
            binding.drawerLayout.close()
        }
        val mLayoutManager = LinearLayoutManager(this)
        val catalogueLayoutManager = LinearLayoutManager(this)
        characterAdapter = BookDetailCharacterAdapter(catalogueListData)
        binding.catalogueRecycler.layoutManager = catalogueLayoutManager
        binding.catalogueRecycler.adapter = characterAdapter
        binding.catalogueRecycler.itemAnimator = null
        // it is the tapped row position; the book row has start index 0, so tapping it scrolls
        // back to the first page.
        characterAdapter?.setOnItemClickListener {
            setCharacterPostionStyle(it)
            val bookPosition = catalogueListData[it].detailStartIndex
            LogUtil.i(TAG, "to bookPosition=$bookPosition")
            mLayoutManager.scrollToPositionWithOffset(bookPosition,0)
            if (bookPosition in bookListData.indices) {
                binding.contentTitleBar.setTitle(bookListData[bookPosition].chapterName)
            }
        }

        bookAdapter = BookDetailImgAdapter(bookListData).apply {
            setOnPageClickListener { position, book ->
                val name = "book_${book.chapterIndex}_$position"
                BookPreviewActivity.start(
                    this@BookDetailActivity,
                    book.image,
                    bookId,
                    name
                )
            }
        }

        binding.bookRecycler.layoutManager = mLayoutManager
        binding.bookRecycler.adapter = bookAdapter
        binding.bookRecycler.itemAnimator = null

        binding.bookRecycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                // The title is updated only once scrolling stops, from the first visible page.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val position = mLayoutManager.findFirstVisibleItemPosition()
                    LogUtil.i(TAG, "onScrollStateChanged newState=$newState,position=$position")

                    if (position in bookListData.indices) {
                        val item = bookListData[position]
                        binding.contentTitleBar.setTitle(item.chapterName)
                    }
                }
            }
        })

        binding.drawerLayout.addDrawerListener(object : DrawerLayout.DrawerListener{
            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
                LogUtil.i(TAG,"onDrawerSlide")
            }

            override fun onDrawerOpened(drawerView: View) {
                LogUtil.i(TAG,"onDrawerOpened")
                // Pages that belong to no chapter keep chapterIndex 0, so opening the drawer then
                // highlights the book row.
                val position = mLayoutManager.findFirstVisibleItemPosition()
                LogUtil.i(TAG, "onDrawerOpened position=$position")
                if (position in bookListData.indices) {
                    val chapterIndex = bookListData[position].chapterIndex
                    setCharacterPostionStyle(chapterIndex)
                    catalogueLayoutManager.scrollToPositionWithOffset(chapterIndex,0)
                }
            }

            override fun onDrawerClosed(drawerView: View) {
                LogUtil.i(TAG,"onDrawerClosed")
            }

            override fun onDrawerStateChanged(newState: Int) {
                LogUtil.i(TAG,"onDrawerStateChanged")
            }

        })

        // The observer must be registered before the request so the result is received and the
        // loading view hidden.
        initData()
        showLoading()
        viewModule.getBookDetail(bookId)
    }

    /**
     * Clears every highlighted row before marking the new one, so at most one row stays
     * highlighted after each call; position must be a valid row index or the list access throws.
     */
    private fun setCharacterPostionStyle(position: Int) {
        //取消之前的高亮
        catalogueListData.filter { data -> data.isHighlight }.forEach {
            val tempPosition = catalogueListData.indexOf(it)
            it.isHighlight = false
            characterAdapter?.notifyItemChanged(tempPosition)
        }

        catalogueListData[position].isHighlight = true
        characterAdapter?.notifyItemChanged(position)
    }

    companion object {
        fun start(context: Context?, bookId: Int) {
            val tempIntent = Intent(context, BookDetailActivity::class.java)
            tempIntent.putExtra("id", bookId)
            context?.startActivity(tempIntent)
        }
    }

    private fun initData() {
        viewModule.bookDetailData.observe(this) {
            hideLoading()
            if (it.isSuccess) {
                val bookName = it.data.resBook.name
                binding.catalogueTitleBar.setTitle(bookName)
                binding.contentTitleBar.setTitle(bookName)
                //图片（书本）信息
                val countImg = it.data.resBook.countImg
                // A count of 0 or less adds no pages; otherwise image numbers 1..countImg fill
                // page positions 0..countImg-1.
                if (countImg >= 1) {
                    for (i in 1..countImg) {
                        bookListData.add(LocalBookDetailImageData(HttpConstants.getBookImg(bookId, i),0,bookName))
                    }
                }
                //添加本书信息
                catalogueListData.add(LocalBookDetailCatalogueData(1,it.data.resBook,bookName,0,0,false))

                //目录（章节信息）
                it.data.resChapters.forEachIndexed {index,chapter: BookDetailChapter ->

                    val startIndex = if (chapter.startIndex > 0) {
                        // Server page numbers are one-based and become zero-based here, e.g. start
                        // 3 and end 5 cover page positions 2 through 4; values of 0 or less map to
                        // 0.
                        chapter.startIndex - 1
                    } else {
                        0
                    }

                    val endIndex = if (chapter.endIndex > 0) {
                        chapter.endIndex - 1
                    } else {
                        0
                    }

                    // Chapter rows use type 2 and keep the zero-based start page that a row tap
                    // scrolls to.
                    catalogueListData.add(LocalBookDetailCatalogueData(2,null,chapter.name,chapter.rank,startIndex,false))

                    // A chapter with no start page or that ends before it starts gets a
                    // catalogue row but labels no pages, so those pages keep the book name and
                    // chapter index 0.
                    if (chapter.startIndex <= 0 || startIndex > endIndex) {
                        return@forEachIndexed
                    }

                    for (i in startIndex..endIndex) {
                        // Page numbers past the loaded images are skipped rather than indexed.
                        if (i in bookListData.indices) {
                            bookListData[i].chapterName = chapter.name
                            bookListData[i].chapterIndex = index + 1
                        }
                    }
                }
                // Both ranges start at 0 and cover whole lists filled by this call.
                bookAdapter?.notifyItemRangeInserted(0, bookListData.size)
                characterAdapter?.notifyItemRangeInserted(0,catalogueListData.size)
            } else {
                // On failure, neither list is filled and only the message is shown.
                ToastUtils.showShort(it.msg)
            }
        }
    }
}
