/*
 * Compose helpers: shortcuts for TransformOrigin corner and edge points, a check that a measured
 * size has area, plural strings read from the current context's resources, and conversions between
 * pixels, Dp and TextUnit using the current LocalDensity. The conversions read composition locals,
 * so they must run inside composition.
 */
package com.privario.sabretooth.ui.compose.util

import androidx.annotation.PluralsRes
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.TextUnit
import kotlin.math.roundToInt

/**
 * Origins are fractions of width and height, so (0, 0) is the top-left corner.
 */
val TransformOrigin.Companion.topLeft get() = TransformOrigin(0f, 0f)

val TransformOrigin.Companion.bottomRight get() = TransformOrigin(1f, 1f)

/**
 * Same point as BottomCenter in AnimationUtils.kt.
 */
val TransformOrigin.Companion.bottomCenter get() = TransformOrigin(0.5f, 1f)

val TransformOrigin.Companion.topRight get() = TransformOrigin(1f, 0f)

/**
 * Used to check if a screen element's layout area is visible
 */
val IntSize.isAreaVisible: Boolean get() = width > 0 && height > 0

/**
 * Plural resources wrapper for Compose
 */
@Composable
fun pluralResource(
    @PluralsRes id: Int,
    quantity: Int,
    vararg formatArgs: Any
): String = LocalContext.current.resources.getQuantityString(id, quantity, *formatArgs)

/**
 * The Float is taken as pixels and divided by density, so 30f at density 3 gives 10.dp.
 */
@Composable
@ReadOnlyComposable
fun Float.toDp(): Dp = with(LocalDensity.current) { this@toDp.toDp() }

@Composable
@ReadOnlyComposable
fun Int.toDp(): Dp = with(LocalDensity.current) { this@toDp.toDp() }

/**
 * Rounds the float pixel value to the nearest integer, so 2.dp at density 1.75 gives 3.5f and then
 * 4.
 */
@Composable
@ReadOnlyComposable
fun Dp.toIntPx(): Int = toPx().roundToInt()

@Composable
@ReadOnlyComposable
fun TextUnit.toIntPx(): Int = toPx().roundToInt()

@Composable
@ReadOnlyComposable
fun Dp.toPx(): Float = with(LocalDensity.current) { this@toPx.toPx() }

@Composable
@ReadOnlyComposable
fun TextUnit.toPx(): Float = with(LocalDensity.current) { this@toPx.toPx() }
