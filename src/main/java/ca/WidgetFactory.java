package ca;

import com.badlogic.gdx.graphics.g2d.BitmapFont;

import calmeVo.Fonts;
import calmeVo.Translator;

import m3.Actor;
import m3.Group;
import m3.Touchable;

import o3.Image;
import o3.Label;
import o3.j_2;
import o3.o_2;

import p3.Drawable;

import u2.Color;
import u2.Pixmap;
import u2.Texture;

import v2.TextureRegion;

/**
 * Static helpers that build actors, size them and hand them to ActorUtils.place with an optional
 * parent.
 */
public class WidgetFactory {
    public static Group createTextField(String text, float x, float y, int align, int w, int h, Group parent){
        Group complex = createGroup(x, y, align, w, h, parent);
        Actor bg;
        // A positive w gives a blank w by h background. Otherwise the "tfbg" texture is used at
        // its own size, and h is then ignored.
        if (w > 0){
            bg = createRegionImage(createBlankTexture(w, h), 0, 0, 12, w, h, complex);
        } else bg = createImageAtSize("tfbg", 0, 0, 1, complex);
        createImageAtSize("btEdit", bg.L(16)-5, bg.N(1), 16, complex);
        // The text label is given the background's J() by y() as its size.
        createLabelAtActor(text, Color.e, 1.3f, bg, bg.J(), bg.y(), complex);
        return complex;
    }

    public static Group createTextFieldDefault(String text, float x, float y, int align, Group parent){
        return createTextField(text, x, y, align, 0, 0, parent);
    }

    /**
     * Builds a w by h texture filled with Color.e. The pixmap can be disposed once the texture is
     * built from it. The texture itself is not disposed here.
     */
    public static TextureRegion createBlankTexture(int w, int h){
        Pixmap pixmap = new Pixmap(w, h, Pixmap.Format.RGBA8888);
        pixmap.setColor(Color.e);
        pixmap.s(0, 0, w, h);
        Texture pixmaptex = new Texture(pixmap);
        pixmap.dispose();
        return new TextureRegion(pixmaptex);
    }

    public static Group createGroup(float x, float y, int align, float w, float h, Group parent){
        Group complex = new Group();
        ActorUtils.place(complex, x, y, align, w, h, parent);
        return complex;
    }

    /**
     * Passes 0 and 0 as the place size, unlike createRegionImage, which passes w and h.
     */
    public static Image createBlankImage(float x, float y, int align, int w, int h, Group parent){
        Actor image = new Image(createBlankTexture(w, h));
        ActorUtils.place(image, x, y, align, 0, 0, parent);
        return (Image) image;
    }

    public static Image createImageSized(String name, float x, float y, int align, int w, int h, Group parent){
        return createRegionImage(Assets.getTextureRegion(name), x, y, align, w, h, parent);
    }

    public static Image createImageAtSize(String name, float x, float y, int align, Group parent){
        return createImageSized(name, x, y, align, ActorUtils.textureWidth(name), ActorUtils.textureHeight(name), parent);
    }

    public static Image createImage(String name){
        return createRegionImage(Assets.getTextureRegion(name), 0, 0, 1, ActorUtils.textureWidth(name), ActorUtils.textureHeight(name), null);
    }

    public static Image createImageAtActor(String name, Actor actor, Group parent){
        return createImageSized(name, actor.L(1), actor.N(1), 1, ActorUtils.textureWidth(name), ActorUtils.textureHeight(name), parent);
    }

    public static Image createImageDefault(String name, Group parent){
        Actor image = new Image(Assets.getTextureRegion(name));
        ActorUtils.place(image, 0, 0, 1, ActorUtils.textureWidth(name), ActorUtils.textureHeight(name), parent);
        return (Image) image;
    }

    public static Image createDrawableImage(Drawable texture, float x, float y, int align, int w, int h, Group parent){
        Actor image = new Image(texture);
        ActorUtils.place(image, x, y, align, w, h, parent);
        return (Image)image;
    }

    public static Image createTintedImage(Color color, float x, float y, int align, int w, int h, Group parent){
        Image img = createBlankImage(x, y, align, w, h, parent);
        img.setColor(color);
        return img;
    }

    public static Image createRegionImage(TextureRegion texture, float x, float y, int align, int w, int h, Group parent){
        Actor image = new Image(texture);
        ActorUtils.place(image, x, y, align, w, h, parent);
        return (Image)image;
    }

    public static Image createRegionImageSized(TextureRegion texture, float x, float y, int align, Group parent){
        return createRegionImage(texture, x, y, align, ActorUtils.regionWidth(texture), ActorUtils.regionHeight(texture), parent);
    }

    /**
     * The button size is the back texture's size times the scales. For example, 200 by 80 at 1.5
     * and 1 gives 300 by 80.
     */
    public static Group createButton(String text, String back, float x, float y, int align, float scaleX, float scaleY, Group parent, Runnable runnable){
        Group brt = new Group();
        float bw = ActorUtils.textureWidth(back)*scaleX;
        float bh = ActorUtils.textureHeight(back)*scaleY;
        ActorUtils.place(brt, x, y, align, bw, bh, parent);

        // The sizes are cast to int, so a scaled width of 300.6 becomes 300.
        Actor buttonImg = createImageSized(back, 0, 0, 12, (int)brt.J(), (int)brt.y(), brt);
        // The label gets 90% of the image's J() and 75% of its y(), offset by 5 on the second
        // coordinate.
        createScaledLabel(text, Color.e, 1.35f, buttonImg.L(1), buttonImg.N(1)+5,
                1,
                buttonImg.J()*0.9f, buttonImg.y()*0.75f, brt);

        ButtonUtil.addClick(brt, runnable);
        return brt;
    }

