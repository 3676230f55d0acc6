/*
 * Turns a GradeClassItem into its classNum so it can be shown as text.
 */
package com.selrito.jzjx.teacher.ui.activity.live

import com.selrito.jzjx.commonlib.data.server.GradeClassItem

@Suppress
object LiveClsCreateClassNumText5 : (GradeClassItem) -> CharSequence {
    override fun invoke(cls: GradeClassItem) = cls.classNum
}
