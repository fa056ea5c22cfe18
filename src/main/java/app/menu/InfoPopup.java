/*
 * Shows a profile screen where the player edits a nickname and picks one of fourteen avatars, then
 * saves both to DeviceInfo when OK is pressed. The constructor seeds nickname and
 * selectedAvatarName from DeviceInfo. The text-input and click callbacks change only those fields
 * and the highlight, so nothing is persisted until onConfirm. selectedAvatar, the one fully opaque
 * image, is shared by selectAvatar, onAvatarClicked and the tick action, which redraws the tick
 * over it every frame.
 */
package app.menu;

import ca.ActorUtils;
import ca.ButtonUtil;
import ca.Prefs;
import ca.WidgetFactory;

import calmeVo.Popup;
import calmeVo.Translator;

import data.DeviceInfo;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Action;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import screens.BaseScreen;

import com.badlogic.gdx.graphics.Color;

import com.badlogic.gdx.utils.Align;

public class InfoPopup extends BaseScreen {
    public String nickname = DeviceInfo.nickName;
    public String selectedAvatarName = DeviceInfo.avatar;

    public Image selectedAvatar;
    public Image tickIcon;

    public InfoPopup() {
        super("THÔNG TIN");
        Group nameField = WidgetFactory.createTextFieldDefault(nickname, panel.getX(Align.center), panel.getY(Align.center) + 135, Align.center, content);
        // The label is fetched as child index 2 of the text-field group, and onNameEntered reads
        // the typed text from it.
        Label nameLabel = ActorUtils.getLabel(nameField, 2);
        ButtonUtil.addTextInput(nameField, nameLabel, () -> onNameEntered(nameLabel), null, "Nhập Tên");

        Table grid = WidgetFactory.createEmptyGroup(Popup.screenWidth / 2, nameField.getY(Align.bottom) - 20, Align.top, Popup.screenWidth, 300, content);
        for (int i = 0; i < 14; i++) {
            String avatarName = "ava_" + i;
            Image avatar = WidgetFactory.createImage(avatarName);
            avatar.setName(avatarName);
            ButtonUtil.onClick(avatar, () -> onAvatarClicked(avatar, avatarName));
            grid.add(avatar).pad(25);
            // Starts a new table row after every seventh avatar, so i = 6 and i = 13 each end a
            // row of seven.
            if ((i + 1) % 7 == 0) grid.row();
            // Every avatar starts at half alpha. Only the one matching the saved DeviceInfo.avatar
            // is raised to full alpha and becomes selectedAvatar.
            setImageAlpha(avatar, 0.5f);
            if (DeviceInfo.avatar.equals(avatarName)) selectAvatar(avatar, avatarName);
        }

        tickIcon = WidgetFactory.createImageDefault("tick", grid);
        ActorUtils.scaleSize(tickIcon, 1.5f);
        tickIcon.setColor(Color.YELLOW);
        // keeps the tick mark on the currently selected avatar
        tickIcon.addAction(new Action() {
            // Returning false means the action never finishes, so it runs every frame and keeps
            // following the selected avatar after the table layout moves its cells.
            @Override public boolean act(float delta) {
                tickIcon.setPosition(selectedAvatar.getX(Align.center), selectedAvatar.getY(Align.center), Align.center);
                return false;
            }
        });

        WidgetFactory.createButton(Translator.translate("OK"), "btOrange", Popup.screenWidth / 2, panel.getY(Align.bottom), Align.center, 1.2f, 1.2f, content, () -> onConfirm());
    }

    private void onNameEntered(Label nameLabel) {
        // Colons are removed because the leaderboard stores each entry as name:money and splits it
        // on ':'.
        nickname = stripColons(nameLabel.getText().toString());
    }

    private void onAvatarClicked(Image avatar, String avatarName) {
        selectedAvatarName = avatar.getName();
        // The previous avatar goes back to half alpha. setImageAlpha ignores null when nothing was
        // selected before.
        setImageAlpha(selectedAvatar, 0.5f);
        selectAvatar(avatar, avatarName);
        if (tickIcon != null) {
            // Moves the tick at once instead of waiting for the next frame of its action.
            tickIcon.setPosition(selectedAvatar.getX(Align.center), selectedAvatar.getY(Align.center), Align.center);
        }
    }

    private void onConfirm() {
        // Only this path writes the chosen avatar and nickname to DeviceInfo.
        hide();
        DeviceInfo.setAvatar(selectedAvatarName);
        DeviceInfo.setNickName(nickname);
    }

    public static void show() {
        new InfoPopup();
    }

    public static void showIfNotRegistered() {
        // The flag defaults to true and is set to false before showing, so the popup opens on the
        // first call only, for as long as the preference is kept.
        if (Prefs.getBoolean("isRegister", true)) {
            Prefs.putBoolean("isRegister", false);
            show();
        }
    }

    /**
     * Returns the same string when it has no colon. Otherwise it rebuilds the string without any
     * ':' character, so "a:b:c" becomes "abc".
     */
    public static String stripColons(String name) {
        if (name.contains(":")) {
            String result = "";
            for (Character ch : name.toCharArray()) {
                if (!ch.toString().equals(":")) result += ch.toString();
            }
            return result;
        }
        return name;
    }

    /**
     * Null images are ignored.
     */
    public final void setImageAlpha(Image image, float value) {
        if (image != null) {
            image.getColor().a = value;
        }
    }

    /**
     * Does not dim the previously selected image; onAvatarClicked does that before calling here.
     */
    public final void selectAvatar(Image image, String name) {
        selectedAvatar = image;
        image.setName(name);
        setImageAlpha(selectedAvatar, 1);
    }
}
