/*
 * Pairs two mutable Strings, id and title; equality requires both to match.
 */
package com.aldatro.lawyer.event

data class SelectLitigantTypeEvent(
    var id: String,
    var title: String
)
