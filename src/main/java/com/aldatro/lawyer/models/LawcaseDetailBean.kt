/*
 * Carries one law case's client, fee, payment and verification fields as non-null strings, with
 * data class equality comparing all thirteen values.
 */
package com.aldatro.lawyer.models

data class LawcaseDetailBean(
    val client_id: String,
    val client_profile: String,
    val client_realname: String,
    val content: String,
    val create_time: String,
    val law_case_id: String,
    val law_case_type_title: String,
    val total_fee: String,
    val risk_text: String,
    val pay_status: String,
    val verify_status_text: String,
    val verify_status_color: String,
    val pay_status_text: String
)
