/*
 * Declares composition locals through which Compose UI reads the report view models. Each one must
 * be supplied by a provider above the composables that read it, because reading it without one
 * runs the default factory, which throws IllegalStateException.
 */
package com.jalrenex.report.vm

import androidx.compose.runtime.compositionLocalOf
import com.jalrenex.report.vm.tch.ClassVM
import com.jalrenex.report.vm.tch.CommentVM
import com.jalrenex.report.vm.tch.CourseVM
import com.jalrenex.report.vm.tch.ResearchVM
import com.jalrenex.report.vm.tch.SchoolVM
import com.jalrenex.report.vm.tch.StudentVM
import com.jalrenex.report.vm.tch.TchReportVM
import com.jalrenex.report.vm.tch.UnionVM

/**
 * Built with compositionLocalOf, so providing a new value recomposes only the composables that
 * read this local.
 */
val LocalTchViewModel = compositionLocalOf<TchReportVM> {
    error("No tch ViewModel provided")
}

val LocalUnionViewModel = compositionLocalOf<UnionVM> {
    error("No union ViewModel provided")
}

val LocalSchoolViewModel = compositionLocalOf<SchoolVM> {
    error("No school ViewModel provided")
}

val LocalResearchViewModel = compositionLocalOf<ResearchVM> {
    error("No research ViewModel provided")
}

val LocalClassViewModel = compositionLocalOf<ClassVM> {
    error("No class ViewModel provided")
}

val LocalCourseViewModel = compositionLocalOf<CourseVM> {
    error("No course ViewModel provided")
}

val LocalCommentViewModel = compositionLocalOf<CommentVM> {
    error("No comment ViewModel provided")
}

val LocalStudentViewModel = compositionLocalOf<StudentVM> {
    error("No student ViewModel provided")
}

/**
 * Like the others, this has no fallback instance, so a missing provider fails at the first read.
 */
val LocalStuReportViewModel = compositionLocalOf<StuReportVM> {
    error("No stuReport ViewModel provided")
}
