/*
 * A function object, so it can be passed wherever a chapter-to-text function is expected; each
 * section goes through ReportCommentSectionText before joining.
 */
package com.selrito.jzjx.commonlib.vm.report

import com.selrito.jzjx.commonlib.data.server.report.ReportSubjectClsScoreRateChapter

/**
 * Joins a chapter's sections with "/", e.g. sections a and b give "a/b"; an empty list gives an
 * empty string.
 */
internal object ReportCommentChapterSectionsJoiner : (ReportSubjectClsScoreRateChapter) -> CharSequence {
    override fun invoke(chapter: ReportSubjectClsScoreRateChapter): CharSequence =
        chapter.sections.joinToString("/", transform = ReportCommentSectionText)

}
