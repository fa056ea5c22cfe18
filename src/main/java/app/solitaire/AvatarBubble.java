/*
 * Builds a group holding an avatar image with a text image centered over it, and lets that text
 * image be swapped later while keeping the same size and center.
 */
package app.solitaire;

import ca.ActorUtils;
import ca.WidgetFactory;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;

import com.badlogic.gdx.scenes.scene2d.Group;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class AvatarBubble extends Group {
    public Image avatar, label;
    public Vector2 labelPos;

    /**
     * Adds itself to parent before placing, so placement can work against parent; the avatar's
     * scaled width and height are handed to place, and the avatar is then centered at half the
     * group's size.
     */
    public AvatarBubble(String text, float x, float y, int align, Group parent, float scale) {
        parent.addActor(this);

        ActorUtils.scaleSize(avatar = WidgetFactory.createImageDefault("boxAva", this), scale);
        ActorUtils.place(this, x, y, align, avatar.getWidth(), avatar.getHeight(), parent);
        avatar.setPosition(getWidth()/2, getHeight()/2, Align.center);

        // Stores the avatar's center so setLabelText can put each new label on the same point.
        labelPos = new Vector2(avatar.getX(Align.center), avatar.getY(Align.center));
        label = WidgetFactory.createImageAtSize(text, labelPos.x, labelPos.y, Align.center, this);
        label.setSize(avatar.getWidth(), avatar.getHeight());
        label.setPosition(labelPos.x, labelPos.y, Align.center);

        // labelScale must be set before scaling; as a field it is still 0 until here.
        labelScale = 0.8f;
        ActorUtils.scaleSize(label, labelScale);
    }



    public void setLabelText(String text) {
        ActorUtils.setImage(label, text);
        // Resets to the avatar size, scales, then positions, in the constructor's order, so each
        // swapped label gets the same size and center.
        label.setSize(avatar.getWidth(), avatar.getHeight());
        ActorUtils.scaleSize(label, labelScale);
        label.setPosition(labelPos.x, labelPos.y, Align.center);
    }

    public float labelScale;
}
