/*
 * Maps a login type number to an ILogin and keeps each created instance in a set, so later calls
 * reuse it.
 */
package com.selrito.jzjx.commonlib.login

/**
 * @purpose 登录工厂类
 **/
object LoginFactory {

    private val loginSet = HashSet<ILogin>()

    fun createLogin(type: Int): ILogin? {
        val loginInstance = when(type) {
            // 微信登录
            0 -> {
                // Type 0 reuses any cached LoginWechat; every other type yields null.
                loginSet.find { it is LoginWechat }
                    ?: LoginWechat()
            }
            else -> null
        }
        loginInstance?.let {
            loginSet.add(it)
        }
        return loginInstance
    }
}
