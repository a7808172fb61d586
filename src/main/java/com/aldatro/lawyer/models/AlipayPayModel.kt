package com.aldatro.lawyer.models

/**
 * The server's Alipay order string for PayTask.payV2.
 */
data class AlipayPayModel(val order_no: String, val orderstr: String)
