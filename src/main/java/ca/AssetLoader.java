/*
 * Turns packaged files into a texture region or parsed JSON, unpacking the bytes first whenever
 * Compression.isCompressed reports them packed. It also sets up startup assets by loading
 * GameConfig and passing the asset directory names to Compression.prepare.
 */
package ca;

import com.badlogic.gdx.utils.JsonValue;

import game.core.GameConfig;

import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.assets.AssetManager;

import r3.Compression;

import com.badlogic.gdx.files.FileHandle;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

import java.nio.charset.StandardCharsets;

public class AssetLoader {
    public static TextureRegion loadTextureRegion(String path){
        byte[] result = Gdx.files.internal(path).readBytes();
        if(Compression.isCompressed(result)) result = Compression.decompress(result);

        // The pixmap only carries the decoded pixels into the texture, so it is disposed at once;
        // the texture stays alive and is the caller's to dispose.
        Pixmap pixmap = new Pixmap(result, 0, result.length);
        TextureRegion region = new TextureRegion(new Texture(pixmap));
        pixmap.dispose();
        return region;
    }

    public static JsonValue readJsonAsset(FileHandle file){
        byte[] raw = file.readBytes();
        if (Compression.isCompressed(raw)) raw = Compression.decompress(raw);
        return JsonStore.parseJson(new String(raw, StandardCharsets.UTF_8));
    }

    public static void quit(){
        System.exit(0);
    }

    public static void initAssets(boolean refresh, AssetManager manager){
        // GameConfig.load() runs before GameConfig.configDir is read as the last prepare argument.
        GameConfig.load();

        Compression.prepare(refresh, manager, "texture", "atlas", "preload", "font",
                "particle", "spine", GameConfig.configDir);
    }


}
