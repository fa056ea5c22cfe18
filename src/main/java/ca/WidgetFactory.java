/*
 * Builds scene2d widgets and adds them to a parent in one call. Nearly every builder creates an
 * actor and hands it with position, alignment anchor, size and parent to ActorUtils.place. Image
 * builders take regions from Assets by name, usually at the texture's own size from
 * ActorUtils.textureWidth and textureHeight, and label builders funnel into createLabel with
 * Fonts.font unless a font is given. Text fields, buttons and titled boxes nest images and labels
 * in a Group, placing each child from siblings already placed.
 */
package ca;

import com.badlogic.gdx.graphics.g2d.BitmapFont;

import calmeVo.Fonts;
import calmeVo.Translator;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

import com.badlogic.gdx.utils.Align;

public class WidgetFactory {
    public static Group createTextField(String text, float x, float y, int align, int w, int h, Group parent){
        Group field = createGroup(x, y, align, w, h, parent);
        Actor bg;
        // A positive w gives a plain white w by h background at the field's bottom-left; otherwise
        // the tfbg texture sits centred on the field's origin at its own size, which is the case
        // createTextFieldDefault always takes.
        if (w > 0){
            bg = createRegionImage(createBlankTexture(w, h), 0, 0, Align.bottomLeft, w, h, field);
        } else bg = createImageAtSize("tfbg", 0, 0, Align.center, field);
        // The edit icon's right edge sits 5 left of the background's right edge, vertically
        // centred on it, so it lies inside the background's right end.
        createImageAtSize("btEdit", bg.getX(Align.right)-5, bg.getY(Align.center), Align.right, field);
        // The text label is given the background's getWidth() by getHeight() as its size.
        createLabelAtActor(text, Color.WHITE, 1.3f, bg, bg.getWidth(), bg.getHeight(), field);
        return field;
    }

    public static Group createTextFieldDefault(String text, float x, float y, int align, Group parent){
        return createTextField(text, x, y, align, 0, 0, parent);
    }

    /**
     * Builds a w by h texture filled with Color.WHITE. The pixmap can be disposed once the texture is
     * built from it. The texture itself is not disposed here.
     */
    public static TextureRegion createBlankTexture(int w, int h){
        Pixmap pixmap = new Pixmap(w, h, Pixmap.Format.RGBA8888);
        pixmap.setColor(Color.WHITE);
        pixmap.fillRectangle(0, 0, w, h);
        Texture pixmaptex = new Texture(pixmap);
        pixmap.dispose();
        return new TextureRegion(pixmaptex);
    }

    public static Group createGroup(float x, float y, int align, float w, float h, Group parent){
        Group group = new Group();
        ActorUtils.place(group, x, y, align, w, h, parent);
        return group;
    }

    public static Image createBlankImage(float x, float y, int align, int w, int h, Group parent){
        Image image = new Image(createBlankTexture(w, h));
        ActorUtils.place(image, x, y, align, 0, 0, parent);
        return image;
    }

    public static Image createImageSized(String name, float x, float y, int align, int w, int h, Group parent){
        return createRegionImage(Assets.getTextureRegion(name), x, y, align, w, h, parent);
    }

    public static Image createImageAtSize(String name, float x, float y, int align, Group parent){
        return createImageSized(name, x, y, align, ActorUtils.textureWidth(name), ActorUtils.textureHeight(name), parent);
    }

    public static Image createImage(String name){
        return createRegionImage(Assets.getTextureRegion(name), 0, 0, Align.center, ActorUtils.textureWidth(name), ActorUtils.textureHeight(name), null);
    }

    public static Image createImageAtActor(String name, Actor actor, Group parent){
        // The image is centred on the actor's centre at the texture's own size.
        return createImageSized(name, actor.getX(Align.center), actor.getY(Align.center), Align.center, ActorUtils.textureWidth(name), ActorUtils.textureHeight(name), parent);
    }

