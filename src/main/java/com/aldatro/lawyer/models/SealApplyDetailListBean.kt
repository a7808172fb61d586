/*
 * Immutable record of six non-null strings; the status, color and text fields are never
 * cross-checked.
 */
package com.aldatro.lawyer.models

data class SealApplyDetailListBean(
        val admin_nickname: String,
        val admin_note: String,
        val admin_verify_status: String,
        val admin_verify_status_color: String,
        val admin_verify_status_text: String,
        val admin_verify_time: String
)
