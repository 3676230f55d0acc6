/*
 * Gives four library bean types local names in this package; each alias is the library type
 * itself, so values pass between both sides without conversion.
 */
package com.selrito.jzjx.commonlib.data.local

// These types moved to com.jalrenex.lib; the names below keep the imports of the older screens working.
typealias ExamKngGraspBean = com.jalrenex.lib.bean.analy.ExamKngGraspBean
typealias IBannerData = com.jalrenex.lib.bean.cms.IBannerData
typealias IHwkQuParam = com.jalrenex.lib.bean.resources.IHwkQuParam
typealias LocalExamPdfParams = com.jalrenex.lib.bean.resources.LocalExamPdfParams