    public static Label createLabel(BitmapFont font, String text, int textAlign, Color color,
                                       float fontScale, float x, float y, int align, float w, float h, Group parent){
        Label label = new Label(text, new Label.LabelStyle(font, color));
        // The font scale is fontScale times font.i().o, not fontScale alone.
        label.K0(font.i().o * fontScale);
        // A zero w or h falls back to the label's own J() or y() for that side only.
        ActorUtils.place(label, x, y, align, w==0?label.J():w, h==0?label.y():h, parent);
        label.I0(textAlign);
        // Labels take no touches, so input reaches the actors under them.
        label.setTouchable(Touchable.disabled);

        // Only when both w and h are 0 is the label sized to its text. If either is given, the
        // text is fitted instead.
        if(w==0 && h==0) ActorUtils.sizeLabel(label, text);
        else ActorUtils.fitLabel(label, text);

        return label;
    }

    public static Label createLabelDefault(BitmapFont font, String text, Color color,
                                              float fontScale, float x, float y, int align, Group parent){
        return createLabel(font, text, 1, color, fontScale, x, y, align, 0, 0, parent);
    }

    public static Label createLabelTyped(String text, int textAlign, Color color,
                                              float fontScale, float x, float y, int align, float w, float h, Group parent){
        return createLabel(Fonts.font, text, textAlign, color, fontScale, x, y, align, w, h, parent);
    }

    public static Label createScaledLabel(String text, Color color, float fontScale,
                                              float x, float y, int align, float w, float h, Group parent){
        return createLabel(Fonts.font, text, 1, color, fontScale, x, y, align, w, h, parent);
    }

    public static Label createPlainLabel(String text, Color color, float fontScale, float x, float y, int align, Group parent){
        return createLabelDefault(Fonts.font, text, color, fontScale, x, y, align, parent);
    }

    public static Label createLabelAtActor(String text, Color color, float fontScale, Actor actor, float w, float h, Group parent){
        return createLabel(Fonts.font, text, 1, color, fontScale, actor.L(1), actor.N(1), 1, w, h, parent);
    }

    public static Label createLocalizedLabel(String key, int textAlign, Color color, float fontScale, float x, float y, int align, float w, float h, Group parent) {
        return createLabel(Fonts.font, Translator.translate(key), textAlign, color, fontScale, x, y, align, w, h, parent);
    }

    public static Label createLocalizedPlainLabel(String key, Color color, float fontScale, float x, float y, int align, float w, float h, Group parent) {
        return createLabel(Fonts.font, Translator.translate(key), 1, color, fontScale, x, y, align, w, h, parent);
    }

    public static j_2 createWrapper(Actor actor, float x, float y, int align, float w, float h, Group parent){
        j_2 wrapper = new j_2(actor);
        ActorUtils.place(wrapper, x, y, align, w, h, parent);
        return wrapper;
    }

    public static o_2 createEmptyGroup(float x, float y, int align, float w, float h, Group parent){
        return createNamedGroup(null, x, y, align, w, h, parent);
    }

    public static o_2 createEmptyGroupDefault(float x, float y, int align, Group parent){
        return createEmptyGroup(x, y, align, 0, 0, parent);
    }

    public static o_2 createNamedGroup(String name, float x, float y, int align, float w, float h, Group parent){
        // When a name is given, its image is added to the parent at the same spot. It sits beside
        // the grid, not inside it.
        if (name != null) createImageAtSize(name, x, y, align, parent);
        o_2 grid = new o_2();
        ActorUtils.place(grid, x, y, align, w, h, parent);
        return grid;
    }

    public static Group createTitledBox(String title, int titlePos,
                                        Color color, float fontScale, float titleX, float titleY,
                                        String frame,
                                        float x, float y, int align, int w, int h, int wrap, int hrap, Group parent){
        Group complex = createGroup(x, y, align, w, h, parent);

        // The frame is centred in the group at w by h.
        Actor frameImage = createImageSized(frame, complex.J()/2, complex.y()/2, 1, w, h, complex);
        Label label = createLabel(Fonts.font, title, titlePos, color, fontScale,
                frameImage.L(1)+titleX, frameImage.N(1)+titleY, 1,
                frameImage.J()+wrap, frameImage.y()+hrap, complex);
        ActorUtils.fitLabel(label, title);

        return complex;
    }

    public static Group createTitledBoxDefault(String title, Color color, float fontScale,
                                                        String frame,
                                                        float x, float y, int align, int w, int h, Group parent){
        // Title aligned 1, no title offset, and a label area 10 smaller than the frame each way. A
        // 300 by 100 frame gives 290 by 90.
        return createTitledBox(title, 1, color, fontScale,
                0, 0, frame,
                x, y, align, w, h, -10, -10, parent);
    }
}
