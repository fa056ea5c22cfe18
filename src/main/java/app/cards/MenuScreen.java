/*
 * A loading splash with a background, a logo picked by the current language suffix, and a spinner.
 * The spinner is a ring that rotates under a fixed centre piece. The ring turns -15 degrees every
 * 0.05 s, which is 300 degrees a second, with no end.
 */
package app.cards;

import calmeVo.Popup;
import calmeVo.Translator;

import com.badlogic.gdx.scenes.scene2d.Actor;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import com.badlogic.gdx.utils.Align;

import ca.AssetLoader;
import ca.WidgetFactory;

public class MenuScreen extends Popup {
    public MenuScreen() {
        super(AssetLoader.loadTextureRegion("texture/bgMenu.jpg"));

        //logo
        Actor logo = WidgetFactory.createRegionImageSized(AssetLoader.loadTextureRegion("texture/logo"+ Translator.languageSuffix()+".png"), screenWidth /2, screenHeight /2+75, Align.center, content);

        Actor loading_circle = WidgetFactory.createRegionImageSized(AssetLoader.loadTextureRegion("texture/loading_circle.png"), screenWidth /2, logo.getY(Align.bottom), Align.top, content);
        // A centre origin makes the ring spin in place rather than around its corner.
        loading_circle.setOrigin(Align.center);
        loading_circle.addAction(Actions.forever(Actions.rotateBy(-15f, 0.05f)));

        Actor loading_center = WidgetFactory.createRegionImageSized(AssetLoader.loadTextureRegion("texture/loading_center.png"), loading_circle.getX(Align.center), loading_circle.getY(Align.center), Align.center, content);

    }


}
