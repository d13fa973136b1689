package com.dalbera.compose.buttontogglegroup

/**
 * Enum is used to set the position of the [androidx.compose.ui.graphics.vector.ImageVector] inside the [ToggleButtonItem] element.
 * */
enum class IconPosition {
    /**
     * Sets the [androidx.compose.ui.graphics.vector.ImageVector] inside the button to be positioned on the start side of the button.
     * */
    Start,

    /**
     * Sets the [androidx.compose.ui.graphics.vector.ImageVector] to be positioned on the top side of the button.
     * */
    Top,

    /**
     * Sets the [androidx.compose.ui.graphics.vector.ImageVector] to be positioned on the end side of the button.
     * */
    End,

    /**
     * Sets the [androidx.compose.ui.graphics.vector.ImageVector] to be positioned on the bottom side of the button.
     * */
    Bottom
}
