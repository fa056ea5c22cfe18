/*
 * Animated banner that shows a title twice, on two rows sliding in from opposite sides, with a
 * "rank1" particle burst at the centre; the group is placed 446×337 around (x, y) and scaled by
 * 1.6. Each row is built by addLabelLine, which makes it transparent, offsets it by ±NAME_OFFSET
 * and attaches the action built by leftAnimation or rightAnimation. The static fields are read
 * when those actions are built, so changing them only affects banners created afterwards.
 */
package app.solitaire;

import ca.ActorUtils;
import ca.ParticleActor;
import ca.WidgetFactory;

import calmeVo.Fonts;
import calmeVo.Translator;

import com.badlogic.gdx.math.Interpolation;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;

import com.badlogic.gdx.graphics.Color;

import com.badlogic.gdx.utils.Align;

public class RankBanner extends Group {
    public static float ANIM_TIME = 0.2f;
    public static float NAME_OFFSET = 80.0f;
    public static float POP_SCALE = 1.6f;
    /**
     * Defaults to 0; it is the wait before each row fades in.
     */
    public static float startDelay;

    public RankBanner(String title, float x, float y, Group parent) {
        ActorUtils.place(this, x, y, Align.center, 446.0f, 337.0f, parent);
        // place must run first, because addLabelLine sizes each row from getWidth and getHeight.
        addLabelLine(title, -NAME_OFFSET, leftAnimation());
        addLabelLine(title, NAME_OFFSET, rightAnimation());
        new ParticleActor("rank1", getWidth() / 2.0f, getHeight() / 2.0f, POP_SCALE, false, true, this);
        ActorUtils.setScale(this, POP_SCALE);
    }

    public final Action leftAnimation() {
        ParallelAction appear = Actions.parallel(Actions.fadeIn(ANIM_TIME), Actions.moveBy(NAME_OFFSET, 0.0f, ANIM_TIME, Interpolation.linear));
        AlphaAction fadeOut = Actions.fadeOut(ANIM_TIME);
        // Left row: after startDelay it fades in while sliding +80 px back to 0 over 0.2 s, holds
        // for 4 s, then fades out in 0.2 s.
        return Actions.sequence(Actions.delay(startDelay), appear, Actions.delay(4.0f), fadeOut);
    }

    public final Action rightAnimation() {
        ParallelAction appear = Actions.parallel(Actions.fadeIn(ANIM_TIME), Actions.moveBy(-NAME_OFFSET, 0.0f, ANIM_TIME));
        ParallelAction fadeUp = Actions.parallel(Actions.fadeOut(1.0f), Actions.scaleBy(1.0f, 1.0f, 1.0f));
        // The right row slides −80 px to the same spot, then at once fades over 1 s while scaleBy
        // raises its scale from 1 to 2 around the centre origin set in addLabelLine, so only the
        // left copy remains through the hold.
        return Actions.sequence(Actions.delay(startDelay), appear, fadeUp);
    }

    public final Group addLabelLine(String text, float xOffset, Action animation) {
        Group row = new Group();
        ActorUtils.place(row, 0.0f, 0.0f, Align.bottomLeft, getWidth(), getHeight(), this);
        Actor icon = WidgetFactory.createImageAtSize("par", 0.0f, 0.0f, Align.bottomLeft, row);
        WidgetFactory.createLabel(Fonts.fontPar, Translator.translate(text), Align.center, Color.WHITE, 0.7f, icon.getX(Align.center), icon.getY(Align.center), Align.center, icon.getWidth() * 0.8f, icon.getHeight(), row);
        row.setOrigin(Align.center);
        // Starts transparent and shifted; the animation brings it in.
        row.getColor().a = 0.0f;
        row.moveBy(xOffset, 0.0f);
        row.addAction(animation);
        return row;
    }
}
