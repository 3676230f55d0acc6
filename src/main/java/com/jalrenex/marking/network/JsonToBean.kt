package com.jalrenex.marking.network

import com.google.gson.Gson

/**
 * JSON text to the bean the caller expects (the error beans the managers build).
 */
internal inline fun <reified T> String.jsonToBean(): T = Gson().fromJson(this, T::class.java)
