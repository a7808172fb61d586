/*
 * Holds one law case type as an id and title pair, both strings.
 */
package com.aldatro.lawyer.models

data class LawCaseTypeBean(
    val law_case_type_id: String,
    val law_case_type_title: String
)
