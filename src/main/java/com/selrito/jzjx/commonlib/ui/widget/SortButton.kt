/*
 * A sort toggle button. The first click only selects it and keeps the current sortType. Each later
 * click steps through sortArray, so the order goes DESC, then ASC, then DESC again. Every click
 * reports the view and the resulting type to onSort. clearSelected shows the neutral icon but
 * keeps sortType, so the next click restores that direction.
 */
package com.selrito.jzjx.commonlib.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.databinding.WSortButtonBinding

class SortButton  @JvmOverloads constructor(
    context: Context, attr: AttributeSet? = null, defStyle: Int = 0,
): FrameLayout(context, attr, defStyle) {
    companion object {
        const val SORT_ASC = 1
        const val SORT_DESC = 2
        const val SORT_DEF = 0
    }

    private val binding: WSortButtonBinding
    /**
     * Holds the current direction. clearSelected does not reset it; only clicks and defSortType
     * change it.
     */
    private var sortType = SORT_DESC

    private val sortArray = intArrayOf(SORT_DESC, SORT_ASC)

    private var onSort: ((v: View, sortType: Int) -> Unit)? = null

    /**
     * Setting this changes sortType and the icon at once, even while the button is not selected.
     */
    var defSortType: Int = SORT_DESC
        set(value) {
            field = value
            sortType = value
            updateSortType(value)
        }

    init {
        binding = WSortButtonBinding.inflate(LayoutInflater.from(context), this, true)
        updateSortType(SORT_DESC)

        setOnClickListener {
            if(isSelected){
                // If sortType is not in sortArray, for example after defSortType = SORT_DEF,
                // indexOf returns -1. Then idx + 1 is 0, so the next type is SORT_DESC.
                val idx = sortArray.indexOf(sortType)
                if(idx == sortArray.lastIndex){
                    sortType = sortArray[0]
                } else {
                    sortType = sortArray[idx + 1]
                }
                updateSortType(sortType)
            } else {
                isSelected = true
                updateSortType(sortType)
            }
            onSort?.invoke(it, sortType)
        }
    }

    fun clearSelected() {
        isSelected = false
        // SORT_DEF only changes the icon; sortType itself is left as it was.
        updateSortType(SORT_DEF)
    }

    fun setText(text: CharSequence) {
        binding.sortTitle.text = text
    }

    fun setText(resID: Int) {
        binding.sortTitle.setText(resID)
    }

    private fun updateSortType(sortType: Int){
        // Any value other than ASC or DESC falls through to the neutral icon.
        when(sortType){
            SORT_ASC -> binding.sortImg.setImageResource(R.drawable.ic_sort_asc_tch)
            SORT_DESC -> binding.sortImg.setImageResource(R.drawable.ic_sort_desc_tch)
            else -> binding.sortImg.setImageResource(R.drawable.ic_sort_def)
        }
    }

    fun setOnSortListener(l: (v: View, sortType: Int) -> Unit){
        onSort = l
    }

}
