package com.jalrenex.lib.ui.widget.tablev2

/**
 * A null table counts as empty, so callers can skip the null check before deciding to draw
 * nothing.
 */
fun TableEntityV2?.isNullOrEmpty(): Boolean = this == null || this.isEmpty()

fun TableEntityV2.isEmpty(): Boolean = rows.isEmpty()
