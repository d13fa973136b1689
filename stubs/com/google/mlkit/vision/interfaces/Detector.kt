package com.google.mlkit.vision.interfaces

import java.awt.image.BufferedImage
import java.io.Closeable

/**
 * Stands in for ML Kit's Detector (ML Kit needs Android's native libraries): reads one camera
 * frame, decoded from the stand-in camera's image file, into a result.
 */
interface Detector<T> : Closeable {
    fun detect(frame: BufferedImage): T
}
