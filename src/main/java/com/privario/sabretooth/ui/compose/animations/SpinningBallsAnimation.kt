/*
 * Draws a loading indicator made of two yellow circles that slide toward each other across a gap
 * and back again, driven by one shared progress value. The overload without a visibility flag runs
 * the motion. The second overload wraps it in AnimatedVisibility so it enters and exits as its
 * visible flag changes. The third crossfades between that indicator and content supplied by the
 * caller. Each wrapper delegates to the next simpler overload, so all motion comes from the
 * innermost one.
 */
package com.privario.sabretooth.ui.compose.animations

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.Crossfade
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkOut
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.dp

import com.privario.sabretooth.ui.R
import com.privario.sabretooth.ui.compose.util.SmoothEasing

/**
 * Starts at 30% alpha, and a damping ratio well above 1 makes the spring settle without overshoot.
 */
@ExperimentalAnimationApi
private val DEFAULT_ENTER_TRANSITION = fadeIn(initialAlpha = 0.3f, animationSpec = spring(dampingRatio = 7f))

@ExperimentalAnimationApi
@Composable
private fun PreviewSpinningBalls() {
    SpinningBallsAnimation(visible = true)
}

/**
 * Clips to a circle filled with the yellow color at 80% alpha; the caller's modifier sets the size
 * and position.
 */
@Composable
private fun SpinningBall(modifier: Modifier) {
    Box(
        modifier = modifier
            .clip(CircleShape)
            .background(color = colorResource(id = R.color.privario_yellow_80).copy(alpha = 0.8f))
    )
}

@Composable
fun SpinningBallsAnimation(modifier: Modifier = Modifier) {
    // The ball diameter also sets the spacer width and scales how far each ball travels.
    val size = dimensionResource(id = R.dimen.progress_diameter_medium)

    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Top
    ) {
        // remember keeps one Animatable across recompositions, and keying the effect on it starts
        // the loop only once.
        val track = remember { Animatable(0f) }
        LaunchedEffect(track) {
            // This call does not return while composed: Reverse runs 0 to 1 in 1000 ms and then
            // back, so one full cycle takes 2 s.
            track.animateTo(
                targetValue = 1f,
                animationSpec = infiniteRepeatable(
                    tween(durationMillis = 1000, easing = SmoothEasing),
                    repeatMode = RepeatMode.Reverse
                )
            )
        }

        // Both balls move towards each other, crossing the spacer between them
        val offset = track.value * size.value * 2

        // With a 24 dp diameter the offset peaks at 48 dp, so the balls (at 0 and 48 dp) trade
        // places at the peak.
        SpinningBall(
            modifier = Modifier
                .size(size)
                .offset(x = offset.dp)
        )

        // The offsets do not change layout, so the Row stays three diameters wide.
        Spacer(modifier = Modifier.size(size))

        SpinningBall(
            modifier = Modifier
                .size(size)
                .offset(x = -offset.dp)
        )
    }
}

/**
 * The default exit shrinks and fades the indicator at the same time.
 */
@ExperimentalAnimationApi
@Composable
fun SpinningBallsAnimation(
    modifier: Modifier = Modifier,
    visible: Boolean,
    enterTransition: EnterTransition = DEFAULT_ENTER_TRANSITION,
    exitTransition: ExitTransition = shrinkOut() + fadeOut(),
) {
    AnimatedVisibility(
        visible = visible,
        enter = enterTransition,
        exit = exitTransition,
    ) {
        SpinningBallsAnimation(modifier = modifier)
    }
}

@ExperimentalAnimationApi
@Composable
fun SpinningBallsAnimation(
    modifier: Modifier = Modifier,
    visible: Boolean,
    enterTransition: EnterTransition = DEFAULT_ENTER_TRANSITION,
    exitTransition: ExitTransition = shrinkOut() + fadeOut(),
    nextView: @Composable () -> Unit,
) {
    Crossfade(
        targetState = visible,
        animationSpec = spring(dampingRatio = 4f)
    ) { isProgress ->
        if (isProgress) {
            // During the crossfade this reads the current visible, so the exit transition can play
            // while the indicator fades out.
            SpinningBallsAnimation(modifier, visible, enterTransition, exitTransition)
        } else {
            nextView()
        }
    }
}
