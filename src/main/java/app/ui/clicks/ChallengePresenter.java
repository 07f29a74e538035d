package app.ui.clicks;

import app.ui.events.UserAction;

/**
 * Presenter of a payment challenge screen: the screen's click listeners hand the user's actions to
 * its {@link ActionHandler}.
 */
public class ChallengePresenter {

    /**
     * Handles the actions the user takes on the challenge screen.
     */
    public interface ActionHandler {
        void handleAction(UserAction action);
    }

    public final ActionHandler actionHandler;

    public ChallengePresenter(ActionHandler actionHandler) {
        this.actionHandler = actionHandler;
    }

    /**
     * Back leaves the challenge, which the handler gets as a cancel action.
     */
    public void onBackClick() {
        actionHandler.handleAction(UserAction.Cancel.INSTANCE);
    }
}
