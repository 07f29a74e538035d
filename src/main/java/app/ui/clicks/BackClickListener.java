/*
 * Forwards every tap on the view it is attached to straight to the presenter's back handler,
 * passing no view data along.
 */
package app.ui.clicks;

import android.view.View;

public final class BackClickListener implements View.OnClickListener {

    public final ChallengePresenter challengePresenter;

    public BackClickListener(ChallengePresenter challengePresenter) {
        this.challengePresenter = challengePresenter;
    }

    @Override
    public final void onClick(View view) {
        challengePresenter.onBackClick();
    }
}
