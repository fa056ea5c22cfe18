/*
 * Keeps a name-to-AssetInfo registry beside one shared AssetManager, queues every asset from an
 * AssetRegistry by kind, and returns loaded objects by name. load() prepares the directories,
 * queues everything and stores the callback; update() must then be called repeatedly until the
 * manager finishes, when the callback fires. Getters look up the registered url and ask the
 * manager for it, so they work only for registered names whose assets have finished loading.
 */
package ca;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;

import calmeVo.H5;
import calmeVo.Translator;

import java.util.HashMap;

import com.badlogic.gdx.assets.AssetManager;

import com.badlogic.gdx.assets.loaders.BitmapFontLoader;
import com.badlogic.gdx.assets.loaders.ParticleEffectLoader;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;

import calmeVo.data.AssetInfo;
import da.AssetRegistry;

import com.badlogic.gdx.graphics.Texture;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class Assets {
    public static Runnable onLoaded;

    public static AssetManager manager = new AssetManager();
    public static HashMap<String, AssetInfo> assetInfos = new HashMap<>();

    /**
     * Duplicate names keep the first entry; the later one is only logged with both kinds and urls,
     * so it can never be fetched by name.
     */
    public static void register(AssetInfo info){
        if(!assetInfos.containsKey(info.name)) assetInfos.put(info.name, info);
        else ActorUtils.log("THE SAME *** ||"+info.kind+ " --- "+assetInfos.get(info.name).kind+
                            "|| "+info.url+ " -*- "+assetInfos.get(info.name).url+" || "+info.name);

    }

    public static String getPath(String name){
        return assetInfos.get(name).url;
    }

    public static BitmapFont getFont(String name){
        return manager.get(assetInfos.get(name).url, BitmapFont.class);
    }

    public static Music getMusic(String name){
        return manager.get(assetInfos.get(name).url, Music.class);
    }

    public static String resolveTextureName(String name) {
        try{
            // a localized variant is used only when it is registered for the current language
            AssetInfo info = assetInfos.get(name+ Translator.languageSuffix());
            // Only a key derived from the bare name is returned, english or current-language, and
            // any exception also falls back to the english key.
            return info == null ? Translator.englishKey(name)
                    : Translator.currentKey(name);
        } catch (Exception e){
            ActorUtils.log("Texture null: "+name);
            return Translator.englishKey(name);
        }
    }

    public static ParticleEffect getParticleEffect(String name){
        // Each call wraps the managed effect in a new ParticleEffect, so callers can scale or move
        // their copy without touching the loaded one.
        return new ParticleEffect(manager.get(assetInfos.get(name).url, ParticleEffect.class));
    }

    public static TextureRegion getTextureRegion(String name){
        try{
            AssetInfo info = assetInfos.get(name);
            // Packed textures come from the atlas named after info.pack, found by the asset name;
            // others come straight from the manager by url. An unregistered name, an unloaded
            // asset or any other exception is logged and yields a 50 by 50 white region.
            if (info.pack != null){
                return manager.get("atlas/"+info.pack+".atlas", TextureAtlas.class).findRegion(name);
            } else {
                Texture texture = manager.get(info.url, Texture.class);
                ActorUtils.prepareTexture(texture);
                return new TextureRegion(texture);
            }
        } catch (Exception e){
            ActorUtils.log("Texture null: "+name);
            return WidgetFactory.createBlankTexture(50, 50);
        }
    }

    public static Sound getSound(String name){
        return manager.get(assetInfos.get(name).url, Sound.class);
    }

    public static TextureAtlas getAtlas(String name){
        return manager.get(assetInfos.get(name).url, TextureAtlas.class);
    }

    public static void loadAll(){
        AssetRegistry registry = new AssetRegistry();
        // Kinds are walked in declaration order, so all assets of one kind are queued before the
        // next kind; kinds with no list are skipped.
        for(AssetInfo.Kind type: AssetInfo.Kind.values()){
            Array<AssetInfo> list = registry.byType.get(type);
            if (list == null) continue;
            for(AssetInfo data: list){
                loadAsset(data.kind, data);
            }
        }
    }

    public static void loadAsset(AssetInfo.Kind type, AssetInfo data){
        switch (type){
            case Font:
                BitmapFontLoader.BitmapFontParameter fontParam = new BitmapFontLoader.BitmapFontParameter();
                fontParam.magFilter = fontParam.minFilter = Texture.TextureFilter.Linear;
                manager.load(data.url, BitmapFont.class, fontParam);
                break;

            case Texture:
                // A texture without a url is not queued, though it is still registered below.
                if(data.url != null) manager.load(data.url, Texture.class);
                break;

            case Atlas: manager.load(data.url, TextureAtlas.class); break;
            case Music:
                // When ActorUtils.isH5() is true, music and sound go to H5.loadSound_H5 instead of
                // the manager, so getMusic and getSound cannot fetch them from it.
                if(ActorUtils.isH5()){
                    H5.loadSound_H5(data.url);
                } else {manager.load(data.url, Music.class);}
                break;

            case Sound:
                if(ActorUtils.isH5()){
                    H5.loadSound_H5(data.url);
                } else {manager.load(data.url, Sound.class);}
                break;


            case ParticleNoAtlas: manager.load(data.url, ParticleEffect.class); break;
            case ParticleAtlas:{
                ParticleEffectLoader.ParticleEffectParameter props = new ParticleEffectLoader.ParticleEffectParameter();
                // Every ParticleAtlas effect takes its images from this one fixed atlas file.
                props.atlasFile = "particle/atlas/particle.atlas";
                manager.load(data.url, ParticleEffect.class, props);
                break;
            }
            case Spine: manager.load(data.url, TextureAtlas.class); break;
        }
        // Registration follows the switch for every kind, so the registry lists what was
        // requested, not what has finished loading.
        register(data);
    }

    public static void load(Runnable onLoad) {
        AssetLoader.initAssets(true, manager);
        loadAll();
        onLoaded = onLoad;
    }

    public static void update(){
        // onLoaded fires once when manager.update() returns true and is then cleared, so later calls
        // do nothing.
        if (onLoaded != null && manager.update()){
            onLoaded.run();
            onLoaded = null;
        }
    }
}
