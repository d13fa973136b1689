/*
 * Supplies a CameraX LifecycleCameraController built on the activity's context; since the provider
 * has no scope, each injection point gets a new controller.
 */
package io.ralbevex.foodless.dagger.modules

import android.content.Context
import androidx.camera.view.LifecycleCameraController
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.components.ActivityComponent
import dagger.hilt.android.qualifiers.ActivityContext

@Module
@InstallIn(ActivityComponent::class)
object CameraModule {

    @Provides
    fun provideCameraLifecycleCameraController(@ActivityContext context: Context): LifecycleCameraController {
        return LifecycleCameraController(context)
    }
}
