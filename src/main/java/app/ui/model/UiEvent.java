package app.ui.model;

/**
 * An event of a payment challenge screen that an {@link app.ui.events.EventHandler} handles.
 */
public interface UiEvent {
}
