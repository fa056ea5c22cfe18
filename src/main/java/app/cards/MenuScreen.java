package app.cards;

import calmeVo.Popup;
import calmeVo.Translator;

import m3.Actor;

import n3.Actions;

import ca.AssetLoader;
import ca.WidgetFactory;

public class MenuScreen extends Popup {
    public MenuScreen() {
        super(AssetLoader.loadTextureRegion("texture/bgMenu.jpg"));

        //logo
        Actor logo = WidgetFactory.createRegionImageSized(AssetLoader.loadTextureRegion("texture/logo"+ Translator.languageSuffix()+".png"), screenWidth /2, screenHeight /2+75, 1, content);

        Actor loading_circle = WidgetFactory.createRegionImageSized(AssetLoader.loadTextureRegion("texture/loading_circle.png"), screenWidth /2, logo.N(4), 2, content);
        loading_circle.k0(1);
        loading_circle.k(Actions.h(Actions.p(-15f, 0.05f)));

        Actor loading_center = WidgetFactory.createRegionImageSized(AssetLoader.loadTextureRegion("texture/loading_center.png"), loading_circle.L(1), loading_circle.N(1), 1, content);

    }


}
