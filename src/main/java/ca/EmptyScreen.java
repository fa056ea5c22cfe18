package ca;

import calmeVo.Popup;

/**
 * A Popup whose only change is the empty fadeIn override.
 */
public class EmptyScreen extends Popup {
    @Override
    public void fadeIn() {
        // shown without a fade-in
    }
}
