package androidx.glance.material

import androidx.compose.material.Colors
import androidx.compose.material.primarySurface
import androidx.compose.ui.graphics.Color
import androidx.glance.color.ColorProviders
import androidx.glance.color.ColorProvider
import androidx.glance.color.colorProviders
import androidx.glance.unit.ColorProvider

/**
 * Conspicuous placeholder for Material 3 roles that Material 2 Colors has no value for, so an
 * unmapped role used by a widget stands out instead of silently matching a real color.
 */
private val ColorNotDefined = Color.Magenta

/**
 * A convenience function to create custom [ColorProviders], defining the supported dynamic colors
 * for Glance, based on Material 2 theme colors for light and dark mode.
 *
 * Note that since Material 2 theme does not support some color roles that Material 3 does, via
 * this function some colors will by default be [ColorNotDefined]. If you need to override it,
 * please use `ColorProviders` custom factory function.
 */
public fun ColorProviders(
    light: Colors,
    dark: Colors
): ColorProviders {
    // Only add those colors that are defined in both light and dark themes
    val background = ColorProvider(light.background, dark.background)
    // Each role pairs the light value with the dark value of the same role, so one provider
    // resolves per the current night mode.
    val onBackground= ColorProvider(light.onBackground, dark.onBackground)
    val primary = ColorProvider(light.primary, dark.primary)
    val onPrimary = ColorProvider(light.onPrimary, dark.onPrimary)
    // Surface is taken from primarySurface rather than surface, so it follows the theme's light or
    // dark primary-surface choice for each mode.
    val primarySurface = ColorProvider(light.primarySurface, dark.primarySurface)
    val onSurface = ColorProvider(light.onSurface, dark.onSurface)
    val secondary = ColorProvider(light.secondary, dark.secondary)
    val onSecondary = ColorProvider(light.onSecondary, dark.onSecondary)
    val error = ColorProvider(light.error, dark.error)
    val onError = ColorProvider(light.onError, dark.onError)

    // Roles without a Material 2 counterpart get ColorNotDefined in both modes; widgetBackground
    // reuses background because Material 2 has no separate widget background role.
    return colorProviders(
        primary = primary,
        onPrimary = onPrimary,
        primaryContainer = ColorProvider(ColorNotDefined, ColorNotDefined),
        onPrimaryContainer = ColorProvider(ColorNotDefined, ColorNotDefined),
        secondary = secondary,
        onSecondary = onSecondary,
        secondaryContainer = ColorProvider(ColorNotDefined, ColorNotDefined),
        onSecondaryContainer = ColorProvider(ColorNotDefined, ColorNotDefined),
        tertiary = ColorProvider(ColorNotDefined, ColorNotDefined),
        onTertiary = ColorProvider(ColorNotDefined, ColorNotDefined),
        tertiaryContainer = ColorProvider(ColorNotDefined, ColorNotDefined),
        onTertiaryContainer = ColorProvider(ColorNotDefined, ColorNotDefined),
        error = error,
        errorContainer = ColorProvider(ColorNotDefined, ColorNotDefined),
        onError = onError,
        onErrorContainer = ColorProvider(ColorNotDefined, ColorNotDefined),
        background = background,
        onBackground = onBackground,
        surface = primarySurface,
        onSurface = onSurface,
        surfaceVariant = ColorProvider(ColorNotDefined, ColorNotDefined),
        onSurfaceVariant = ColorProvider(ColorNotDefined, ColorNotDefined),
        outline = ColorProvider(ColorNotDefined, ColorNotDefined),
        inverseOnSurface = ColorProvider(ColorNotDefined, ColorNotDefined),
        inverseSurface = ColorProvider(ColorNotDefined, ColorNotDefined),
        inversePrimary = ColorProvider(ColorNotDefined, ColorNotDefined),
        widgetBackground = background,
    )
}

/**
 * A convenience function to create custom [ColorProviders], defining the supported dynamic colors
 * for Glance, based on Material 2 theme colors. Suitable when you want to have same colors
 * for both light and dark modes;
 *
 * Note that since Material 2 theme does not support some color roles that Material 3 does, via
 * this function some colors will by default be [ColorNotDefined]. If you need to override it,
 * please use `ColorProviders` custom factory function.
 */
public fun ColorProviders(
    colors: Colors
): ColorProviders {
    // Only add those colors that are defined
    val background = ColorProvider(colors.background)
    // Single-color providers return the same value in light and dark mode.
    val onBackground = ColorProvider(colors.onBackground)
    val primary = ColorProvider(colors.primary)
    val onPrimary = ColorProvider(colors.onPrimary)
    val primarySurface = ColorProvider(colors.primarySurface)
    val onSurface = ColorProvider(colors.onSurface)
    val secondary = ColorProvider(colors.secondary)
    val onSecondary = ColorProvider(colors.onSecondary)
    val error = ColorProvider(colors.error)
    val onError = ColorProvider(colors.onError)

    // Same mapping as the light/dark overload, so the two variants differ only in whether a role
    // changes with night mode.
    return colorProviders(
        primary = primary,
        onPrimary = onPrimary,
        primaryContainer = ColorProvider(ColorNotDefined, ColorNotDefined),
        onPrimaryContainer = ColorProvider(ColorNotDefined, ColorNotDefined),
        secondary = secondary,
        onSecondary = onSecondary,
        secondaryContainer = ColorProvider(ColorNotDefined, ColorNotDefined),
        onSecondaryContainer = ColorProvider(ColorNotDefined, ColorNotDefined),
        tertiary = ColorProvider(ColorNotDefined, ColorNotDefined),
        onTertiary = ColorProvider(ColorNotDefined, ColorNotDefined),
        tertiaryContainer = ColorProvider(ColorNotDefined, ColorNotDefined),
        onTertiaryContainer = ColorProvider(ColorNotDefined, ColorNotDefined),
        error = error,
        errorContainer = ColorProvider(ColorNotDefined, ColorNotDefined),
        onError = onError,
        onErrorContainer = ColorProvider(ColorNotDefined, ColorNotDefined),
        background = background,
        onBackground = onBackground,
        surface = primarySurface,
        onSurface = onSurface,
        surfaceVariant = ColorProvider(ColorNotDefined, ColorNotDefined),
        onSurfaceVariant = ColorProvider(ColorNotDefined, ColorNotDefined),
        outline = ColorProvider(ColorNotDefined, ColorNotDefined),
        inverseOnSurface = ColorProvider(ColorNotDefined, ColorNotDefined),
        inverseSurface = ColorProvider(ColorNotDefined, ColorNotDefined),
        inversePrimary = ColorProvider(ColorNotDefined, ColorNotDefined),
        widgetBackground = background,
    )
}
