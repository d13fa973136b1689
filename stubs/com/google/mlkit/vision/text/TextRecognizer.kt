package com.google.mlkit.vision.text

import com.google.mlkit.vision.interfaces.Detector

/** Stands in for ML Kit's TextRecognizer: a detector of the text in a frame. */
interface TextRecognizer : Detector<Text>
