/*
 * Loads numeric game settings from a JSON config file into static fields. applyValues reads each
 * setting through getInt or getIntArray. These take the value from configJson, or the supplied
 * default while recording. Each read builds a ConfigEntry, which also stores the key and its
 * default text in recordedValues while recording. In dev mode, load first runs a recording pass
 * and writes those defaults out as the local config file. In every mode it then reads the file and
 * runs a non-recording pass, so configJson must be loaded before applyValues(false).
 */
package game.core;

import ca.ActorUtils;
import ca.AssetLoader;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.ArrayMap;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;

public class GameConfig {
	public static String configDir = "data/config1/";
	public static JsonValue configJson;
	public static ArrayMap<String, String> recordedValues = new ArrayMap<String, String>();
	public static boolean recording = true;
	public static int[] hourGift;
	public static int[] bonusLuckySpin;
	public static int[] bonusDailyLogin;
	public static int bonusGiftHour;
	public static int spinCost;
	public static int defaultMoney;
	public static int minMoney;

	public static boolean isRecording() {
		return recording;
	}

	public static ArrayMap getRecordedValues() {
		return recordedValues;
	}

	public static void load() {
		FileHandle file;
		String configPath = configDir + "config1.txt";
		// Dev mode uses local storage because libGDX internal files are read-only and cannot be
		// written below.
		if (ActorUtils.isDevMode()) {
			file = Gdx.files.local(configPath);
		} else {
			file = Gdx.files.internal(configPath);
		}
		if (ActorUtils.isDevMode()) {
			// collect the default values and write them out as the config file
			applyValues(true);
			JsonValue json = new JsonValue(JsonValue.ValueType.object);
			for (int i = 0; i < recordedValues.size; i++) {
				String key = recordedValues.getKeyAt(i);
				String value = recordedValues.getValueAt(i);
				json.addChild(key, new JsonValue(value));
			}
			// Because append is false, the file is overwritten with the freshly recorded defaults
			// on every dev-mode load, replacing any edits made to it.
			file.writeString(json.toJson(JsonWriter.OutputType.json), false);
		}
		configJson = AssetLoader.readJsonAsset(file);
		applyValues(false);
	}

	public static int getInt(String key, String defVal) {
		// configJson is read only when not recording, so during the recording pass it may still be
		// null.
		ConfigEntry entry = new ConfigEntry(key, !isRecording() ? configJson.getString(key) : defVal);
		return ConfigEntry.getInt(entry);
	}

	public static int[] getIntArray(String key, String defVal) {
		ConfigEntry entry = new ConfigEntry(key, !isRecording() ? configJson.getString(key) : defVal);
		return ConfigEntry.getIntArray(entry);
	}

	public static void applyValues(boolean isRecording) {
		// The flag is set first because both getInt and the ConfigEntry constructor check it for
		// every value read below.
		GameConfig.recording = isRecording;
		minMoney = getInt("MONEY_MIN", "10000");
		defaultMoney = getInt("MONEY_DEFAULT", "100000");
		spinCost = getInt("SPIN", "1");
		bonusGiftHour = getInt("BONUS_GIFTHOUR", "1000000");
		// Arrays are kept as comma-separated text and split by readIntArray; "11,19" for example
		// gives {11, 19}.
		bonusDailyLogin = getIntArray("BONUS_DAILYLOGIN", "400000,500000,600000,700000,800000,900000,1000000");
		bonusLuckySpin = getIntArray("BONUS_LUCKYSPIN", "100000,1000000,200000,2000000,600000,5000000,400000,3000000,800000,4000000");
		hourGift = getIntArray("HOUR_GIFT", "11,19");
	}

	public static class ConfigEntry {
		public String key;
		public JsonValue json;

		public ConfigEntry(String key, String value) {
			this(key, value, false);
		}

		@SuppressWarnings("unchecked")
		public ConfigEntry(String key, String value, boolean encrypt) {
			// Wrapping the single value in a one-child object lets readInt reuse JsonValue's
			// conversion from text to int.
			json = new JsonValue(JsonValue.ValueType.object);

			if (GameConfig.isRecording()) {
				GameConfig.getRecordedValues().put(key, value);
			}

			this.key = key;

			// Both shown callers reach this through the two-argument constructor, which passes
			// false.
			if (encrypt) {
				value = s3.ConfigCipher.encrypt(key, value);
			}

			this.json.addChild(key, new JsonValue(value));
		}

		public final int readInt() {
			return json.getInt(key);
		}

		public final int[] readIntArray() {
			String str = json.get(key).asString();
			// A piece that is not an integer, such as an empty piece from a trailing comma, makes
			// Integer.parseInt throw NumberFormatException.
			String[] strNums = str.split(",");
			int[] result = new int[strNums.length];
			for (int i = 0; i < strNums.length; i++) {
				result[i] = Integer.parseInt(strNums[i]);
			}
			return result;
		}

		public static int getInt(ConfigEntry entry) {
			return entry.readInt();
		}

		public static int[] getIntArray(ConfigEntry entry) {
			return entry.readIntArray();
		}
	}
}
