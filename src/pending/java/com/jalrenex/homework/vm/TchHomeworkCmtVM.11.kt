package com.jalrenex.homework.vm

import androidx.compose.runtime.compositionLocalOf

/**
 * Reading this local without a provider above it fails at once with an error, so callers must
 * supply a TchHomeworkCmtVM.
 */
internal val LocalTchHomeworkCmtVM = compositionLocalOf<TchHomeworkCmtVM> {
    error("No TchHomeworkCmtVM")
}
