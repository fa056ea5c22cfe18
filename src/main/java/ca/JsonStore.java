/*
 * Parses and saves libGDX JsonValue trees through one shared JsonReader, reading internal files or
 * strings and writing to local storage. Every parse result goes through passThrough, which returns
 * it unchanged.
 */
package ca;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;

import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.files.FileHandle;

public class JsonStore {
    public static JsonReader reader = new JsonReader();

    public static void saveJson(String path, JsonValue json){
        FileHandle file = Gdx.files.local(path);
        // The false argument overwrites any existing file instead of appending.
        file.writeString(json.toJson(JsonWriter.OutputType.json), false);
    }

    public static JsonValue readJsonFile(FileHandle file){
        return passThrough(reader.parse(file));
    }

    public static JsonValue loadJson(String path){
        FileHandle file = Gdx.files.internal(path);
        return readJsonFile(file);
    }

    public static JsonValue parseJson(String data){
        return passThrough(reader.parse(data));
    }

    public static void saveJsonAsync(String path, JsonValue json){
        ActorUtils.runLogged(()->saveJson(path, json), "Save Json");
    }

    public static JsonValue passThrough(JsonValue value){
        return value;
    }
}
