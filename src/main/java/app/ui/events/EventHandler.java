package app.ui.events;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;

import app.ui.model.UiEvent;

/**
 * An event handler used to process {@link UiEvent}s.
 */
public interface EventHandler {

    /**
     * Handles a {@link UiEvent}
     * @param event the {@code UiEvent} to handle
     */
    void handle(@NotNull UiEvent event);

    /**
     * A factory for creating {@link EventHandler}s
     */
    interface HandlerFactory extends Serializable {

        /**
         * Creates an {@link EventHandler}
         * @return an {@code EventHandler}
         */
        @NotNull
        EventHandler create(@NotNull String directoryServerId);
    }
}
