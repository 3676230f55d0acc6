/*
 * Immutable value pairing a url string with an Int recordID and String groupID.
 */
package com.jalrenex.homework.entity

data class ClaimImageEntity(
    val url: String,
    val recordID: Int,
    val groupID: String
)
