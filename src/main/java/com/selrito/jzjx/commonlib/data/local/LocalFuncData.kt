/*
 * Describes one menu entry from a string resource id, a funcType code from the constants below and
 * an optional value string.
 */
package com.selrito.jzjx.commonlib.data.local

data class LocalFuncData(
    var nameRes: Int,
    //用户菜单
    var funcType: Int,
    var value: String? = null
){
    /**
     * The user-menu codes run from 1 to 13 without gaps; a new code should take a number no other
     * constant uses.
     */
    companion object{
        //维护一份功能列表常量
        //我的-VIP
        const val FUNC_VIP = 1
        //我的-账户信息
        const val FUNC_ACCOUNT = 2
        //我的-合同
        const val FUNC_CONTRACTS = 3
        //我的-收藏
        const val FUNC_COLLECTION = 4
        //我的-科研畅方
        const val FUNC_RESEARCH = 5
        //我的-投诉建议
        const val FUNC_COMPLAINT = 6
        //我的-关于
        const val FUNC_ABOUT = 7
        //我的-退出登陆
        const val FUNC_LOGOUT = 8
        //我的-直播签到
        const val FUNC_LIVE_SIGN = 9
        //我的-常问问题
        const val FUNC_COMMON_QU = 10
        //我的-修改密码
        const val FUNC_EDIT_PWD = 11
        //我的-绑定手机号
        const val FUNC_BIND = 12
        //我的-去登录注册
        const val FUNC_REGISTER = 13

        /**
         * This code sits far outside the 1 to 13 range, so adding user-menu codes will not collide
         * with it.
         */
        const val FUNC_COMPOSE = 666666

        const val FUNC_DEBUG = 999999
    }
}
