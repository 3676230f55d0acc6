/*
 * All fields are nullable, and parentId is an Int while id is a String, so matching them needs a
 * conversion.
 */
package com.jalrenex.lib.bean.resources

data class ResourceRegionCity(
    val code: String?,
    val id: String?,
    val name: String?,
    val parentId: Int?,
    val type: Int?
)
