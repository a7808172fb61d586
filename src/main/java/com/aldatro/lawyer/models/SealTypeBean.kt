/*
 * Pairs seal_type_id with title; data-class equality compares both fields.
 */
package com.aldatro.lawyer.models

data class SealTypeBean(
	val seal_type_id: String,
	val title: String
)
