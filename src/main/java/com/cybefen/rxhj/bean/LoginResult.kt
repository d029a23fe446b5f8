/*
 * Login credentials as parsed from the page; either may be null.
 */
package com.cybefen.rxhj.bean

data class LoginResult(val username: String? = null, val password: String? = null)
