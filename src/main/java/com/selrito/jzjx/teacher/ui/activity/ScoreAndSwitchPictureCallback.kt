/*
 * Before switching to picture index, removes the summed score-text values from the current
 * student's total. It then refreshes that row and rebuilds the doodle.
 */
package com.selrito.jzjx.teacher.ui.activity

class ScoreAndSwitchPictureCallback(private val activity: PracticeMarkActivity,private val index: Int): () -> Unit {
    override fun invoke() {
        var scoreSum = 0.0
        activity.scoreItemList.forEach {
            val score = activity.txtToScore(it.text)
            scoreSum += score
        }
        // Example: score items 2 and 3 take a total of 10 down to 5.
        activity.viewModel.markStudentList[activity.curStuPosition].score =
            activity.viewModel.markStudentList[activity.curStuPosition].score - scoreSum
        activity.studentAdapter?.notifyItemChanged(activity.curStuPosition)
        //重置画板
        activity.resetDoodleView()

        activity.curPictureIndex = index
        activity.setPerNextBarStyle()
        activity.createDoodle()
    }
}
