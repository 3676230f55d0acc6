package com.selrito.jzjx.commonlib.vm.account

import java.net.URLEncoder
import java.nio.charset.StandardCharsets

private suspend fun encodeAccount(account: String): String {
    // UTF-8 form encoding: "a b" becomes "a+b", "@" becomes "%40".
    return URLEncoder.encode(account, StandardCharsets.UTF_8.name())
}
