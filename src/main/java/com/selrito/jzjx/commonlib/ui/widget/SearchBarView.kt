/*
 * A search bar with two modes, held in isEditMode and shown by refreshUI. In title mode the title
 * and search icon are visible; in edit mode the input field and cancel button are visible. The
 * search icon switches to edit mode and opens the keyboard, and cancel switches back, hides the
 * keyboard, clears the text and notifies onTextClear. The IME search action hands the typed text
 * to onSearch. Every constructor wires the same listeners, and the two that take attributes then
 * read the status holder's visibility and the title.
 */
package com.selrito.jzjx.commonlib.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout

import com.blankj.utilcode.util.KeyboardUtils
import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.databinding.WSearchBarBinding
import com.selrito.jzjx.commonlib.utils.gone
import com.selrito.jzjx.commonlib.utils.visible

class SearchBarView : FrameLayout {

    private val binding: WSearchBarBinding
    /**
     * Stays null until setOnTextClearListener is called, and the safe call makes cancel a no-op
     * for the caller until then.
     */
    private var onTextClear: (() -> Unit)? = null
    private var onSearch: ((key: String) -> Unit)? = null
    /**
     * Starts false, so the refreshUI call in each constructor opens the bar in title mode.
     */
    private var isEditMode = false

    constructor(context: Context) : super(context) {
        binding = WSearchBarBinding.inflate(LayoutInflater.from(context), this, true)
        binding.searchIcon.setOnClickListener {
            isEditMode = true
            refreshUI()
            KeyboardUtils.showSoftInput(binding.searchEdit)
        }
        binding.searchCancel.setOnClickListener {
            isEditMode = false
            refreshUI()
            KeyboardUtils.hideSoftInput(binding.searchEdit)
            // The text is cleared before onTextClear runs, so the listener always sees an empty
            // field.
            binding.searchEdit.text.clear()
            onTextClear?.invoke()
        }
        // The keyboard is hidden for every editor action, not only for search. Returning false
        // leaves the event unconsumed.
        binding.searchEdit.setOnEditorActionListener { v, actionid, event ->
            if(actionid == EditorInfo.IME_ACTION_SEARCH){
                // The raw text is passed untrimmed and may be an empty string.
                onSearch?.invoke(v.text.toString())
            }
            KeyboardUtils.hideSoftInput(v)
            false
        }
        // This constructor reads no attributes, so the status holder and the title keep their
        // layout defaults.
        refreshUI()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        binding = WSearchBarBinding.inflate(LayoutInflater.from(context), this, true)
        binding.searchIcon.setOnClickListener {
            isEditMode = true
            refreshUI()
            KeyboardUtils.showSoftInput(binding.searchEdit)
        }
        binding.searchCancel.setOnClickListener {
            isEditMode = false
            refreshUI()
            KeyboardUtils.hideSoftInput(binding.searchEdit)
            binding.searchEdit.text.clear()
            onTextClear?.invoke()
        }
        binding.searchEdit.setOnEditorActionListener { v, actionid, event ->
            if(actionid == EditorInfo.IME_ACTION_SEARCH){
                onSearch?.invoke(v.text.toString())
            }
            KeyboardUtils.hideSoftInput(v)
            false
        }
        refreshUI()
        // This runs after refreshUI, so it only sets the holder's visibility and the title text,
        // not the mode.
        initCustomAttr(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        binding = WSearchBarBinding.inflate(LayoutInflater.from(context), this, true)
        binding.searchIcon.setOnClickListener {
            isEditMode = true
            refreshUI()
            KeyboardUtils.showSoftInput(binding.searchEdit)
        }
        binding.searchCancel.setOnClickListener {
            isEditMode = false
            refreshUI()
            KeyboardUtils.hideSoftInput(binding.searchEdit)
            binding.searchEdit.text.clear()
            onTextClear?.invoke()
        }
        binding.searchEdit.setOnEditorActionListener { v, actionid, event ->
            if(actionid == EditorInfo.IME_ACTION_SEARCH){
                onSearch?.invoke(v.text.toString())
            }
            KeyboardUtils.hideSoftInput(v)
            false
        }
        refreshUI()
        initCustomAttr(attrs)
    }

    private fun refreshUI(){
        if(isEditMode){
            binding.searchEdit.visible()
            binding.searchCancel.visible()
            binding.searchTitle.gone()
            binding.searchIcon.gone()
        } else {
            binding.searchEdit.gone()
            binding.searchCancel.gone()
            binding.searchTitle.visible()
            binding.searchIcon.visible()
        }
    }

    /**
     * This public overload switches the mode without touching the keyboard, the text or the
     * callbacks.
     */
    fun refreshUI(isEditMode: Boolean){
        this.isEditMode = isEditMode
        refreshUI()
    }

    private fun initCustomAttr(attrs: AttributeSet?){
        val attr = context.obtainStyledAttributes(attrs, R.styleable.SearchBarView)
        val isHolder = attr.getBoolean(R.styleable.SearchBarView_isShowSearchBarStatusHolder, false)
        if(isHolder){
            binding.searchBarStatus.visibility = View.VISIBLE
        } else {
            binding.searchBarStatus.visibility = View.GONE
        }
        // When the attribute is missing, getString returns null, and TextView shows null as empty
        // text.
        binding.searchTitle.text = attr.getString(R.styleable.SearchBarView_searchTitle)

        attr.recycle()
    }

    fun setOnBackClickListener(listener: OnClickListener){
        binding.searchBarBack.setOnClickListener(listener)
    }

    fun setOnTextClearListener(listener: () -> Unit){
        onTextClear = listener
    }

    fun setOnSearchListener(listener: (key: String) -> Unit){
        this.onSearch = listener
    }

}
