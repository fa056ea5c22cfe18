/*
 * Builds a dialog on the BaseScreen frame, with a wrapped message under the title and one or two
 * buttons along the bottom. The two-button form puts an orange button 200 left of centre and a
 * green one 200 right of it; the one-button form centres a single green button. Every button
 * reaches its action through createButton.
 */
package dialog;

import ca.ActorUtils;
import ca.ButtonUtil;
import ca.WidgetFactory;

import calmeVo.Translator;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import screens.BaseScreen;

/**
 * A titled question with one or two buttons. Every button hides the dialog, then runs its action
 * (when it has one) on the next frame. Texts are translated here.
 */
public class ConfirmDialog extends BaseScreen {
    public ConfirmDialog(String title, String message, String leftText, String rightText, Runnable onLeft, Runnable onRight) {
        this(title, message, leftText, rightText, onLeft, onRight, null);
    }

    // onClose runs when the dialog is closed with its close button.
    public ConfirmDialog(String title, String message, String leftText, String rightText, Runnable onLeft, Runnable onRight, Runnable onClose) {
        super(title);
        setMessage(message);
        createButton(leftText, "btOrange", -200, onLeft);
        createButton(rightText, "btGreen", 200, onRight);
        // The close button already hides the dialog through BaseScreen. This adds a second
        // listener, so the same tap also runs onClose, directly and not posted.
        if (onClose != null) ButtonUtil.onClick(closeButton, onClose);
    }

    public ConfirmDialog(String title, String message, String okText, Runnable onOk) {
        super(title);
        setMessage(message);
        createButton(okText, "btGreen", 0, onOk);
    }

    private void createButton(String text, String background, float deltaX, Runnable action) {
        WidgetFactory.createButton(Translator.translate(text), background, screenWidth / 2 + deltaX, panel.getY(Align.bottom) + 40, Align.bottom, 1.1f, 1.1f, content, () -> {
            hide();
            // Posting lets hide complete before the action runs, so an action that opens another
            // popup finds this one already gone.
            if (action != null) ActorUtils.post(action);
        });
    }

    private void setMessage(String message) {
        // Created empty and filled afterwards with wrap on: 120 narrower than the panel, 300 high,
        // hanging from 110 below the panel's top.
        Label label = WidgetFactory.createLabelTyped("", Align.center, Color.WHITE, 1.3f, panel.getX(Align.center), panel.getY(Align.top) - 110, Align.top, panel.getWidth() - 120, 300, content);
        ActorUtils.setWrappedText(label, Translator.translate(message));
    }
}
