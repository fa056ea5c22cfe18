/*
 * Builds an avatar panel inside a PlayerArea: a background box, a card box shaped by the parent's
 * layout, a 110 by 110 avatar, a name label and a money label. updateFromEntry later refreshes the
 * money, name and avatar texture from a PlayerProfile.
 */
package app.solitaire;

import cardgame.PlayerProfile;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import ca.ActorUtils;
import ca.MoneyFormat;
import ca.WidgetFactory;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class PlayerSeat extends Group {
    public Label moneyLabel, nameLabel;
    public Image avatar;

    public PlayerSeat(PlayerArea parent){
        // The panel adds itself to the given area as soon as it is built.
        parent.addActor(this);
        Image box= WidgetFactory.createImageAtSize("boxAva", 0, 0, Align.center, this);
        // Layouts 0 and 2 get a wide 522 by 263 card box, and other layouts get a tall 263 by 522
        // box.
        float width= parent.layout==0 || parent.layout==2 ? 522 : 263;
        float height= parent.layout==0 || parent.layout==2 ? 263 : 522;
        Image cardBox= WidgetFactory.createImage("boxCard");
        cardBox.setSize(width, height);
        // Tall boxes hang from 75 above the avatar box's top, while wide boxes start 20 left of
        // its left edge.
        if(parent.layout!=0 && parent.layout !=2)
            cardBox.setPosition(box.getX(Align.center), box.getY(Align.top) + 75, Align.top);
        else
            cardBox.setPosition(box.getX(Align.left) - 20, box.getY(Align.center), Align.left);
        addActor(cardBox);cardBox.pack();
        avatar= WidgetFactory.createImageSized("ava_1", box.getX(Align.center), box.getY(Align.center), Align.center, 110, 110, this);
        // The name label sits 15 above the box top and the money label 15 below its bottom. Both
        // start with placeholder text until updateFromEntry runs.
        nameLabel= WidgetFactory.createScaledLabel("Bạn", Color.valueOf("#a6a6a6"), 0.9f, box.getX(Align.center), box.getY(Align.top) + 15, Align.center, avatar.getHeight() + 50, 0, this);
        moneyLabel= WidgetFactory.createScaledLabel("100K", Color.valueOf("#ffff4d"), 0.9f, box.getX(Align.center), box.getY(Align.bottom) - 15, Align.center, nameLabel.getHeight(), 0, this);
    }

    /**
     * The money is formatted with MoneyFormat, and the avatar texture is loaded at 110 by 110 to
     * match the initial image.
     */
    public void updateFromEntry(PlayerProfile entry){
        setMoneyText(entry.balance);
        ActorUtils.setText(nameLabel, entry.displayName);
        ActorUtils.setTexture(avatar, entry.avatar, 110, 110);
    }

    public void setMoneyText(long money){
        ActorUtils.setText(moneyLabel, MoneyFormat.format(money));
    }
}
