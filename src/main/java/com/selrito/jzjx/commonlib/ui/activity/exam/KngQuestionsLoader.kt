/*
 * Suspending callable that calls oldRequestKngQuestion on the view model, always with the argument
 * true.
 */
package com.selrito.jzjx.commonlib.ui.activity.exam

import com.selrito.jzjx.commonlib.vm.exam.ExamKngDetailVM

class KngQuestionsLoader(
    private val vm: ExamKngDetailVM,
) {

    suspend operator fun invoke() {
        vm.oldRequestKngQuestion(true)
    }

}
