/*
 * Groups the task type keys as compile-time string constants that are compared by value.
 */
package com.selrito.jzjx.commonlib.drive.mark

//阅卷任务定义
object MarkTaskDef {
    //阅卷任务类型
    const val ONE_TWO = "one_two"
    const val THREE = "three"
    const val ARBITRATION = "arbitration"
    const val OPTIONAL = "optional"
}