    public static Image createImageDefault(String name, Group parent){
        // Unlike createImage, this builds the Image directly and passes parent to place, centred
        // on the origin at the texture's size.
        Image image = new Image(Assets.getTextureRegion(name));
        ActorUtils.place(image, 0, 0, Align.center, ActorUtils.textureWidth(name), ActorUtils.textureHeight(name), parent);
        return image;
    }

    public static Image createDrawableImage(Drawable texture, float x, float y, int align, int w, int h, Group parent){
        Image image = new Image(texture);
        ActorUtils.place(image, x, y, align, w, h, parent);
        return image;
    }

    public static Image createTintedImage(Color color, float x, float y, int align, int w, int h, Group parent){
        Image img = createBlankImage(x, y, align, w, h, parent);
        // The blank texture is white, so the actor color becomes the image's exact fill color.
        img.setColor(color);
        return img;
    }

    public static Image createRegionImage(TextureRegion texture, float x, float y, int align, int w, int h, Group parent){
        Image image = new Image(texture);
        ActorUtils.place(image, x, y, align, w, h, parent);
        return image;
    }

    public static Image createRegionImageSized(TextureRegion texture, float x, float y, int align, Group parent){
        return createRegionImage(texture, x, y, align, ActorUtils.textureWidth(texture), ActorUtils.textureHeight(texture), parent);
    }

    public static Group createButton(String text, String back, float x, float y, int align, float scaleX, float scaleY, Group parent, Runnable runnable){
        Group button = new Group();
        // The button's size is the back texture's size times the scales: a 200 by 80 texture at
        // 1.5 and 1 gives 300 by 80.
        float bw = ActorUtils.textureWidth(back)*scaleX;
        float bh = ActorUtils.textureHeight(back)*scaleY;
        ActorUtils.place(button, x, y, align, bw, bh, parent);

        // The image fills the whole button from its bottom-left corner, its size cut to whole
        // pixels by the int casts; for 300 by 80 the label area below is 270 by 60.
        Actor buttonImg = createImageSized(back, 0, 0, Align.bottomLeft, (int)button.getWidth(), (int)button.getHeight(), button);
        // The label gets 90% of the image's getWidth() and 75% of its getHeight(), offset by 5 on the second
        // coordinate.
        createScaledLabel(text, Color.WHITE, 1.35f, buttonImg.getX(Align.center), buttonImg.getY(Align.center)+5,
                Align.center,
                buttonImg.getWidth()*0.9f, buttonImg.getHeight()*0.75f, button);

        // The click handler is attached to the group, so the whole button area responds, including
        // over the image and label.
        ButtonUtil.onClick(button, runnable);
        return button;
    }

    public static Label createLabel(BitmapFont font, String text, int textAlign, Color color,
                                       float fontScale, float x, float y, int align, float w, float h, Group parent){
        // For example, a font data scaleX of 2 and a fontScale of 1.3 give a label scale of 2.6.
        Label label = new Label(text, new Label.LabelStyle(font, color));
        // The font scale is fontScale times font.getData().scaleX, not fontScale alone.
        label.setFontScale(font.getData().scaleX * fontScale);
        // A zero w or h falls back to the label's own getWidth() or getHeight() for that side only.
        ActorUtils.place(label, x, y, align, w==0?label.getWidth():w, h==0?label.getHeight():h, parent);
        // Text alignment applies within the placed box, and touch is disabled so input reaches the
        // actors behind the label, such as a button group.
        label.setAlignment(textAlign);
        label.setTouchable(Touchable.disabled);

        // sizeLabel runs only when both w and h are zero; one given side is enough for fitLabel.
        if(w==0 && h==0) ActorUtils.sizeLabel(label, text);
        else ActorUtils.fitLabel(label, text);

        return label;
    }

    public static Label createLabelDefault(BitmapFont font, String text, Color color,
                                              float fontScale, float x, float y, int align, Group parent){
        // Zero w and h send the label down the sizeLabel branch of createLabel, with the text
        // centred.
        return createLabel(font, text, Align.center, color, fontScale, x, y, align, 0, 0, parent);
    }

    public static Label createLabelTyped(String text, int textAlign, Color color,
                                              float fontScale, float x, float y, int align, float w, float h, Group parent){
        return createLabel(Fonts.font, text, textAlign, color, fontScale, x, y, align, w, h, parent);
    }

