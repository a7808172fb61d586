/*
 * Immutable holder of six token and identity fields, with expires_in kept as a String rather than
 * a number.
 */
package com.aldatro.lawyer.models

data class WxUserInfoModel(val access_token: String,
                           val expires_in: String,
                           val refresh_token: String,
                           val openid: String,
                           val scope: String,
                           val unionid: String)
