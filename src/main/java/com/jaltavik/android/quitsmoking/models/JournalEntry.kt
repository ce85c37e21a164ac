/*
 * ObjectBox entity for one journal check-in: whether and how much was smoked, money spent, desire
 * strength and cravings count.
 */
package com.jaltavik.android.quitsmoking.models

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id

import java.util.Date

/**
 * Every property has a default, so an entry can be built with no arguments; id 0 lets ObjectBox
 * assign one on put.
 */
@Entity
data class JournalEntry constructor(
        @Id
        var id: Long = 0,

        var entryDate: Date = Date(),
        var smokedSinceLastEntry: Boolean = false,
        var moneySpent: Double = 0.0,
        var desireStrength: Double = 5.0,
        var cravingsCount: Int = 0,
        var notes: String = "",
        var amountSmoked: Int = 0
)
