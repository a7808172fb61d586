/*
 * Declares an empty class whose instances differ only by their type.
 */
package com.aldatro.lawyer.event

class AddLitigantSuccessEvent
