package com.jalrenex.audit.vm

import androidx.compose.runtime.compositionLocalOf

/**
 * Reading this without a provider throws, so an AuditVM must be provided higher up the tree.
 */
val LocalAuditVM = compositionLocalOf<AuditVM> {
    throw IllegalStateException("No AuditVM")
}
