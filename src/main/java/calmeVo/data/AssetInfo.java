/*
 * Holds one entry of the asset registry and converts it to and from JSON. The reading constructor
 * requires name, and reads url and pack only when they are present. AssetRegistry then uses kind's
 * ordinal to index kindPaths. packJson and assetJson write the two entry shapes back out.
 */
package calmeVo.data;

import ca.ActorUtils;
import s0.NamedAsset;

import com.badlogic.gdx.utils.JsonValue;

/**
 * Describes one asset entry: its kind, name, and the optional url and pack read from JSON.
 */
public class AssetInfo {
    public Kind kind;
    public String name, url, pack;

    /**
     * Eight entries listed in the same order as Kind's eight constants, so the two should be
     * edited together.
     */
    public static String[] kindPaths = {
            "atlas",
            "texture",
            "font",
            "particle/atlas/particle",
            "particle/noAtlas",
            "audio/sound",
            "audio/music",
            "spine"
    };
    /**
     * Leaves name, url and pack null.
     */
    public AssetInfo(Kind kind) {
        this.kind = kind;
    }

    /**
     * The constant names are the JSON keys, so renaming one changes the format read and written
     * here.
     */
    private enum Key  { name, url, extension, pack }

    /**
     * Returns the constant's own name, which is the JSON key.
     */
    private String get(Key key)  { return key.name(); }
    public AssetInfo(Kind assetType, JsonValue json) {
        this.kind = assetType;
        // name is read outside runSafely, so an entry without it throws and stops the whole
        // registry read.
        name = json.getString(get(Key.name));
        // url and pack are each optional: a missing key throws inside runSafely, only a debug line
        // is logged, and that field stays null.
        ActorUtils.runSafely(()->readUrl(json));
        ActorUtils.runSafely(()->readPack(json));
    }
    private void readUrl(JsonValue json) {
        url = json.getString(get(Key.url));
    }
    private void readPack(JsonValue json) {
        pack = json.getString(get(Key.pack));
    }

    /**
     * Constant names are the registry file's top-level keys, and ordinals index kindPaths; for
     * example Sound, at ordinal 5, maps to audio/sound.
     */
    public enum Kind {
        Atlas,
        Texture,
        Font,
        ParticleAtlas,
        ParticleNoAtlas,
        Sound,
        Music,
        Spine
    }

    /**
     * Writes name and pack but no url; assetJson writes name and url but no pack.
     */
    public JsonValue packJson(String name, String packName) {
        // Both builders use only their arguments and ignore this object's own fields.
        JsonValue root = new JsonValue(JsonValue.ValueType.object);
        root.addChild(get(Key.name), new JsonValue(name));
        root.addChild(get(Key.pack), new JsonValue(packName));
        return root;
    }
    public JsonValue assetJson(NamedAsset asset) {
        JsonValue root = new JsonValue(JsonValue.ValueType.object);
        root.addChild(get(Key.name), new JsonValue(asset.getName()));
        root.addChild(get(Key.url), new JsonValue(asset.getUrl()));
        return root;
    }
}
