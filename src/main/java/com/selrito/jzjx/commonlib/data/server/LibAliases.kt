/*
 * Maps local names onto library beans drawn from several library subpackages (cms, qa, resources,
 * analy, exam), so one import from here reaches all of them.
 */
package com.selrito.jzjx.commonlib.data.server

// These types moved to com.jalrenex.lib; the names below keep the imports of the older screens working.
typealias ADBean = com.jalrenex.lib.bean.cms.ADBean
/**
 * A typealias adds no new type, so a value typed by a name here and one typed by the library name
 * are interchangeable in assignments, overloads and is-checks.
 */
typealias ADItem = com.jalrenex.lib.bean.cms.ADItem
typealias AllSubjectBean = com.jalrenex.lib.bean.cms.AllSubjectBean
typealias AppVersionBean = com.jalrenex.lib.bean.qa.AppVersionBean
typealias BindPhoneData = com.jalrenex.lib.bean.qa.BindPhoneData
typealias BindPhoneDataObj = com.jalrenex.lib.bean.qa.BindPhoneDataObj
typealias City = com.jalrenex.lib.bean.cms.City
typealias ClassListBean = com.jalrenex.lib.bean.cms.ClassListBean
typealias ClassListItem = com.jalrenex.lib.bean.cms.ClassListItem
typealias EBookListBean = com.jalrenex.lib.bean.resources.EBookListBean
typealias ExamKngDetailBean = com.jalrenex.lib.bean.analy.ExamKngDetailBean
typealias ExamPdfData = com.jalrenex.lib.bean.resources.ExamPdfData
typealias GradeListBean = com.jalrenex.lib.bean.cms.GradeListBean
typealias GradeListItem = com.jalrenex.lib.bean.cms.GradeListItem
/**
 * HwkAssignQuBean and HwkQuTypeBean resolve to resources, while HwkCommitBean, HwkListBean and
 * HwkTchEditBean resolve to qa, so the homework names here span two library packages.
 */
typealias HwkAssignQuBean = com.jalrenex.lib.bean.resources.HwkAssignQuBean
typealias HwkCommitBean = com.jalrenex.lib.bean.qa.HwkCommitBean
typealias HwkListBean = com.jalrenex.lib.bean.qa.HwkListBean
typealias HwkQuTypeBean = com.jalrenex.lib.bean.resources.HwkQuTypeBean
typealias HwkTchEditBean = com.jalrenex.lib.bean.qa.HwkTchEditBean
typealias LocCityBean = com.jalrenex.lib.bean.cms.LocCityBean
typealias MsgCenterBean = com.jalrenex.lib.bean.qa.MsgCenterBean
typealias MsgCenterItem = com.jalrenex.lib.bean.qa.MsgCenterItem
typealias MsgDetailBean = com.jalrenex.lib.bean.qa.MsgDetailBean
typealias Province = com.jalrenex.lib.bean.cms.Province
typealias ProvinceBean = com.jalrenex.lib.bean.cms.ProvinceBean
typealias SchoolStudentBean = com.jalrenex.lib.bean.cms.SchoolStudentBean
/**
 * The two search-knowledge types are the only ones here taken from the exam package.
 */
typealias SearchKnowledgeData = com.jalrenex.lib.bean.exam.SearchKnowledgeData
typealias SearchKnowledgeItem = com.jalrenex.lib.bean.exam.SearchKnowledgeItem
typealias SubjectListBean = com.jalrenex.lib.bean.cms.SubjectListBean
typealias SubjectListItem = com.jalrenex.lib.bean.cms.SubjectListItem
typealias SubjectStudentBean = com.jalrenex.lib.bean.cms.SubjectStudentBean
typealias TextBookListBean = com.jalrenex.lib.bean.resources.TextBookListBean
