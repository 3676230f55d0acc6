package com.selrito.jzjx.commonlib.vm

import java.net.URLEncoder
import java.nio.charset.StandardCharsets

private suspend fun encodeAccount(account: String): String {
    // Percent-encodes as UTF-8, spaces becoming "+", e.g. "a b@c" -> "a+b%40c".
    return URLEncoder.encode(account, StandardCharsets.UTF_8.name())
}

/** The account as the login request sends it. */
suspend fun String.resolveAccount(): String = encodeAccount(this)
