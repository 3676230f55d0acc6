/*
 * Shows a grid of class entries above one name input and keeps the selected entry's name in step
 * with what is typed. The entries live in flowDataList, which is handed to LiveClassFlowAdapter
 * when the view is built. addItem, removeItem, resetAll and the child methods change that list and
 * then notify the adapter. Picking an entry puts its name into the input, and the text watchers
 * write every edit back into the selected entry and into its children's parentClsName.
 */
package com.selrito.jzjx.teacher.ui.widget

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.recyclerview.widget.GridLayoutManager
import com.selrito.jzjx.commonlib.data.local.CreateClsData
import com.selrito.jzjx.teacher.R
import com.selrito.jzjx.teacher.databinding.WidgetLiveClsFlowBinding
import com.selrito.jzjx.teacher.ui.adapter.LiveClassFlowAdapter

class LiveClsCreateTitleView : FrameLayout {
    private val binding: WidgetLiveClsFlowBinding
    /**
     * Runs after an entry is picked in the grid, once the input already shows that entry's name;
     * it is set through setItemSelectedListener.
     */
    private var itemSelectedListener: ((CreateClsData) -> Unit)? = null
    val flowDataList: ArrayList<CreateClsData> = ArrayList()
    /**
     * Created by initRV during every constructor, so it is set once construction ends; the getters
     * below still assert it with !!.
     */
    var flowAdapter: LiveClassFlowAdapter? = null
    val currentIndex: Int
        get() {
            // Goes through currentItem, so it throws in the same cases rather than returning -1
            // when nothing is selected.
            return flowAdapter!!.data.indexOf(currentItem)
        }
    val currentItem: CreateClsData
        get() {
            // Throws NoSuchElementException when no item is selected, including on an empty list,
            // and fails on a null adapter; the text watchers read selectedItem instead.
            return flowAdapter!!.data.first { it.isSelected }
        }
    /**
     * Null-safe form of currentItem: it is null when the adapter is unset or no entry is selected,
     * and typing then changes nothing.
     */
    private val selectedItem: CreateClsData?
        get() = flowAdapter?.data?.firstOrNull { it.isSelected }

