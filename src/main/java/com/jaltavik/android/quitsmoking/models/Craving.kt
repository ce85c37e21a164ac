/*
 * ObjectBox entity for one logged craving: its strength, context notes, time and an optional
 * location.
 */
package com.jaltavik.android.quitsmoking.models

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id

import java.util.Date

@Entity
data class Craving(
        @Id
        var id: Long = 0,

        var desireStrength: Double = 5.0,
        var feel: String = "",
        var doing: String = "",
        var with: String = "",
        var notes: String = "",
        var date: Date = Date(),
        var locationLatitude: Double? = null,
        var locationLongitude: Double? = null
)
