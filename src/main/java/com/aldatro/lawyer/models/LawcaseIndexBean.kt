/*
 * Holds one law case list entry; every field, including the time and IDs, is a String.
 */
package com.aldatro.lawyer.models

data class LawcaseIndexBean(
    val client_realname: String,
    val content: String,
    val create_time: String,
    val law_case_id: String,
    val verify_status_text: String,
    val verify_status_color: String,
    val law_case_type_title: String
)
