package androidx.camera.core

/** Stands in for CameraX's ImageCaptureException: a picture could not be taken or saved. */
class ImageCaptureException(message: String, cause: Throwable? = null) : Exception(message, cause)
