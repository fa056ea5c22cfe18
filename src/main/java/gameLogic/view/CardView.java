/*
 * Displays one playing card as a scene2d image that starts face down and is animated by queued
 * actions: scattering around a deck slot, moving, resizing and flipping. Textures are looked up by
 * name, either from the card's index in the shared card registry for the face or from the theme
 * for the back. The faceUp flag lets a delayed flip start at most once until reset clears it.
 */
package gameLogic.view;

import util.ActionUtil;
import util.TextureUtil;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import gameLogic.model.CardModel;

import gameLogic.model.Deck;

import config.ThemeConfig;

import scene.GameConfig;

import colors.ColorPalette;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

public class CardView extends Image {
    /**
     * Card size is 0.6 of the back_0 texture, fixed when the class loads; setTextureByName
     * reapplies it on every texture swap.
     */
    public static final float
        cardWidth = ActionUtil.textureWidth("back_0") * 0.6f,
        cardHeight = ActionUtil.textureHeight("back_0") * 0.6f;

    public enum PositionType { UP, DOWN }
    public PositionType position;
    public TableView board;
    boolean interactive;

    private boolean faceUp;

    public static String getCardTextureName(int cardNumber) {
        CardModel data = Deck.cardRegistry.cards.get(cardNumber);
        int r = data.rank;
        String name;

        // Ranks 3 to 13 map to rank minus 3 and other ranks to rank plus 10, so rank 5 gives "2_"
        // and rank 1 gives "11_" ahead of the suit label.
        if(r>= 3 && r<=13) name = (data.rank - 3) + "_" + CardModel.suitLabel(data.suit);
        else name = (data.rank + 10) + "_" + CardModel.suitLabel(data.suit);
        return name;
    }

    public static String getBackTextureName() {
        return "back_" + ThemeConfig.theme;
    }

    /**
     * Clearing actions first stops a pending delayed flip from turning the card face up again
     * after the reset.
     */
    public void reset() {
        clearActions();
        setTextureByName(getBackTextureName());
        setColorIndex(0);
        faceUp = false;
        interactive = false;
        position = PositionType.DOWN;
    }

    public void setInteractive(boolean b) {
        interactive = b;
    }

    /**
     * Needs setBoard first; drops the card near slot 1 with random offsets x in [-20, 20) and y in
     * [-40, 0) and a random rotation in [0, 360), all over 0.5 s, while toFront keeps it above
     * cards scattered earlier.
     */
    public void scatter() {
        toFront();
        Vector2 myDeckPos = board.layout.slots[1].position;
        float rx = myDeckPos.x + (float) (-20 + Math.random() * 40f),  // So lech tuong doi theo x
            ry = myDeckPos.y + (float) (-40 + Math.random() * 40f),   // So lech tuong doi theo y
            scale = 1,
            rotate = 0 + (float) (Math.random() * 360.0),  // Random goc quay (0 ~ 360)
            time = 0.5f;                // Thoi gian chuyen doi

        Vector2 dest = new Vector2(rx, ry);   // Tinh toan toa do dich den

        addAction(parallel(
            scaleTo(scale, scale, time),
            rotateTo(rotate, time),
            moveToAligned(dest.x, dest.y, Align.center, time)
        ));
    }

    public void setBoard(TableView b) {
        board = b;
    }

    public void resizeToCard() {
        addAction(sizeTo(cardWidth, cardHeight, 0.4f));
    }

    /**
     * Swaps the texture at once with no animation and, unlike the flip path, ignores textureMode.
     */
    public void setFaceUp(boolean b, CardModel card) {
        faceUp = b;
        if(!b) {
            setTextureByName(getBackTextureName());
        } else {
            setTextureByName(getCardTextureName(Deck.cardRegistry.indexOf(card)));
        }
    }

    /**
     * The card is marked face up immediately so repeated calls during the wait do nothing; the
     * scale is captured now for flipCard to restore, and index 3 waits 0.3 s.
     */
    public void flipWithDelay(CardModel card, int delayIndex) {
        if(faceUp) return;
        faceUp = true;
        float sx = getScaleX(), sy = getScaleY();
        addAction(delay(delayIndex * 0.1f, run(() -> flipCard(card, sy, sx))));
    }

    public void moveTo(float dx, float dy) {
        addAction(moveToAligned(dx, dy, Align.center, 0.4f));
    }

    public void setColorIndex(int colorIndex) {
        setColor(ColorPalette.tints.values[colorIndex]);
    }

    public CardView() {
        reset();
        // Origin is set after reset has sized the card, so scaling and rotation pivot on its
        // middle.
        setOrigin(Align.center);
    }

    /**
     * Squashes X scale to 0 in 0.2 s, then swaps the texture as it grows back to the captured
     * scale; a null card leaves the back showing.
     */
    private void flipCard(CardModel card, float sy, float sx) {
        if(card == null) return;
        SequenceAction seq = sequence(
            scaleTo(0, sy, 0.2f),
            parallel(
                scaleTo(sx, sy, 0.2f),
                run(() -> applyCardTexture(card))
            )
        );
        addAction(seq);
    }

    private void applyCardTexture(CardModel card) {
        // With texture mode off the back stays visible even though faceUp is already true.
        if(!GameConfig.settings.display.textureMode) return;
        setTextureByName(getCardTextureName(Deck.cardRegistry.indexOf(card)));
    }

    private void setTextureByName(String name) {
        setDrawable(new TextureRegionDrawable(TextureUtil.getRegion(name)));
        setSize(cardWidth, cardHeight);
    }
}
