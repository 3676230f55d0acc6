/*
 * Holds six Int fields and an isMarkable flag; data class equality compares all seven.
 */
package com.jalrenex.homework.entity

data class HwkCheckEntity(
    val order: Int,
    val readCount: Int,
    val workload: Int,
    val readCountAll: Int,
    val workloadAll: Int,
    val mode: Int,
    val isMarkable: Boolean
)
