/*
 * Maps server error code strings to enum constants carrying user-facing messages.
 */
package com.selvoto.base.base

enum class ErrorCode(val code: String, val message: String) {
    LOGIN_INVALID("200001", "登录已失效!"),
    ACCOUNT_LOGOUT("200002", "账号已注销，无法使用"),
    BUY_PERFORMANCE( "200027", "需要履约"),
    ;

    companion object {
        /**
         * Linear search over the constants; an unknown code returns null.
         */
        fun fromCode(code: String): ErrorCode? {
            return values().find { it.code == code }
        }
    }
}
