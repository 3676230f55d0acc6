/*
 * Extends BaseData with a SubjectListItem list that is declared non-null.
 */
package com.jalrenex.lib.bean.cms

import com.jalrenex.lib.bean.BaseData

data class SubjectListBean(val data: List<SubjectListItem>): BaseData()
