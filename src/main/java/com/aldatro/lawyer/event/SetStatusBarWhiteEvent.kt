/*
 * Holds a single mutable Int field, named int, compared by value.
 */
package com.aldatro.lawyer.event

data class SetStatusBarWhiteEvent(
    var int: Int
)
