package com.selrito.jzjx.commonlib.data.server.report

/**
 * response  {"data":[{"id":1,"name":"语文","totalScore":130.5},{"id":2,"name":"数学","totalScore":130},{"id":3,"name":"历史","totalScore":100}]}
 */
data class ReportTempSubject(
        var id:Int,
        var name:String,
        var totalScore:Any
)
