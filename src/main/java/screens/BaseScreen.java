/*
 * Extends Popup with the boxPopup frame, then adds a translated title and a close button to
 * content. Subclasses place their own widgets in the same panel and content.
 */
package screens;

import ca.ButtonUtil;
import ca.WidgetFactory;

import calmeVo.Popup;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;

/**
 * A popup on the common "boxPopup" frame with a translated title and a close button.
 */
public class BaseScreen extends Popup {
    public Image closeButton;

    public BaseScreen(String title) {
        super("boxPopup");
        WidgetFactory.createLocalizedPlainLabel(title, Color.WHITE, 1.6f, panel.getX(Align.center), panel.getY(Align.top) - 45, Align.center, panel.getWidth() - 200, 70, content);
        // Anchored by its top-right corner, 15 in from the panel's top-right corner.
        closeButton = WidgetFactory.createImageAtSize("btX", panel.getX(Align.right) - 15, panel.getY(Align.top) - 15, Align.topRight, content);
        ButtonUtil.onClick(closeButton, () -> hide());
    }
}
