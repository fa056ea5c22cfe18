/*
 * Shows animated result badges over a player's avatar: each badge is a group with a tier
 * background, a translated label and a star particle effect, popping from triple size down to
 * normal. Every badge registers itself in the static rankViews list, which clearIcons empties by
 * removing each badge from its parent. The constructor stores itself in the static instance field
 * for shared access.
 */
package gameLogic.view.rank;

import ca.ActorUtils;
import ca.ParticleActor;
import ca.WidgetFactory;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import calmeVo.Translator;
import calmeVo.Fonts;

import app.solitaire.PlayerArea;

public class IconRank {
    public static Array<IconView> rankViews = new Array<>();
    public static IconRank instance;

    public IconRank() {
        instance = this;
    }
    public void addIcon(PlayerArea context, String word, IconView.Type type) {
        // IconView attaches itself to context and centres on context.panel.avatar, so the new
        // object is not kept.
        new IconView(Translator.translate(word), type, context.panel.avatar, context);
    }
    public void showTie(PlayerArea context) {
        addIcon(context, "BINH L\u1ee6NG", IconView.Type.bronze);
    }
    public void showSpecial(PlayerArea context) {
        addIcon(context, "M\u1eacU BINH", IconView.Type.gold);
    }
    public void showThreeChi(PlayerArea context) {
        addIcon(context, "S\u1eacP 3 CHI", IconView.Type.bronze);
    }
    /**
     * A negative result gives a bronze badge, zero a silver badge, and a positive one keeps the
     * default gold, so 2 shows gold.
     */
    public void showResult(int result, PlayerArea context) {
        IconView.Type type = IconView.Type.gold;
        String word;
        if(result < 0) {
            type = IconView.Type.bronze;
            word = "THUA";
        } else if(result == 0) {
            type = IconView.Type.silver;
            word = "HU\u1ec0";
        } else {
            word = "TH\u1eaeNG";
        }
        addIcon(context, word, type);
    }
    /**
     * Each badge is removed from its parent before the list is cleared; clearing the list alone
     * would leave them on screen.
     */
    public void clearIcons() {
        for(IconView iconView: rankViews) iconView.remove();
        rankViews.clear();
    }

    public static class IconView extends Group {
        public enum Type {
            gold, silver, bronze
        }

        public IconView(String word, Type type, Actor anchor, Group parent) {
            parent.addActor(this);
            // The background name comes from the enum constant's name, e.g. rank_gold; it is
            // centred in the group, and the group is then centred on the anchor's centre point.
            Actor bg = WidgetFactory.createImageDefault("rank_" + type, this);
            ActorUtils.centerIn(this, bg);
            setPosition(anchor.getX(Align.center), anchor.getY(Align.center), Align.center);
            // The label is centred on the background and sized to it, drawn at 0.85 scale.
            WidgetFactory.createLabel(getFont(type), Translator.translate(word), Align.center, Color.WHITE, 0.85f, bg.getX(Align.center), bg.getY(Align.center), Align.center, bg.getWidth(), bg.getHeight(), this);
            new ParticleActor("eff_star", bg, 0.5f, true, true, this);
            // Starts at triple size and bounces down to normal over 0.5 s.
            ActorUtils.setScale(this, 3.0f);
            addAction(Actions.sequence(
                Actions.scaleTo(1, 1, 0.5f, Interpolation.bounceOut)
            ));
            rankViews.add(this);
        }

        /**
         * Gold is the fallback for any type that is neither bronze nor silver.
         */
        private BitmapFont getFont(Type type) {
            if(type == Type.bronze) return Fonts.fontRankBronze;
            else if(type == Type.silver) return Fonts.fontRankSilver;
            return Fonts.fontRankGold;
        }
    }
}
