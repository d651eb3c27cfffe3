/*
 * Fetches annotation settings from the configured URL and maps the decoded entities to domain
 * Setting objects. With no URL set, it returns an empty list and makes no request. Any entry that
 * lacks a required field becomes pointerSetting.
 */
package com.lanmezo.advancedannotations.data

import com.lanmezo.advancedannotations.AdvancedAnnotationsAPI
import com.lanmezo.advancedannotations.domain.AdvancedAnnotationsRepository
import com.lanmezo.advancedannotations.domain.settings.Setting
import com.lanmezo.advancedannotations.domain.settings.pointerSetting
import io.reactivex.rxjava3.core.Single

internal class AdvancedAnnotationsRepositoryImpl(
    private val api: API,
    private val settingsUrl: AdvancedAnnotationsAPI.AdvancedAnnotationsSettingsUrl
) : AdvancedAnnotationsRepository {

    override fun fetchSettings(): Single<List<Setting>> =
        settingsUrl.url
            ?.let { url ->
                api.fetchSettings(url)
                    .map { settings -> mapToDomain(settings) }
            }
            ?: Single.fromCallable { emptyList<Setting>() }
}

private fun mapToDomain(entity: AnnotationSettingsEntity): List<Setting> =
    entity.settings.map { param -> mapToDomain(param) }

private fun mapToDomain(entity: SettingEntity): Setting {
    val svgs = entity.svgs
    val pcx = entity.pcx
    val pcy = entity.pcy
    val width = entity.width
    val height = entity.height
    // Only period may be null; if svgs, pcx, pcy, width or height is missing, the entry becomes
    // pointerSetting. Positions are divided by 100, so a pcx of 50 becomes 0.5.
    return if (svgs == null || pcx == null || pcy == null || width == null || height == null) pointerSetting else
        Setting(
            svgs.map { svg -> mapToDomain(svg) },
            pcx / 100f,
            pcy / 100f,
            width,
            height,
            entity.period
        )
}

private fun mapToDomain(svg: String): Setting.SVG = Setting.SVG(svg)
