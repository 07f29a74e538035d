/*
 * Sends a Proceed action to the presenter's action handler on each tap; unlike the verify
 * listener, it leaves the clicked view clickable.
 */
package app.ui.clicks;

import android.view.View;

import app.ui.events.UserAction;

public final class ProceedClickListener implements View.OnClickListener {

    public final ChallengePresenter challengePresenter;

    public ProceedClickListener(ChallengePresenter challengePresenter) {
        this.challengePresenter = challengePresenter;
    }

    @Override
    public final void onClick(View view) {
        challengePresenter.actionHandler.handleAction(UserAction.Proceed.INSTANCE);
    }
}
