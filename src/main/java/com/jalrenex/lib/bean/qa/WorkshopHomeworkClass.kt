/*
 * Holds one class's homework figures: finished and student counts, class identifiers and a Double
 * score rate, all nullable.
 */
package com.jalrenex.lib.bean.qa

data class WorkshopHomeworkClass(val classNum: String?,
                                 val finishedCount: Int?,
                                 val hwIdClassNum: String?,
                                 val scoreRate: Double?,
                                 val studentCount: Int?
)
