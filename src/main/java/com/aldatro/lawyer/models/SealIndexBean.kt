/*
 * Seven non-null string fields; seal_id stays text, so nothing here parses it.
 */
package com.aldatro.lawyer.models

data class SealIndexBean(
	val create_time: String,
	val law_case_type_title: String,
	val remarks: String,
	val seal_id: String,
	val verify_status: String,
	val verify_status_color: String,
	val verify_status_text: String
)
