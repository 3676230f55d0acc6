/*
 * Shows a titled list of live classes in a RecyclerView, as a two-column grid or a vertical list,
 * with optional tabs above it. initData must run first: it picks the layout, builds the adapter
 * over displayList and, when titles are given, creates one empty entry per tab in dataList. A tab
 * click stores the position in currentIndicate and calls changeIndicator, which passes that tab's
 * list to notifyData. notifyData replaces the contents of displayList in place and tells the
 * adapter which ranges changed.
 */
package com.selrito.jzjx.commonlib.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.annotation.IntDef
import androidx.annotation.StringRes
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.selrito.jzjx.commonlib.data.local.ILiveClassData
import com.selrito.jzjx.commonlib.databinding.WidgetLiveClassListBinding
import com.selrito.jzjx.commonlib.ui.adapter.LiveClassAdapter
import com.selrito.jzjx.commonlib.ui.adapter.LiveClassIndicator

import net.lucode.hackware.magicindicator.FragmentContainerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

class LiveClassListView : FrameLayout {
    private val binding = WidgetLiveClassListBinding.inflate(LayoutInflater.from(context), this, true)

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Backing list shared with the adapter, which receives this same instance, so notifyData
     * changes what is shown by mutating it rather than by swapping lists.
     */
    private val displayList: ArrayList<ILiveClassData> = arrayListOf()
    /**
     * One list per indicator title, in the same order, filled by the caller; it stays empty when
     * no titles are given.
     */
    internal val dataList: ArrayList<ArrayList<ILiveClassData>> = arrayListOf()

    private var adapter: LiveClassAdapter? = null

    /**
     * Resolves the string resource, then does the same work as initData.
     */
    fun iniData(@StringRes titleID: Int, @LiveClsTypeInt type: Int, indicatorTitles: List<String>? = null) {
        val title = context.getString(titleID)
        initData(title, type, indicatorTitles)
    }

    fun initData(title: CharSequence, @LiveClsTypeInt type: Int, indicatorTitles: List<String>? = null) {
        binding.liveClsTitle.text = title
        // Any value other than TYPE_GRID gets the vertical list.
        if (type == TYPE_GRID) {
            binding.liveClsRV.layoutManager = GridLayoutManager(context, 2)
            binding.liveClsRV.addItemDecoration(LiveClassAdapter.ItemDecorationG())
        } else {
            binding.liveClsRV.layoutManager = LinearLayoutManager(context)
            binding.liveClsRV.addItemDecoration(LiveClassAdapter.ItemDecorationV())
        }
        // With no item animator, the removal and insertion done by notifyData appear at once
        // instead of animating.
        binding.liveClsRV.itemAnimator = null
        adapter = LiveClassAdapter(displayList, type)
        // The lambda reads classClick only when a row is clicked, so setClassClickListener may be
        // called before or after initData.
        adapter?.setItemClickListener {
            classClick?.invoke(it)
        }
        binding.liveClsRV.adapter = adapter

        // With null titles the indicator gets no navigator, and dataList stays empty.
        if (indicatorTitles != null) {
            indicatorTitles.forEach {
                dataList.add(arrayListOf())
            }
            //指示器
            val indicatorHelper = FragmentContainerHelper().also {
                it.attachMagicIndicator(binding.liveClsIndicator)
            }
            binding.liveClsIndicator.navigator = CommonNavigator(context).also {
                it.adapter = LiveClassIndicator(indicatorTitles.toMutableList()).also {
                    // A tab click first moves the indicator's selection through the helper, then
                    // records the position and shows that tab's list.
                    it.setClickListener { position ->
                        indicatorHelper.handlePageSelected(position)
                        currentIndicate = position
                        changeIndicator()
                    }
                }
            }
        }
    }

    val titleText: String
        get() = binding.liveClsTitle.text.toString()

    /**
     * Index into dataList of the selected tab; it starts at the first tab and is changed here only
     * by tab clicks.
     */
    internal var currentIndicate = 0

    /**
     * Throws if currentIndicate is not a valid index into dataList, for example when initData
     * received no titles.
     */
    internal fun changeIndicator() {
        // Shows whatever the caller stored for the tab; nothing here fills dataList, so a tab shows
        // empty unless the caller adds its entries.
        dataList[currentIndicate].also { data ->
            notifyData(data)
        }
    }

    /**
     * Example: with 3 rows shown and a 5-item list passed in, the adapter gets removed(0, 3) and
     * then inserted(0, 5). Before initData the adapter is null, so only displayList changes, and
     * the adapter built later starts from its contents.
     */
    fun notifyData(data: List<ILiveClassData>) {
        //清空
        if (displayList.isNotEmpty()) {
            val oldPos = displayList.size
            displayList.clear()
            adapter?.notifyItemRangeRemoved(0, oldPos)
        }

        // After the clear this is always 0, so new items are inserted from the top.
        val currentPos = displayList.size
        displayList.addAll(data)
        adapter?.notifyItemRangeInserted(currentPos, data.size)
    }

    private var classClick: ((ILiveClassData) -> Unit)? = null

    fun setClassClickListener(l: (ILiveClassData) -> Unit) {
        classClick = l
    }

    /**
     * 点击"全部课程"
     */
    fun setOnAllClickListener(l: View.OnClickListener) {
        binding.liveClsAll.setOnClickListener(l)
    }

    companion object {
        @IntDef(TYPE_VERTICAL, TYPE_GRID)
        @Retention(AnnotationRetention.SOURCE)
        annotation class LiveClsTypeInt

        const val TYPE_VERTICAL = 0
        const val TYPE_GRID = 1
    }
}
