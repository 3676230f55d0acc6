/*
 * Finds a function by name in a class's companion object through Kotlin reflection, and either
 * calls it or returns it; a missing companion or function ends quietly with no error.
 */
package com.jalrenex.lib.router

import kotlin.reflect.KFunction
import kotlin.reflect.full.companionObject
import kotlin.reflect.full.companionObjectInstance
import kotlin.reflect.full.declaredFunctions

/**
 * 调用伴生对象中指定名称的函数
 */
@Throws(Exception::class)
fun callCompanionObjectFunction(className: String, functionName: String, vararg params: Any?) {
    val kClazz = Class.forName(className).kotlin
    val companionObject = kClazz.companionObject ?: return
    val function = companionObject.declaredFunctions.find { it.name == functionName }
        ?: return
    // The companion instance is passed as the receiver; with overloads, find takes the first name
    // match.
    function.call(kClazz.companionObjectInstance, *params)
}

/**
 * 获取伴生对象中指定名称的函数
 */
fun getCompanionObjectFunction(className: String, functionName: String): KFunction<*>? {
    return try {
        val kClazz = Class.forName(className).kotlin
        val companionObject = kClazz.companionObject

        companionObject?.declaredFunctions?.find { it.name == functionName }
    } catch (e: Exception) {
        null
    }
}
