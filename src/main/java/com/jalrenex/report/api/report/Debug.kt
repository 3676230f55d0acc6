/*
 * Inline, so the block allocates no lambda object and can return from the calling function.
 */
package com.jalrenex.report.api.report

import com.jalrenex.lib.util.ClientUtil

/** Runs the logging block only in debug builds, as the managers' other error logging does. */
internal inline fun debug(block: () -> Unit) {
    if (ClientUtil.isDebug()) block()
}
