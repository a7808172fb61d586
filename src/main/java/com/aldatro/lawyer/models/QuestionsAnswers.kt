/*
 * Mutable question entry built from profile, content and type.
 */
package com.aldatro.lawyer.models

class QuestionsAnswers(profile: String, content: String, type: String) {
    /**
     * The constructor does not set this; it stays empty until assigned, as does create_time.
     */
    var questions_id = ""
    var profile = ""
    var content = ""
    var create_time = ""
    var type = ""

    init {
        this.profile = profile
        this.content = content
        this.type = type
    }

}
