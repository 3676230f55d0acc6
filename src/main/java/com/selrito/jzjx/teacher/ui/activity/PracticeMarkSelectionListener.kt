/*
 * Handles selection and tap-to-create events from the doodle's touch gestures. With pen value 6,
 * selecting an item schedules its removal. If that item is a tracked score text, its parsed score
 * is also subtracted from the current student's total. With the text pen, a tap adds text directly
 * for pen values 1 to 3. For pen value 4, it opens an input dialog and places the confirmed text
 * there.
 */
package com.selrito.jzjx.teacher.ui.activity

import androidx.lifecycle.lifecycleScope

import cn.hzw.doodle.DoodleOnTouchGestureListener
import cn.hzw.doodle.DoodlePen
import cn.hzw.doodle.DoodleText
import cn.hzw.doodle.core.IDoodle
import cn.hzw.doodle.core.IDoodleItem
import cn.hzw.doodle.core.IDoodleSelectableItem

import com.selrito.jzjx.commonlib.utils.LogUtil
import com.selrito.jzjx.teacher.ui.dialog.PracticeMarkInputDialog

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class PracticeMarkSelectionListener(private val activity: PracticeMarkActivity) : DoodleOnTouchGestureListener.ISelectionListener{

    override fun onSelectedItem(doodle: IDoodle, selectableItem: IDoodleSelectableItem, selected: Boolean) {
        LogUtil.i(activity.TAG, "DoodleOnTouchGestureListener selected=$selected,currentPen=${activity.currentPen}")
        if (selected && activity.currentPen == 6) {
           // Removal runs on the activity's lifecycle scope 100 ms after the selection event, not
           // inside this callback.
           activity.lifecycleScope.launch {
                delay(100)
                // Any exception, such as a failed cast to DoodleText, is logged and swallowed. The
                // item may then stay on the doodle.
                try {
                    if (activity.scoreItemList.contains(selectableItem)) {
                        val score = activity.txtToScore((selectableItem as DoodleText).text)
                        activity.scoreItemList.remove(selectableItem)
                        // Example: a total of 10 and a removed score text parsing to 2 leaves 8.
                        activity.viewModel.markStudentList[activity.curStuPosition].score =
                            activity.viewModel.markStudentList[activity.curStuPosition].score - score
                        activity.studentAdapter?.notifyItemChanged(activity.curStuPosition)
                    }
                    activity.mDoodle?.removeItem(selectableItem as IDoodleItem)
                    // The selection is cleared so the removed item is no longer held as selected.
                    activity.mTouchGestureListener!!.setSelectedItem(null)
                } catch (e: Exception) {
                    LogUtil.e(activity.TAG, "DoodleOnTouchGestureListener e;$e")
                }
            }
        }
    }

    override fun onCreateSelectableItem(doodle: IDoodle, x: Float, y: Float) {
        LogUtil.i(activity.TAG, "DoodleOnTouchGestureListener onCreateSelectableItem x=$x,y=$y")
        if (activity.mDoodle!!.pen === DoodlePen.TEXT) {
            if (activity.currentPen == 1 || activity.currentPen == 2 || activity.currentPen == 3) {
                activity.addTxtItem(x, y)
            } else if (activity.currentPen == 4) {
                // x and y are captured, so the confirmed text lands where the user tapped.
                val dialog = PracticeMarkInputDialog()
                dialog.show(activity.supportFragmentManager)
                dialog.setOnConfirmListener {
                    activity.addInputTxt(it, x, y)
                }
            }
        }
    }

}
