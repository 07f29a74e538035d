/*
 * On a tap, turns off clickability of the given button when one was supplied, then passes a Verify
 * action to the presenter's action handler. A null button skips only the disabling step, and the
 * action is still dispatched. Nothing in this class makes the button clickable again.
 */
package app.ui.clicks;

import android.view.View;

import com.stripe.android.stripe3ds2.views.ThreeDS2Button;

import app.ui.events.UserAction;

public final class DisableButtonClickListener implements View.OnClickListener {

    public final ChallengePresenter challengePresenter;
    public final ThreeDS2Button threeDS2Button;

    public DisableButtonClickListener(
        ChallengePresenter challengePresenter,
        ThreeDS2Button threeDS2Button
    ) {
        this.challengePresenter = challengePresenter;
        this.threeDS2Button = threeDS2Button;
    }

    @Override
    public final void onClick(View view) {
        // Prevent repeated clicks while the action is being handled
        if (threeDS2Button != null) {
            threeDS2Button.setClickable(false);
        }
        challengePresenter.actionHandler.handleAction(UserAction.Verify.INSTANCE);
    }
}