    public static Label createScaledLabel(String text, Color color, float fontScale,
                                              float x, float y, int align, float w, float h, Group parent){
        return createLabel(Fonts.font, text, Align.center, color, fontScale, x, y, align, w, h, parent);
    }

    public static Label createPlainLabel(String text, Color color, float fontScale, float x, float y, int align, Group parent){
        return createLabelDefault(Fonts.font, text, color, fontScale, x, y, align, parent);
    }

    public static Label createLabelAtActor(String text, Color color, float fontScale, Actor actor, float w, float h, Group parent){
        return createLabel(Fonts.font, text, Align.center, color, fontScale, actor.getX(Align.center), actor.getY(Align.center), Align.center, w, h, parent);
    }

    public static Label createLocalizedLabel(String key, int textAlign, Color color, float fontScale, float x, float y, int align, float w, float h, Group parent) {
        // The key is translated before the label is built, so sizing and fitting work on the
        // translated text.
        return createLabel(Fonts.font, Translator.translate(key), textAlign, color, fontScale, x, y, align, w, h, parent);
    }

    public static Label createLocalizedPlainLabel(String key, Color color, float fontScale, float x, float y, int align, float w, float h, Group parent) {
        return createLabel(Fonts.font, Translator.translate(key), Align.center, color, fontScale, x, y, align, w, h, parent);
    }

    public static ScrollPane createWrapper(Actor actor, float x, float y, int align, float w, float h, Group parent){
        ScrollPane wrapper = new ScrollPane(actor);
        ActorUtils.place(wrapper, x, y, align, w, h, parent);
        return wrapper;
    }

    public static Table createEmptyGroup(float x, float y, int align, float w, float h, Group parent){
        // An empty group is a Table with no background image behind it.
        return createNamedGroup(null, x, y, align, w, h, parent);
    }

    public static Table createEmptyGroupDefault(float x, float y, int align, Group parent){
        return createEmptyGroup(x, y, align, 0, 0, parent);
    }

    public static Table createNamedGroup(String name, float x, float y, int align, float w, float h, Group parent){
        // The optional background image takes the same x, y and anchor but its own texture size,
        // and is added before the table, so it draws beneath it since children draw in insertion
        // order.
        if (name != null) createImageAtSize(name, x, y, align, parent);
        Table grid = new Table();
        ActorUtils.place(grid, x, y, align, w, h, parent);
        return grid;
    }

    public static Group createTitledBox(String title, int titlePos,
                                        Color color, float fontScale, float titleX, float titleY,
                                        String frame,
                                        float x, float y, int align, int w, int h, int extraWidth, int extraHeight, Group parent){
        Group box = createGroup(x, y, align, w, h, parent);

        // The frame is centred in the box at the box's requested w by h.
        Actor frameImage = createImageSized(frame, box.getWidth()/2, box.getHeight()/2, Align.center, w, h, box);
        // The title is centred on the frame shifted by titleX and titleY, in an area of the frame
        // size plus extraWidth and extraHeight; negative extras shrink it inside the frame.
        Label label = createLabel(Fonts.font, title, titlePos, color, fontScale,
                frameImage.getX(Align.center)+titleX, frameImage.getY(Align.center)+titleY, Align.center,
                frameImage.getWidth()+extraWidth, frameImage.getHeight()+extraHeight, box);
        // fitLabel is applied again whichever sizing branch createLabel took, so even a zero-sized
        // area ends up fitted.
        ActorUtils.fitLabel(label, title);

        return box;
    }

    public static Group createTitledBoxDefault(String title, Color color, float fontScale,
                                                        String frame,
                                                        float x, float y, int align, int w, int h, Group parent){
        // Title centred, no title offset, and a label area 10 smaller than the frame each way. A
        // 300 by 100 frame gives 290 by 90.
        return createTitledBox(title, Align.center, color, fontScale,
                0, 0, frame,
                x, y, align, w, h, -10, -10, parent);
    }
}
