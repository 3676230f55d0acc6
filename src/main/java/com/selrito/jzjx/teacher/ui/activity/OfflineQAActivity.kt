/*
 * Shows a paged list of answered questions from OfflineQAViewModel in a pull-to-refresh
 * RecyclerView. The refresh and load-more listeners set isRefresh and pageIndex before each
 * request, and the observer in initData reads those fields when the reply arrives to replace or
 * extend dataList. Tapping a row opens either the explain screen, through a result launcher, or
 * the detail screen; a quID returned from the explain screen removes that row.
 */
package com.selrito.jzjx.teacher.ui.activity

import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ToastUtils
import com.jalrenex.lib.storage.UserPreferences
import com.selrito.jzjx.commonlib.data.server.QuItem
import com.selrito.jzjx.commonlib.ui.base.BaseActivity
import com.selrito.jzjx.teacher.databinding.ActivityOfflineQaBinding
import com.selrito.jzjx.teacher.ui.adapter.OfflineQuAdapter
import com.selrito.jzjx.teacher.vm.OfflineQAViewModel

class OfflineQAActivity :BaseActivity<ActivityOfflineQaBinding>() {
    private var quAdapter: OfflineQuAdapter? = null
    private val viewModel :OfflineQAViewModel by viewModels()

    private val dataList: ArrayList<QuItem>  = arrayListOf()
    /**
     * Read by the observer when a reply arrives: true replaces the list, false appends to it.
     */
    private var isRefresh=true
    private var pageIndex=1
    companion object{
        fun start(context: Context?) {
            context?.run {
                val intent = Intent(context, OfflineQAActivity::class.java)
                startActivity(intent)
            }
        }
    }

    override fun initView() {
        binding.offlineTitlebar.setOnBackClickListener {
            finish()
        }

       // Drops the question whose id comes back from the explain screen
       val launcher= registerForActivityResult(ActivityResultContracts.StartActivityForResult()){
            if(it.resultCode== RESULT_OK){
                it.data?.run {
                    try {
                        // 0 is the default when no quID extra came back, so nothing is removed.
                        val quID=getIntExtra("quID",0)
                        if (quID!=0){
                            // If no row has that id, first throws and the empty catch leaves the
                            // list as it was.
                            val info=dataList.first { it.id==quID }
                            val index=dataList.indexOf(info)
                            dataList.removeAt(index)
                            quAdapter?.notifyItemRemoved(index)
                            // Rows after the removed one move up one position, so they are rebound
                            // from index onward.
                            quAdapter?.notifyItemRangeChanged(index,dataList.size)
                        }
                    }catch (_:Exception){}

                }

            }
        }

        binding.offlineRefresh.setOnRefreshListener {
            isRefresh=true
            pageIndex=1
            viewModel.requestAnsweredQuList(pageIndex)
        }
        binding.offlineRefresh.setOnLoadMoreListener {
            isRefresh=false
            pageIndex++
            viewModel.requestAnsweredQuList(pageIndex)
        }
        binding.offlineRV.layoutManager = LinearLayoutManager(this)
        binding.offlineRV.itemAnimator = null
        binding.offlineRV.addItemDecoration(OfflineQuAdapter.ItemDecoration())
        quAdapter = OfflineQuAdapter(dataList)
        quAdapter?.setItemClickListener {
            val userInfo= UserPreferences.instance().userInfo
            // Only a question whose teacherId is the current user's id or 0, and whose
            // lastRecordType is 3, goes to the explain screen; every other tap opens the detail
            // screen.
            if ((userInfo!=null&&it.teacherId==userInfo.userId)||it.teacherId==0){
                if (it.lastRecordType==3)
                    OfflineQAExplainActivity.start(this,launcher,it.id)
                else
                    OfflineQADetailActivity.start(this,it.id)
            }else{
                OfflineQADetailActivity.start(this,it.id)
            }

        }
        binding.offlineRV.adapter=quAdapter
        // The observer is attached before autoRefresh fires the refresh listener and requests page
        // 1.
        initData()
        binding.offlineRefresh.autoRefresh()
    }

    private fun initData() {
        viewModel.answeredQuDat.observe(this,{
            if (it.isSuccess){

                if (isRefresh){
                    it.data?.run {
                        val size=dataList.size
                        dataList.clear()
                        // The old size is captured before clear so the removal notice covers every
                        // previous row.
                        quAdapter?.notifyItemRangeRemoved(0,size)
                        dataList.addAll(records)
                        quAdapter?.notifyItemRangeInserted(0,dataList.size)
                    }
                }
                if (!isRefresh){
                    it.data?.run {
                        val size=dataList.size
                        dataList.addAll(records)
                        // New rows start at the old end: with 20 rows and 10 records, positions 20
                        // to 29 are inserted.
                        quAdapter?.notifyItemRangeInserted(size,records.size)
                    }
                }
            }else{
                ToastUtils.showShort(it.msg)
                // A failed load-more undoes its increment, from 3 back to 2, so the next load-more
                // asks for page 3 again.
                if (!isRefresh) pageIndex--
            }
            // Stops whichever indicator this request started, on success or failure.
            if (isRefresh)  binding.offlineRefresh.finishRefresh()
            else  binding.offlineRefresh.finishLoadMore()
        })


    }

}
