package ca;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;

import m2.Gdx;

import t2.FileHandle;

public class JsonStore {
    public static JsonReader reader = new JsonReader();

    public static void saveJson(String path, JsonValue json){
        FileHandle file = Gdx.e.e(path);
        // Overwrites the whole file, since append is false, and writes standard JSON output.
        file.writeString(json.toJson(JsonWriter.OutputType.json), false);
    }

    public static JsonValue readJsonFile(FileHandle file){
        return passThrough(reader.parse(file));
    }

    public static JsonValue loadJson(String path){
        FileHandle file = Gdx.e.a(path);
        return readJsonFile(file);
    }

    public static JsonValue parseJson(String data){
        return passThrough(reader.parse(data));
    }

    public static void saveJsonAsync(String path, JsonValue json){
        ActorUtils.run(()->saveJson(path, json), "Save Json");
    }

    /**
     * Returns its argument unchanged. Every parse in this class goes through here.
     */
    public static JsonValue passThrough(JsonValue value){
        return value;
    }
}
