/*
 * Pairs a mutable Int code with a String message; both count in equality.
 */
package com.aldatro.lawyer.event

data class WxPayResultEvent(
    var code: Int,
    var message: String
)
