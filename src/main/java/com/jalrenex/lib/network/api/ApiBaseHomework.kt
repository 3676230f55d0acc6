/*
 * Declares one Retrofit suspend call that fetches the homework user-role list.
 */
package com.jalrenex.lib.network.api

import com.jalrenex.lib.bean.homework.HomeworkRoleBean
import retrofit2.http.GET

interface ApiBaseHomework {

    @GET("/homework/homework/userrole/list")
    suspend fun roleList(): HomeworkRoleBean
}
