/*
 * Holds one mutable Int position; the generated equals, hashCode and copy use it alone.
 */
package com.aldatro.lawyer.event

data class CustomerGroupEditEvent(
    var position: Int
)
