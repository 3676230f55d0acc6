/*
 * An open base for search result items, so one list typed to this class can hold subclasses.
 */
package com.selrito.jzjx.commonlib.data.local

open class LocalLiveClsSearchResultItem(
    var dataItemType: Int
) {
    /**
     * These item codes start at 1, unlike the section types, which start at 0.
     */
    companion object {
        /**
         * 课程分类
         */
        const val DATA_TYPE_CLASS = 1

        /**
         * 老师
         */
        const val DATA_TYPE_TEACHER = 2

        /**
         * 老师+老师特有课程分类
         */
        const val DATA_TYPE_TEACHER_COURSE = 3

        const val DATA_TYPE_TAG = 4
    }
}
