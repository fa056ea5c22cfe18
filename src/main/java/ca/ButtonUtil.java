/*
 * Turns actors into buttons and text fields. onClick makes an actor touchable and attaches a click
 * listener that plays the click sound before running the action. addTextInput builds on onClick to
 * open the platform's text prompt and write the answer back into a label.
 */
package ca;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import calmeVo.Sound;
import calmeVo.Translator;

public class ButtonUtil {
    // A tap plays the click sound, then runs the action.
    public static void onClick(Actor actor, final Runnable action) {
        // Set explicitly, so the listener receives touches even on an actor that had been made
        // untouchable.
        actor.setTouchable(Touchable.enabled);
        actor.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Sound.playClick();
                action.run();
            }
        });
    }

    /**
     * A tap on the field asks the platform for a text; OK writes it into the label and runs
     * onDone, cancel runs onCancel when there is one.
     */
    public static void addTextInput(Group field, final Label label, final Runnable onDone, final Runnable onCancel, String hint) {
        // The prompt's title and hint are both the translated hint, and it opens prefilled with
        // the label's current text.
        onClick(field, () -> Gdx.input.getTextInput(new Input.TextInputListener() {
            @Override
            public void input(String text) {
                // The label is set before onDone runs, so onDone reads the new text; onDone must
                // not be null, unlike onCancel.
                label.setText(text);
                onDone.run();
            }

            @Override
            public void canceled() {
                if (onCancel != null) onCancel.run();
            }
        }, Translator.translate(hint), label.getText().toString(), Translator.translate(hint)));
    }
}
