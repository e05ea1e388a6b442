package com.taldano.companion.DragableView;

/**
 * Callbacks for the state changes of a draggable view.
 */
public interface DraggableListener {
    void onMaximized();

    void onMinimized();

    /**
     * Separate close callbacks let listeners react to the exit side.
     */
    void onClosedToLeft();

    void onClosedToRight();
}
