/*
 * Combines a SmartRefreshLayout, a StateLayout and a RecyclerView from one inflated layout into a
 * paged list whose rows go through the BRV bindingAdapter. Callers pass each loaded page to
 * addData. It ends the matching refresh or load-more animation and, for a first page, clears old
 * rows and shows the empty or content state. Each listener setter also switches on the gesture it
 * listens for.
 */
package com.selrito.jzjx.commonlib.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.drake.brv.utils.bindingAdapter
import com.drake.statelayout.StateLayout
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.jalrenex.lib.util.ClientUtil
import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.databinding.WStateRecyclerBinding

/**
 * @Description 页面状态管理 专用pageList通用刷新列表
 */
class StateRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding = WStateRecyclerBinding.inflate(LayoutInflater.from(context), this, true)

    var recycler: RecyclerView

    var state: StateLayout

    var refresh: SmartRefreshLayout


    init {
        recycler = binding.stateRV
        state = binding.stateView
        refresh = binding.stateRefresh
        // The error argument is untyped, and only a String is shown. It is written into the
        // errDesc text of the error view, which is how setError's message appears there.
        state.onError { errMessage ->
            (errMessage as? String)?.let {
                this.findViewById<TextView>(R.id.errDesc).text = it
            }
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        children.forEach {
            if (ClientUtil.isDebug()) {
                Log.i("StateRecyclerView", it.javaClass.simpleName)
            }
        }
    }

    fun setError(msg: String) {
        state.showError(msg)
    }

    /**
     * 注意这里设置的是否刷新只对数据改变生效 不可能从一个纯列表变成可以刷新 或者相反
     */
    fun addData(
        list: List<Any?>?,
        isRefresh: Boolean = true,
    ) {
        refresh.apply {
            if (isRefresh) {
                refresh.finishRefresh()
                clearData()
                // Example: addData(null, true) ends the refresh, clears the rows and shows the
                // empty state, while a non-empty first page shows content. Load-more pages leave
                // the state untouched.
                if (list.isNullOrEmpty()) this@StateRecyclerView.state.showEmpty() else this@StateRecyclerView.state.showContent()
            } else {
                refresh.finishLoadMore()
            }
        }
        addData(list)
    }


    private fun addData(list: List<Any?>?) {
        // A null list becomes an empty ArrayList. The copy means later changes to the caller's
        // list do not reach the adapter.
        recycler.bindingAdapter.addModels(ArrayList(list.orEmpty()))
    }

    fun removeData(index: Int) {
        if (!recycler.bindingAdapter.models.isNullOrEmpty()) {
            recycler.bindingAdapter.mutable.removeAt(index)
            recycler.bindingAdapter.notifyItemRemoved(index)
        }
    }

    fun clearData() {
        try {
            if (!recycler.bindingAdapter.models.isNullOrEmpty()) {
                // Setting models to null empties the adapter. Any exception thrown by the adapter
                // is printed instead of propagated.
                recycler.bindingAdapter.models = null
                recycler.bindingAdapter.notifyDataSetChanged()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    fun setOnRefreshLoadMoreListener(listener: OnRefreshLoadMoreListener) {
        refresh.setEnableRefresh(true)
        refresh.setEnableLoadMore(true)
        refresh.setOnRefreshLoadMoreListener(listener)
    }

    fun setOnRefreshListener(listener: OnRefreshListener) {
        refresh.setEnableRefresh(true)
        refresh.setOnRefreshListener(listener)
    }

    fun setOnLoadMoreListener(listener: OnLoadMoreListener) {
        refresh.setEnableLoadMore(true)
        refresh.setOnLoadMoreListener(listener)
    }

    fun setEnableRefresh(isEnable: Boolean) {
        refresh.setEnableRefresh(isEnable)
    }

    fun setEnableLoadMore(isEnable: Boolean) {
        refresh.setEnableLoadMore(isEnable)
    }


}
