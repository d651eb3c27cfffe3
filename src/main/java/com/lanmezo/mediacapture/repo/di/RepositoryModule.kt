/*
 * Supplies the capture repository and its parts. Context and MediaRepository are not provided
 * here, so they must come from the component's dependencies. No binding is scoped, so every
 * injection gets fresh instances, including a new Preview.
 */
package com.lanmezo.mediacapture.repo.di

import android.content.ContentResolver
import android.content.Context
import androidx.camera.core.CameraSelector
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat
import com.lanmezo.mediacapture.repo.MediaCaptureRepository
import com.lanmezo.mediacapture.repo.MediaCaptureRepositoryImpl
import com.lanmezo.mediacapture.repo.converter.VideoConverter
import com.lanmezo.mediacapture.repo.converter.VideoConverterImpl
import com.lanmezo.pratik.repositories.media.MediaRepository
import dagger.Module
import dagger.Provides
import java.io.File
import java.util.concurrent.Executor
import javax.inject.Named
import kotlinx.coroutines.Dispatchers

@Module
class RepositoryModule {
    @Provides
    fun getContentResolver(context: Context): ContentResolver = context.contentResolver

    /**
     * The main-thread executor, so work handed to it runs on the UI thread.
     */
    @Provides
    fun providesExecutor(context: Context): Executor = ContextCompat.getMainExecutor(context)

    /**
     * The two File bindings share a type, so the names keep them apart: the app's cache directory,
     * which the system may clear, and its private files directory.
     */
    @Provides
    @Named("cacheDir")
    fun getCacheDir(context: Context): File = context.cacheDir

    @Provides
    @Named("storageDir")
    fun getStorageDir(context: Context): File = context.filesDir

    @Provides
    fun getVideoConverter(context: Context): VideoConverter = VideoConverterImpl(context)

    /**
     * Passes the pending camera provider future rather than a ready provider. It also fixes the
     * back camera as the lens and IO as the dispatcher for the repository's background work.
     */
    @Provides
    fun getMediaCaptureRepository(
        mediaRepository: MediaRepository,
        contentResolver: ContentResolver,
        context: Context,
        executor: Executor,
        @Named("cacheDir") cacheDir: File,
        @Named("storageDir") storageDir: File,
        videoConverter: VideoConverter
    ): MediaCaptureRepository = MediaCaptureRepositoryImpl(
        mediaRepository,
        Dispatchers.IO,
        ProcessCameraProvider.getInstance(context),
        CameraSelector.DEFAULT_BACK_CAMERA,
        Preview.Builder().build(),
        contentResolver,
        executor,
        cacheDir,
        storageDir,
        videoConverter
    )
}
