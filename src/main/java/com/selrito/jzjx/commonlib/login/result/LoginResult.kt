/*
 * Sealed root type for login outcomes, so a when over its subtypes can be checked exhaustively.
 */
package com.selrito.jzjx.commonlib.login.result

sealed class LoginResult
