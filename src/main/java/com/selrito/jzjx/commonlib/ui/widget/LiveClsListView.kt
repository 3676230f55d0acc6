/*
 * Custom FrameLayout that shows a titled list of live classes, which can be split by indicator
 * tabs. initData sets up the RecyclerView and, when tab titles are given, creates one bucket per
 * tab in dataList. Callers fill those buckets. A tab click stores its index in currentIndicate and
 * calls changeIndicator, which passes that bucket to notifyData. notifyData replaces the adapter's
 * contents and records them in displayList.
 */
package com.selrito.jzjx.commonlib.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.recyclerview.widget.LinearLayoutManager

import com.selrito.jzjx.commonlib.data.server.LiveClsItem
import com.selrito.jzjx.commonlib.databinding.WidgetLiveClassListBinding
import com.selrito.jzjx.commonlib.ui.adapter.LiveClassIndicator
import com.selrito.jzjx.commonlib.ui.adapter.live.LiveClsAdapter

import net.lucode.hackware.magicindicator.FragmentContainerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

class LiveClsListView : FrameLayout {

    companion object {
        const val TYPE_VERTICAL = 0
        const val TYPE_GRID = 1

    }

    private lateinit var binding: WidgetLiveClassListBinding

    private var classClick: ((LiveClsItem)->Unit)? = null

    private val displayList=ArrayList<LiveClsItem>()
    /**
     * Indexed by tab position, and empty when initData received no indicator titles.
     */
    internal val dataList = ArrayList<ArrayList<LiveClsItem>>()
    private val adapter = LiveClsAdapter()

    /**
     * Index of the selected tab into dataList, starting at 0.
     */
    internal var currentIndicate = 0
    constructor(context: Context) : super(context) {
        binding = WidgetLiveClassListBinding.inflate(LayoutInflater.from(context), this, true)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        binding = WidgetLiveClassListBinding.inflate(LayoutInflater.from(context), this, true)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        binding = WidgetLiveClassListBinding.inflate(LayoutInflater.from(context), this, true)
    }


    /**
     * initData
     *
     * @param titleID
     * @param type
     */
    fun iniData(titleID: Int, type: Int, indicatorTitles: List<String>? = null) {
        val title= context.getString(titleID)
        initData(title, type, indicatorTitles)
    }

    /**
     * Call this once per view, because each call adds another item decoration and appends more
     * buckets to dataList.
     */
    fun initData(title: CharSequence, type: Int, indicatorTitles: List<String>? = null){
        binding.liveClsTitle.text = title

        binding.liveClsRV.layoutManager=LinearLayoutManager(context)

        binding.liveClsRV.addItemDecoration(LiveClsAdapter.ItemDecorationV())
        binding.liveClsRV.itemAnimator=null
        binding.liveClsRV.adapter = adapter

        // Taps on items that are not LiveClsItem, or taps made while no listener is set, do
        // nothing.
        adapter.setOnItemClickListener{ _,_,pos ->
           (adapter.data[pos] as? LiveClsItem)?.let { classClick?.invoke(it) }
        }
        // Without titles no buckets exist, so changeIndicator would throw
        // IndexOutOfBoundsException.
        if (indicatorTitles != null) {
            // one (initially empty) data bucket per indicator tab, filled by the caller
            for (indicatorTitle in indicatorTitles) {
                dataList.add(ArrayList())
            }

            // The helper keeps the indicator's selected tab in step with clicks.
            val helper = FragmentContainerHelper()
            helper.attachMagicIndicator(binding.liveClsIndicator)
            binding.liveClsIndicator.navigator = CommonNavigator(context).apply {
                adapter = LiveClassIndicator(indicatorTitles.toMutableList()).apply {
                    setClickListener { index ->
                        helper.handlePageSelected(index)
                        // The index is stored before changeIndicator runs, because changeIndicator
                        // reads it.
                        currentIndicate = index
                        changeIndicator()
                    }
                }
            }
        }


    }

    fun getTitleText():String{
        return binding.liveClsTitle.text.toString()
    }

    internal fun changeIndicator() {
        notifyData(dataList[currentIndicate])
    }

     /**
      * For example, showing 3 items and then 2 leaves both the adapter and displayList holding
      * those 2.
      */
     fun notifyData(data: List<LiveClsItem>) {
        // displayList holds the items last shown, so the adapter is cleared before new items
        // are added.
        if(displayList.isNotEmpty()){
            adapter.clearData()
        }

        adapter.addData(data)
        // A copy is taken so that later changes to the caller's list do not alter displayList.
        val shown = ArrayList(data)
        displayList.clear()
        displayList.addAll(shown)
    }

    /**
     * Clears only the adapter, so displayList keeps the last items and the next notifyData clears
     * the adapter again before adding.
     */
    fun clearData(){
        adapter.clearData()
    }


    fun setClassClickListener(l : (LiveClsItem)->Unit){
        classClick=l
    }

    fun setOnAllClickListener(l: View.OnClickListener){
        binding.liveClsAll.setOnClickListener(l)
    }
}
