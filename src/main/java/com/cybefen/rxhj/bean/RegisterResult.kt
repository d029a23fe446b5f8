/*
 * Account credentials; AccountStore saves accounts in this shape, logins included.
 */
package com.cybefen.rxhj.bean

data class RegisterResult(val username: String? = null, val password: String? = null)
