package screens;

import ca.ButtonUtil;
import ca.WidgetFactory;

import calmeVo.Popup;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

/**
 * A popup on the common "boxPopup" frame with a translated title and a close button.
 */
public class BaseScreen extends Popup {
    public Image closeButton;

    public BaseScreen(String title) {
        super("boxPopup");
        WidgetFactory.createLocalizedPlainLabel(title, Color.WHITE, 1.6f, panel.getX(1), panel.getY(2) - 45, 1, panel.getWidth() - 200, 70, content);
        closeButton = WidgetFactory.createImageAtSize("btX", panel.getX(16) - 15, panel.getY(2) - 15, 18, content);
        ButtonUtil.onClick(closeButton, () -> hide());
    }
}
