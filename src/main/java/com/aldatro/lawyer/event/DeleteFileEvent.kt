/*
 * Carries a single mutable Int position, compared by value as a data class.
 */
package com.aldatro.lawyer.event

data class DeleteFileEvent(
    var position: Int
)
