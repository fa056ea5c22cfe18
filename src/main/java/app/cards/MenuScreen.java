package app.cards;

import calmeVo.Popup;
import calmeVo.Translator;

import com.badlogic.gdx.scenes.scene2d.Actor;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import ca.AssetLoader;
import ca.WidgetFactory;

public class MenuScreen extends Popup {
    public MenuScreen() {
        super(AssetLoader.loadTextureRegion("texture/bgMenu.jpg"));

        //logo
        Actor logo = WidgetFactory.createRegionImageSized(AssetLoader.loadTextureRegion("texture/logo"+ Translator.languageSuffix()+".png"), screenWidth /2, screenHeight /2+75, 1, content);

        Actor loading_circle = WidgetFactory.createRegionImageSized(AssetLoader.loadTextureRegion("texture/loading_circle.png"), screenWidth /2, logo.getY(4), 2, content);
        loading_circle.setOrigin(1);
        loading_circle.addAction(Actions.forever(Actions.rotateBy(-15f, 0.05f)));

        Actor loading_center = WidgetFactory.createRegionImageSized(AssetLoader.loadTextureRegion("texture/loading_center.png"), loading_circle.getX(1), loading_circle.getY(1), 1, content);

    }


}
