/*
 * Edits a list of lessons, where each row has a number, an editable name, start and end times, and
 * add and delete buttons. One shared time picker serves every row: showTimePicker records the row
 * and the field (0 start, 1 end) before showing it, and the listener set on attach writes the
 * picked time back through updateTime. Names reach the items through a per-row text watcher that
 * is replaced on each bind. Only the last row shows the add button, so adding and deleting rebind
 * the rows whose number or button visibility changes.
 */
package com.selrito.jzjx.teacher.ui.adapter.live

import android.text.Editable
import android.text.TextWatcher
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.github.gzuliyujiang.wheelpicker.entity.DatimeEntity
import com.jalrenex.lib.util.FormatUtil
import com.selrito.jzjx.commonlib.data.local.LiveClsCreateLesson
import com.selrito.jzjx.commonlib.ui.adapter.base.RVTextWatcher
import com.selrito.jzjx.commonlib.ui.adapter.base.BaseBindingQuickAdapter
import com.selrito.jzjx.commonlib.ui.base.BaseVBHolder
import com.selrito.jzjx.commonlib.ui.dialog.TimePickDialog
import com.selrito.jzjx.commonlib.utils.gone
import com.selrito.jzjx.commonlib.utils.visible
import com.selrito.jzjx.teacher.databinding.ILiveClsLessonBinding

class LiveClsLessonAdapter :
    BaseBindingQuickAdapter<LiveClsCreateLesson, ILiveClsLessonBinding>() {

    private val timePicker = TimePickDialog.newInstance()
    /**
     * Row the picker was last opened for; -1 until the picker is first shown.
     */
    private var tempTimePosition = -1
    private var tempTimeBehavior = -1 //0start 1end

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // The result is applied to whatever row and field the most recent showTimePicker call
        // stored.
        timePicker.setOnDateListener { _, time ->
            updateTime(tempTimePosition, tempTimeBehavior, time)
        }
    }

    override fun convert(
        holder: BaseVBHolder<ILiveClsLessonBinding>,
        item: LiveClsCreateLesson
    ) {

        var pos = "第${holder.adapterPosition + 1}节"
        holder.binding.lessonOrder.text = pos
        // Order is recomputed from the position on every bind. For example, the third row shows
        // 第3节 and gets order 3, so numbering closes up once rows after a delete are rebound.
        item.order = holder.adapterPosition + 1
        (holder.binding.lessonNameEdit.tag as? TextWatcher)?.let {
            holder.binding.lessonNameEdit.removeTextChangedListener(it)
        }
        // Text is set after the old watcher is removed, so filling the field does not write back
        // into any item.
        holder.binding.lessonNameEdit.setText(item.name)
        // The previous watcher is removed before each bind, so only this row's item receives
        // edits.
        val watcher =
            object :RVTextWatcher(holder.adapterPosition){
                override fun afterTextChanged(s: Editable?, position: Int) {
                    // Writes the name only when the position handed to the watcher equals the
                    // holder's current position.
                    if (position == holder.adapterPosition){
                        item.name = s.toString()
                    }
                }
            }
        holder.binding.lessonNameEdit.addTextChangedListener(watcher)
        // The tag keeps this watcher so the next bind of this view can remove it.
        holder.binding.lessonNameEdit.tag = watcher
        //判断是否显示添加item
        if (holder.adapterPosition == data.lastIndex) {
            holder.binding.lessonBtnAdd.visible()
        } else {
            holder.binding.lessonBtnAdd.gone()
        }
        //时间
        holder.binding.lessonStartOp.setContentText(item.startTime)
        holder.binding.lessonEndOp.setContentText(item.endTime)
        //滚轮选择
        holder.binding.lessonStartOp.setOnClickListener {
            showTimePicker(holder.adapterPosition, 0)
        }
        holder.binding.lessonEndOp.setOnClickListener {
            showTimePicker(holder.adapterPosition, 1)
        }


        //删除
        holder.binding.lessonBtnDel.setOnClickListener {
            // At least one lesson always remains, so delete does nothing when only one row is
            // left.
            if (data.size > 1) {
                delLesson(holder.adapterPosition)
            }
        }

        //增加
        holder.binding.lessonBtnAdd.setOnClickListener {
            addLesson()
        }
    }

    /**
     * 显示滚轮
     * @param position Int item位置
     * @param behavior Int 标记是start（0）还是end(1)
     */
    private fun showTimePicker(position: Int, behavior: Int) {
        // Showing the picker needs a fragment manager, so outside an AppCompatActivity context the
        // click does nothing.
        if (context is AppCompatActivity) {
            tempTimePosition = position
            tempTimeBehavior = behavior
            timePicker.show((context as AppCompatActivity).supportFragmentManager)
        }
    }

    private fun updateTime(position: Int, behavior: Int, time: DatimeEntity) {
        val item = data[position]
        // The picked date-time goes to millis and then to a FormatUtil stamp. A behavior other
        // than 0 or 1 changes nothing but still rebinds the row.
        val timeStamp = FormatUtil.timeMillisToStamp(time.toTimeInMillis())
        when (behavior) {
            0 -> item.startTime = timeStamp
            1 -> item.endTime = timeStamp
        }
        notifyItemChanged(position)
    }

    fun addLesson(){
        // The new lesson is built with data.size + 1, so with 3 lessons it receives 4. The former
        // last row is then rebound so it hides its add button.
        addData(LiveClsCreateLesson(data.size + 1))
        notifyItemChanged(data.lastIndex - 1)
        recyclerView.scrollToPosition(data.lastIndex)
    }

    fun delLesson(position: Int){
        removeAt(position)
        // After a removal, if the new last index is not beyond the deleted position, only that new
        // last row needs rebinding to show the add button. Otherwise every later row shifted up
        // one place. For example, deleting position 1 of 5 leaves 4 rows and rebinds positions 1
        // to 3.
        if (position >= data.lastIndex) {
            notifyItemChanged(data.lastIndex)
        } else {
            notifyItemRangeChanged(position, data.size - position)
        }
    }

}
