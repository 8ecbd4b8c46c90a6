package com.evtato.android.bean.json;

import android.content.Context;
import android.text.TextUtils;

import com.evtato.util.EvtatoUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class to read color palette properties from palette JSON file
 */
public class ColorPaletteReader {

	/**
	 * Palettes keyed by their JSON key; the default palette is also stored a second time under
	 * DAFAULT_EVTATO_THEME, so one Palette object can sit under two keys.
	 */
	HashMap<String, Palette> colorPaletts = new HashMap<String, Palette>();
	private String DAFAULT_EVTATO_THEME = "evtatoDefaultTehemeColor";

	/**
	 * Class constructor.
	 * 
	 * @param context
	 *            {@link Context}
	 * @param targetSaveFilePath
	 *            {@link String}, path of the directory containing the palette
	 *            file.
	 */
	public ColorPaletteReader(Context context, String targetSaveFilePath) {
		// Any IO or JSON failure is only printed, leaving the map empty or partly filled;
		// getPalette then returns null rather than throwing.
		try {
			File file = new File(targetSaveFilePath,
					"colorPalette.json");
			String paletteJsonStr = convertStreamToString(new FileInputStream(
					file));
			JSONObject colorPalettl = new JSONObject(paletteJsonStr)
					.getJSONObject("palette");

			Iterator<String> colorIterator = colorPalettl.keys();
			while (colorIterator.hasNext()) {
				String key = colorIterator.next();
				readColorPalette(colorPalettl, key);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds a Palette object from the read theme properties and stores it
	 * under the given key.
	 * 
	 * @param colorPalettl
	 *            {@link JSONObject}
	 * @param key
	 *            {@link String}
	 */
	private void readColorPalette(JSONObject colorPalettl, String key) {
		Palette pallete;
		// A malformed entry is skipped on its own, so the other palettes still load.
		try {
			pallete = new Palette();
			JSONObject paletteJson = colorPalettl.getJSONObject(key);
			if (paletteJson.has("name"))
				pallete.setName(paletteJson
						.getString("name"));

			if (paletteJson.has("id"))
				pallete.setId(paletteJson.getString("id"));

			if (paletteJson.has("colors")) {
				pallete.setColors(readColorList(paletteJson,
						"colors"));

			}

			if (paletteJson.has("lightColors"))
				pallete.setLightColors(readColorList(paletteJson,
						"lightColors"));

			if (paletteJson.has("darkColors"))
				pallete.setDarkColors(readColorList(paletteJson,
						"darkColors"));

			if (paletteJson.has("type"))
				pallete.setType(paletteJson.getString("type"));

			// Read as a long, so a fractional value in the JSON is truncated.
			if (paletteJson.has("swatchPerRow"))
				pallete.setSwatchPerRow(paletteJson
						.getLong("swatchPerRow"));

			if (paletteJson.has("default"))
				pallete.setIsDefault(paletteJson
						.getBoolean("default"));

			// When several palettes are marked default, the last one read wins the default slot,
			// and key order from JSONObject is not guaranteed.
			if (pallete.isDefault()) {
				colorPaletts.put(DAFAULT_EVTATO_THEME, pallete);
			}
			// A palette whose key equals the default slot name would overwrite the default entry,
			// or be overwritten by it.
			colorPaletts.put(key, pallete);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * returns the color array on read theme properties.
	 * 
	 * @param colorTag
	 *            {@link String}
	 * @throws JSONException
	 */
	private int[] readColorList(JSONObject paletteJson, String colorTag)
			throws JSONException {
		// An empty array gives a zero-length int array, not null.
		JSONArray array = paletteJson.getJSONArray(colorTag);
		int colorList[] = new int[array.length()];
		for (int i = 0; i < array.length(); i++) {
			colorList[i] = EvtatoUtils.parseColor(array.getString(i));
		}
		return colorList;
	}

	/**
	 * Reads stream and converts it into string
	 * 
	 * @param is
	 *            {@link InputStream}
	 * @return {@link String}
	 */
	private String convertStreamToString(InputStream is) {

		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();

		String line = null;
		try {
			// Every line, including the last, gets a trailing newline; JSON parsing ignores it.
			while ((line = reader.readLine()) != null) {
				sb.append(line).append('\n');
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				// The stream is closed even when reading fails, and whatever was read so far is
				// still returned.
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

	/**
	 * Gets the {@link Palette} on the basis of supplied theme and if theme is
	 * null or empty gives default theme.
	 * 
	 * @param theme
	 *            {@link String}
	 * @return {@link Palette}
	 */
	public Palette getPalette(String theme) {
		// Lookup order: the given theme, then the default slot; null or empty theme goes straight
		// to the default. Returns null if neither exists.
		Palette palette = null;

		String defaultTehem = DAFAULT_EVTATO_THEME;
		if (!TextUtils.isEmpty(theme)) {
			defaultTehem = theme;
		}
		palette = colorPaletts.get(defaultTehem);
		if (palette == null) {
			palette = colorPaletts.get(DAFAULT_EVTATO_THEME);
		}
		return palette;
	}

}
