/*
 * Serves as the transform that ReportCommentChapterSectionsJoiner applies to each section.
 */
package com.selrito.jzjx.commonlib.vm.report

/**
 * Identity transform, passing each section text through unchanged.
 */
internal object ReportCommentSectionText : (String) -> CharSequence {
    override fun invoke(item: String): CharSequence = item

}
