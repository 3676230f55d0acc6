/*
 * Lets the view model be passed as a String callback by wrapping each clicked value in a
 * VacationCheckIntent.ClickQuestion and dispatching it.
 */
package com.jalrenex.homework.ui.stu

import com.jalrenex.homework.driver.vacation.VacationCheckIntent
import com.jalrenex.homework.vm.vacation.VacationCheckVM

internal class QuestionClickDispatcher internal constructor(
    private val vm: VacationCheckVM
) : Function1<String, Unit>
{
    override fun invoke(it: String) {
        this.vm.dispatch(VacationCheckIntent.ClickQuestion(it))
    }
}
