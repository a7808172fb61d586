package com.aldatro.lawyer.models

import com.google.gson.annotations.SerializedName

/**
 * The server's WeChat order; packageX holds the reply's "package".
 */
data class WeixinPayModel(
        val partnerid: String,
        val prepayid: String,
        @SerializedName("package") val packageX: String,
        val noncestr: String,
        val timestamp: String,
        val sign: String,
        val order_no: String
)
