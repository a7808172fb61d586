/*
 * Immutable record describing one file; every field, size included, is a string.
 */
package com.aldatro.lawyer.models

data class ProcessFileBean(
    val create_time: String,
    val file_path: String,
    val file_size: String,
    val file_title: String,
    val file_type: String
)
