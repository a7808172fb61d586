/*
 * Carries one client's identity and contact fields, each held as a non-null String.
 */
package com.aldatro.lawyer.models

data class LawcaseClientBean(
    val client_id: String,
    val mobile: String,
    val profile: String,
    val id_number: String,
    val client_type: String,
    val realname: String
)
