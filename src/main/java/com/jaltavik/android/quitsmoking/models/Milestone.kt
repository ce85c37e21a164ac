/*
 * ObjectBox entity for a milestone that counts as completed once a completion date is set.
 */
package com.jaltavik.android.quitsmoking.models

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id

import java.util.Date

@Entity
data class Milestone(
        @Id
        var id: Long = 0L,
        var title: String = "",
        var detail: String = "",
        var notes: String = "",
        var dateCompleted: Date? = null
) {
    /**
     * Recomputed on each read from dateCompleted, so it cannot disagree with that date.
     */
    val isCompleted: Boolean
        get() = dateCompleted != null
}
