/*
 * A content-type function that gives every item the same null type.
 */
package com.jalrenex.report.ui

import com.jalrenex.lib.entity.FilterItemEntityV2

private class ClassSwiperNoContentType : (FilterItemEntityV2) -> Any? {
    override fun invoke(item: FilterItemEntityV2): Any? {
        return null
    }
}
