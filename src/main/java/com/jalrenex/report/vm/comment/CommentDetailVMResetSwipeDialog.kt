/*
 * Writes false under the given Boolean key of preferences being edited, replacing any stored
 * value.
 */
package com.jalrenex.report.vm.comment

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences

internal fun MutablePreferences.resetSwipeDialog(
    swipeDialog: Preferences.Key<Boolean>,
) {
    this[swipeDialog] = false
}
