/*
 * Shows a settings screen with a sound switch and a choice of four card backs. The chosen back
 * index is kept in a static field and in Prefs under "back", so it carries over to the next
 * opening. The button shown in white is tracked in selectedCardBackButton and swapped by
 * selectCardBack.
 */
package app.menu;

import ca.ActorUtils;
import ca.ButtonUtil;
import ca.Prefs;
import ca.WidgetFactory;

import calmeVo.Sound;

import com.badlogic.gdx.scenes.scene2d.Actor;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

import screens.BaseScreen;

import com.badlogic.gdx.graphics.Color;

import com.badlogic.gdx.utils.Align;

public class SettingsPopup extends BaseScreen {
    public static int selectedCardBack = Prefs.getInt("back", 0);
    public Image selectedCardBackButton;

    public SettingsPopup() {
        super("CÀI ĐẶT");

        final Actor soundLabel = WidgetFactory.createLocalizedLabel("ÂM THANH", Align.left, Color.WHITE, 1.3f, panel.getX(Align.left) + 80, panel.getY(Align.center) + 75, Align.left, 260, 110, content);
        // The button image comes from the current sound setting, so it shows the saved state when
        // the screen opens.
        final Image soundButton = WidgetFactory.createImageAtSize(Sound.getButtonState(Sound.SoundSetting.sound), soundLabel.getX(Align.right) + 248, soundLabel.getY(Align.center), Align.left, content);
        ButtonUtil.onClick(soundButton, () -> {
            toggleSound(soundButton);
        });

        final Actor backLabel = WidgetFactory.createLocalizedLabel("LOẠI BÀI", Align.left, Color.WHITE, 1.3f, soundLabel.getX(Align.center), soundLabel.getY(Align.bottom) - 60, Align.top, soundLabel.getWidth(), soundLabel.getHeight(), content);

        for (int i = 0; i < 4; i++) {
            final int index = i;
            // Buttons "back_0" to "back_3" are placed 145 units apart to the right of the label.
            Image backButton = WidgetFactory.createImageAtSize("back_" + i, backLabel.getX(Align.right) + i * 145, backLabel.getY(Align.center), Align.left, content);
            ActorUtils.scaleSize(backButton, 0.85f);
            // Only the button matching the saved index starts white and becomes
            // selectedCardBackButton; the rest are gray.
            if (selectedCardBack == index) {
                selectedCardBackButton = backButton;
                backButton.setColor(Color.WHITE);
            } else {
                backButton.setColor(Color.GRAY);
            }

            ButtonUtil.onClick(backButton, () -> {
                selectCardBack(backButton, index);
            });
        }
    }

    private void selectCardBack(Image button, int index) {
        // Greys the previous choice before highlighting the new one, then saves the index so that
        // the static field and Prefs agree.
        selectedCardBackButton.setColor(Color.GRAY);
        selectedCardBackButton = button;
        button.setColor(Color.WHITE);
        selectedCardBack = index;
        Prefs.putInt("back", index);
    }

    public static void show() {
        new SettingsPopup();
    }

    // The one sound setting shown turns the music off and on with the sound effects.
    public static void toggleSound(Image soundButton) {
        Sound.toggleSetting(soundButton, Sound.SoundSetting.sound);
        Sound.toggleSetting(soundButton, Sound.SoundSetting.music);
    }
}
