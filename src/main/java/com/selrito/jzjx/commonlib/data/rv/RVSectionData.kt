/*
 * Pairs any item with an integer section type for sectioned lists.
 */
package com.selrito.jzjx.commonlib.data.rv

public data class RVSectionData(val sectionType: Int, val item: Any)