    constructor(context: Context) : super(context) {
        binding = WidgetLiveClsFlowBinding.inflate(LayoutInflater.from(context), this, true)
        // Each of the three watchers copies the text in a different callback. beforeTextChanged
        // sees the text as it was before the edit, while onTextChanged and afterTextChanged run
        // later with the new text, so the selected entry ends up with the edited name.
        binding.liveClsEditName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                selectedItem?.clsName = s.toString()
                selectedItem?.childList?.forEach { it.parentClsName = s.toString() }
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        binding.liveClsEditName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                selectedItem?.clsName = s.toString()
                selectedItem?.childList?.forEach { it.parentClsName = s.toString() }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        binding.liveClsEditName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                selectedItem?.clsName = s.toString()
                selectedItem?.childList?.forEach { it.parentClsName = s.toString() }
            }
        })
        // With null attrs no XML values are read, so flowType falls back to 0 and the grid gets 8
        // columns.
        initAttr(null)
    }

    /**
     * Delegates to the three-argument constructor, which reads the XML attributes in initAttr and
     * creates the adapter.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        binding = WidgetLiveClsFlowBinding.inflate(LayoutInflater.from(context), this, true)
        // These are the same three watchers as in the one-argument constructor, so both sets must
        // be changed together.
        binding.liveClsEditName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                selectedItem?.clsName = s.toString()
                selectedItem?.childList?.forEach { it.parentClsName = s.toString() }
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        binding.liveClsEditName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                selectedItem?.clsName = s.toString()
                selectedItem?.childList?.forEach { it.parentClsName = s.toString() }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        binding.liveClsEditName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                selectedItem?.clsName = s.toString()
                selectedItem?.childList?.forEach { it.parentClsName = s.toString() }
            }
        })
        initAttr(attrs)
    }

    private fun initAttr(attrs: AttributeSet?) {
        val typedArray =
            context.obtainStyledAttributes(attrs, R.styleable.LiveClsCreateTitleView)
        // Reads the first attribute of the LiveClsCreateTitleView styleable as an int, with 0 when
        // it is absent.
        val flowType = typedArray.getInt(0, 0)
        initRV(flowType)
        // flowType has already been copied out, so nothing reads the typed array after it is
        // released.
        typedArray.recycle()
    }

    private fun initRV(flowType: Int) {
        // flowType 0 gives an 8-column grid and any other value gives 4 columns; the same flowType
        // is also passed to the adapter.
        val layoutManager =
            if (flowType == 0) GridLayoutManager(context, 8)
            else GridLayoutManager(context, 4)
        binding.liveClsFlowRV.layoutManager = layoutManager
        binding.liveClsFlowRV.addItemDecoration(LiveClassFlowAdapter.ItemDecoration())
        // With no item animator, the notifyItemChanged calls made on selection and removal redraw
        // rows without change animations.
        binding.liveClsFlowRV.itemAnimator = null
        flowAdapter = LiveClassFlowAdapter(flowDataList, flowType)
        // The input is updated before the outer listener runs, so that listener sees the entry's
        // name already in the input; setText also fires the watchers above.
        flowAdapter!!.setOnItemSelectedListener {
            binding.liveClsEditName.setText(it.clsName)
            itemSelectedListener?.invoke(it)
        }
        binding.liveClsFlowRV.adapter = flowAdapter
    }

    fun setInputText(text: CharSequence?) {
        // Going through setText fires the watchers, so the text is also written into the selected
        // entry.
        binding.liveClsEditName.setText(text)
    }

    fun addItem(item: CreateClsData, isNotify: Boolean = true) {
        flowDataList.add(item)
        // Passing false for isNotify lets a caller add several entries and refresh the adapter
        // itself.
        if (isNotify) flowAdapter?.notifyItemInserted(flowDataList.size - 1)
    }

    fun addChildItem(item: CreateClsData, isNotify: Boolean = true) {
        // If no entry has a clsIndex equal to the child's parentClsIndex, or that entry has no
        // childList, the child is dropped without error.
        flowDataList.firstOrNull { it.clsIndex == item.parentClsIndex }?.childList?.add(item)
        // The refreshed position is parentClsIndex itself, so it matches the parent's row only
        // when clsIndex equals that entry's position in the list.
        if (isNotify) flowAdapter?.notifyItemChanged(item.parentClsIndex)
    }

    fun removeItem(index: Int, isNotify: Boolean = true) {
        // The last remaining entry is never removed, so this method cannot empty the list.
        if (flowDataList.size == 1) return
        flowDataList.removeAt(index)
        if (isNotify) {
            flowAdapter?.notifyItemRemoved(index)
            // Rebinds the rows after the gap so they pick up their new positions; with 4 entries
            // and index 1, positions 1 and 2 are refreshed.
            flowAdapter?.notifyItemRangeChanged(index, flowDataList.size - index)
        }
        // Select a neighbouring item after the removal
        val target = if (index == 0) flowDataList.first()
        else if (index == flowDataList.size) flowDataList.last()
        else flowDataList[index - 1]
        // With 4 entries, removing index 0 selects the new first entry. Removing index 3 makes
        // index equal the new size of 3 and selects the new last entry. Removing index 2 selects
        // flowDataList[1], the entry that stood before it.
        target.isSelected = true
        // This refresh runs even when isNotify is false.
        flowAdapter?.notifyItemChanged(flowDataList.indexOf(target))
    }

    fun removeChildItem(parentIndex: Int, isNotify: Boolean = true) {
        // The parent is matched on clsIndex and its last child is removed; only the parent's row
        // changes.
        val parentPos = flowDataList.indexOfFirst { it.clsIndex == parentIndex }
        // An unknown clsIndex leaves everything untouched, and a parent with no children or no
        // childList is also left as it is.
        if (parentPos < 0) return
        flowDataList[parentPos].childList?.removeLastOrNull()
        if (isNotify) {
            flowAdapter?.notifyItemChanged(parentPos)
        }
    }

    fun resetAll(dataList: List<CreateClsData>) {
        // The old size is kept before clearing so the removal notice covers every old row; the new
        // rows are then announced from position 0.
        val dataSize = flowDataList.size
        flowDataList.clear()
        flowAdapter?.notifyItemRangeRemoved(0, dataSize)
        // The selection comes only from the isSelected flags of the given entries, because nothing
        // here selects one.
        flowDataList.addAll(dataList)
        flowAdapter?.notifyItemRangeInserted(0, flowDataList.size)
    }

    fun setItemSelectedListener(l: ((CreateClsData) -> Unit)) {
        this.itemSelectedListener = l
    }

    /**
     * The button only receives the listener; the view does not change the list by itself when the
     * button is pressed.
     */
    fun setAddClickListener(l: OnClickListener) {
        binding.liveClsBtnAdd.setOnClickListener(l)
    }

    fun setDelClickListener(l: OnClickListener) {
        binding.liveClsBtnDel.setOnClickListener(l)
    }
}
