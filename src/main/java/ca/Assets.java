package ca;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;

import calmeVo.H5;
import calmeVo.Translator;

import java.util.HashMap;

import n2.AssetManager;

import o2.BitmapFontLoader;
import o2.ParticleEffectLoader;

import q2.Music;
import q2.Sound;

import da.AssetInfo;
import da.AssetRegistry;

import u2.Texture;

import v2.TextureRegion;

public class Assets {
    public static Runnable onLoaded;

    public static AssetManager manager = new AssetManager();
    public static HashMap<String, AssetInfo> assetInfos = new HashMap<>();

    public static void register(AssetInfo info){
        // The first registration of a name wins. A duplicate is only logged with both types and
        // paths, and the earlier entry stays.
        if(!assetInfos.containsKey(info.name)) assetInfos.put(info.name, info);
        else ActorUtils.log("THE SAME *** ||"+info.type+ " --- "+assetInfos.get(info.name).type+
                            "|| "+info.path+ " -*- "+assetInfos.get(info.name).path+" || "+info.name);

    }

    /**
     * These name lookups throw on an unregistered name, because get returns null.
     */
    public static String getPath(String name){
        return assetInfos.get(name).path;
    }

    public static BitmapFont getFont(String name){
        return manager.s(assetInfos.get(name).path, BitmapFont.class);
    }

    public static Music getMusic(String name){
        return manager.s(assetInfos.get(name).path, Music.class);
    }

    /**
     * Falls back to the English key when no variant is registered for the current language suffix
     * or when the lookup throws.
     */
    public static String resolveTextureName(String name) {
        try{
            // a localized variant is used only when it is registered for the current language
            AssetInfo ai = assetInfos.get(name+ Translator.languageSuffix());
            return ai == null ? Translator.englishKey(name)
                    : Translator.currentKey(name);
        } catch (Exception e){
            ActorUtils.log("Texture null: "+name);
            return Translator.englishKey(name);
        }
    }

    public static ParticleEffect getParticleEffect(String name){
        // Each call wraps the loaded effect in a new ParticleEffect rather than returning the
        // managed instance.
        return new ParticleEffect(manager.s(assetInfos.get(name).path, ParticleEffect.class));
    }

    public static TextureRegion getTextureRegion(String name){
        try{
            AssetInfo ai = assetInfos.get(name);
            // Atlas assets are looked up by asset name inside "atlas/<atlas>.atlas". Others use
            // the standalone texture at their path.
            if (ai.atlas != null){
                return manager.s("atlas/"+ai.atlas+".atlas", TextureAtlas.class).i(name);
            } else {
                Texture texture = manager.s(ai.path, Texture.class);
                ActorUtils.prepareTexture(texture);
                return new TextureRegion(texture);
            }
        } catch (Exception e){
            ActorUtils.log("Texture null: "+name);
            return WidgetFactory.createBlankTexture(50, 50);
        }
    }

    public static Sound getSound(String name){
        return manager.s(assetInfos.get(name).path, Sound.class);
    }

    public static TextureAtlas getAtlas(String name){
        return manager.s(assetInfos.get(name).path, TextureAtlas.class);
    }

    public static void loadAll(){
        AssetRegistry registry = new AssetRegistry();
        for(AssetInfo.Type type: AssetInfo.Type.values()){
            Array<AssetInfo> list = registry.byType.get(type);
            // Types with no registry entries are skipped.
            if (list == null) continue;
            for(AssetInfo data: list){
                loadAsset(data.type, data);
            }
        }
    }

    public static void loadAsset(AssetInfo.Type type, AssetInfo data){
        switch (type){
            case Font:
                BitmapFontLoader.BitmapFontParameter fontParam = new BitmapFontLoader.BitmapFontParameter();
                // Both font texture filters are set to Linear.
                fontParam.e = fontParam.d = Texture.TextureFilter.Linear;
                manager.load(data.path, BitmapFont.class, fontParam);
                break;

            case Texture:
                String texName = data.path;
                // A texture with a null path is not queued but is still registered below.
                if(texName != null) manager.a0(data.path, Texture.class);
                break;

            case Atlas: manager.a0(data.path, TextureAtlas.class); break;
            case Music:
                // On H5, audio goes through H5.loadSound_H5 and is not queued in the manager.
                if(ActorUtils.isH5()){
                    H5.loadSound_H5(data.path);
                } else {manager.a0(data.path, Music.class);}
                break;

            case Sound:
                if(ActorUtils.isH5()){
                    H5.loadSound_H5(data.path);
                } else {manager.a0(data.path, Sound.class);}
                break;


            case ParticleNoAtlas: manager.a0(data.path, ParticleEffect.class); break;
            case ParticleAtlas:{
                ParticleEffectLoader.ParticleEffectParameter props = new ParticleEffectLoader.ParticleEffectParameter();
                // Atlas-backed particles take their images from one shared particle atlas.
                props.b = "particle/atlas/particle.atlas";
                manager.load(data.path, ParticleEffect.class, props);
                break;
            }
            case Spine: manager.a0(data.path, TextureAtlas.class); break;
        }
        // Every asset is registered after queuing, whatever its type.
        register(data);
    }

    public static void load(Runnable onLoad) {
        AssetLoader.initAssets(true, manager);
        loadAll();
        onLoaded = onLoad;
    }

    public static void update(){
        // onLoaded fires once when manager.i0() returns true and is then cleared, so later calls
        // do nothing.
        if (onLoaded != null && manager.i0()){
            onLoaded.run();
            onLoaded = null;
        }
    }
}
