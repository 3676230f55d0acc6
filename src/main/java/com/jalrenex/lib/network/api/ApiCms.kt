/*
 * Declares Retrofit suspend endpoints for region lookup, advertising, error reporting, and school
 * grade, class, subject, student and teacher listings. Optional filters are nullable Int or
 * String, and Retrofit leaves a null query parameter out of the URL, so callers narrow a listing
 * by passing only the filters they need. Flag parameters instead carry defaults that are sent
 * whenever the caller does not override them. Several listings share return types such as
 * ContractBeanV2, ClassListBean and SubjectListBean.
 */
package com.jalrenex.lib.network.api

import com.jalrenex.lib.bean.cms.ADBean
import com.jalrenex.lib.bean.cms.AllSubjectBean
import com.jalrenex.lib.bean.cms.CityBean
import com.jalrenex.lib.bean.cms.ClassListBean
import com.jalrenex.lib.bean.cms.ContractBeanV2
import com.jalrenex.lib.bean.cms.GradeListBean
import com.jalrenex.lib.bean.cms.HwkCheckTchBean
import com.jalrenex.lib.bean.cms.LocCityBean
import com.jalrenex.lib.bean.cms.ProvinceBean
import com.jalrenex.lib.bean.cms.SchoolStudentBean
import com.jalrenex.lib.bean.cms.SubjectListBean
import com.jalrenex.lib.bean.cms.SubjectStudentBean
import com.jalrenex.lib.bean.qa.ClsListBean
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ApiCms {

    @GET("/cms/geo/citylist")
    suspend fun cityList(@Query("province") provinceID: String): CityBean

    @GET("/cms/geo/citylocation")
    suspend fun location(): LocCityBean

    @GET("/cms/geo/allcitylist")
    suspend fun cityAllList(): CityBean

    @GET("/cms/geo/provincelist")
    suspend fun provinceList(): ProvinceBean

    /**
     * page and limit map to the server's current and size paging keys.
     */
    @GET("/cms/advertising/page")
    suspend fun getAD(
        @Query("showPosition") pos: Int,
        @Query("current") page: Int,
        @Query("size") limit: Int
    ): ADBean

    /**
     * Posts a report body, with title defaulting to android, and returns the raw response as a
     * String rather than a bean; since the defaulted title comes first, a caller that skips it
     * must pass body by name.
     */
    @POST("/standalone/extend/exception")
    suspend fun exception(
        @Query("title") title: String = "android",
        @Body body: RequestBody
    ): String

    @GET("/cms/school/all/subject")
    suspend fun allSubject(): AllSubjectBean

    @GET("/cms/schoolgradeclass/gradelist")
    suspend fun getGradeList(
        @Query("level") levelID: Int? = null,
        @Query("year") year: Int? = null
    ): GradeListBean

    /**
     * Every flag defaults to 0 and is sent as 0 unless overridden, while the four nullable filters
     * are dropped when null.
     */
    @GET("/cms/schoolgradeclass/classlistbygrade")
    suspend fun getClassList(
        @Query("level") levelID: Int? = null,
        @Query("year") year: Int? = null,
        @Query("classType") classType: Int? = null,
        @Query("gradeId") gradeID: Int? = null,
        @Query("isAddStudent") isAddStudent: Int = 0,
        @Query("isOnlyRenKe") isOnlyRenKe: Int = 0,
        @Query("fromType") fromType: Int = 0,
        @Query("forks") forks: Int = 0
    ): ClassListBean

    /**
     * Returns the same bean as both teacher contact calls; isAll defaults to 0, and the three
     * nullable filters are dropped when null.
     */
    @GET("/cms/schoolgradeclass/studentcontactv2")
    suspend fun stuContractsV2(
        @Query("id") schoolGradeClassId: Int? = null,
        @Query("classNum") classNum: String? = null,
        @Query("gradeId") gradeID: Int? = null,
        @Query("isAll") isAll: Int = 0
    ): ContractBeanV2

    @GET("/cms/schoolgradeclass/teachercontact")
    suspend fun tchContracts(): ContractBeanV2

    @POST("/cms/schoolgradeclass/schoolteacherlistv2")
    suspend fun tchContractsV2(@Body requestBody: RequestBody): ContractBeanV2

    @GET("/cms/schoolgradeclass/subjectlistbygrade")
    suspend fun getSubjectListByGrade(
        @Query("gradeId") gradeId: Int? = null
    ): SubjectListBean

    /**
     * With no leading slash, this path is resolved against the base URL's own path, whereas a path
     * starting with a slash replaces that path.
     */
    @POST("cms/schoolstudent/querypage")
    suspend fun getStudentList(@Body body: RequestBody): SchoolStudentBean

    @GET("/cms/schoolgradeclass/contactgradeclasslist")
    suspend fun getClsList(): ClsListBean

    /**
     * Unlike getClassList, year is required here, and forks and needTeachClassNum default to 1
     * instead of 0.
     */
    @GET("/cms/schoolgradeclass/classlistbylevelandyear")
    suspend fun getClassListByLevelYear(
        @Query("level") levelID: Int?,
        @Query("year") year: Int,
        @Query("subjectId") subjectID: Int?,
        @Query("classType") classType: Int?,
        @Query("forks") forks: Int = 1,
        @Query("fromType") fromType: Int = 0,
        @Query("isAddStudent") isAddStudent: Int = 0,
        @Query("isOnlyRenKe") isOnlyRenKe: Int = 0,
        @Query("needTeachClassNum") needTeachClassNum: Int = 1
    ): ClassListBean

    /**
     * All five filters are nullable, so any of them passed as null is left out of the request.
     */
    @GET("/cms/schoolgradeclass/subjectstudent")
    suspend fun subjectStudent(
        @Query("level") level: Int?,
        @Query("year") year: Int?,
        @Query("subjectId") subjectID: Int?,
        @Query("classType") classType: Int?,
        @Query("classNum") classNum: String?
    ): SubjectStudentBean

    @GET("/cms/schoolgradeclass/subjectlistbylevel")
    suspend fun subjectsByLevel(@Query("level") level: Int): SubjectListBean

    @POST("/cms/schoolgradeclass/schoolteacherlist")
    suspend fun getTeacherBySchool(@Body requestBody: RequestBody): HwkCheckTchBean
}
