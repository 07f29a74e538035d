package app.ui.events;

/**
 * An action the user takes on a payment challenge screen.
 */
public abstract class UserAction {

    private UserAction() {
    }

    /** The user submits the challenge for verification. */
    public static final class Verify extends UserAction {
        public static final Verify INSTANCE = new Verify();

        private Verify() {
        }
    }

    /** The user proceeds past the challenge. */
    public static final class Proceed extends UserAction {
        public static final Proceed INSTANCE = new Proceed();

        private Proceed() {
        }
    }

    /** The user leaves the challenge. */
    public static final class Cancel extends UserAction {
        public static final Cancel INSTANCE = new Cancel();

        private Cancel() {
        }
    }
}
