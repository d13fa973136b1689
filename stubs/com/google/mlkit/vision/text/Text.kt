package com.google.mlkit.vision.text

/** Stands in for ML Kit's Text: the recognised text of a frame, as blocks of lines. */
class Text(val textBlocks: List<TextBlock>) {
    class TextBlock(val lines: List<Line>)

    class Line(val text: String)
}
