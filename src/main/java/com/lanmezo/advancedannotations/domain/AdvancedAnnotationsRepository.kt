/*
 * Supplies the drawable resource settings as one list, emitted once.
 */
package com.lanmezo.advancedannotations.domain

import com.lanmezo.advancedannotations.domain.settings.Setting
import io.reactivex.rxjava3.core.Single

internal interface AdvancedAnnotationsRepository {
    fun fetchSettings(): Single<List<Setting>>
}
