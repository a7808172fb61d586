/*
 * Pairs step_id with step_title; both must be non-null strings.
 */
package com.aldatro.lawyer.models

data class StepBean(
        val step_id: String,
        val step_title: String
)
