/*
 * Treats a null group the same as a group without options.
 */
@file:JvmName("FilterEntityV2Kt")

package com.jalrenex.lib.entity

fun FilterEntityV2?.isNullOrEmpty(): Boolean {
    return this == null || this.isEmpty
}
