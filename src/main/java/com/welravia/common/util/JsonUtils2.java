/*
 * Converts between org.json objects and Java maps and lists, and turns a map's toString text such
 * as {a=1,b={c=2}} into JSON text. The list helpers call toMap once per array element, so each
 * element must be a JSONObject. mapStringToJsonString splits its input at top-level commas with
 * splitTopLevel, then rebuilds each key=value piece as "key":"value" and recurses when a value is
 * itself a braced map.
 */
package com.welravia.common.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils2 {
	/**** 将 json 转成Map */
	public static HashMap<String, Object> toMap(final JSONObject object)
			throws JSONException {
		HashMap<String, Object> map = new HashMap<String, Object>();

		// Values are copied as org.json returns them, so nested objects stay JSONObject or
		// JSONArray rather than becoming maps.
		Iterator<?> keysItr = object.keys();
		while (keysItr.hasNext()) {
			String key = (String) keysItr.next();
			Object value = object.get(key);

			map.put(key, value);
		}
		return map;
	}
	/**
	 * Any JSONException, including bad syntax, ends the parse and returns whatever entries were
	 * read so far, which is an empty map if the text did not parse.
	 */
	public static HashMap<String, String> parseStringMap(String str) {
		HashMap<String, String> map = new HashMap<String, String>();
		try {
			JSONObject object = new JSONObject(str);
			Iterator<?> keysItr = object.keys();
			while (keysItr.hasNext()) {
				String key = (String) keysItr.next();
				// The cast requires every value to be a JSON string; a number or nested object
				// throws ClassCastException, which the JSONException catch does not handle.
				String value = (String)object.get(key);
				map.put(key, value);
			}
		} catch (JSONException e) {
		}
		return map;
	}
	/*** json 转成arrayList */
	public static ArrayList<HashMap<String, Object>> toMapList(
			final JSONArray array) throws JSONException {
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < array.length(); i++) {
			// getJSONObject throws JSONException if an element is not an object, which aborts the
			// whole list.
			list.add(toMap(array.getJSONObject(i)));
		}
		return list;
	}

	/*** arrayList 转成json */
	public static JSONArray toJsonArray(
			final ArrayList<HashMap<String, Object>> array) {
		JSONArray jsonArray = new JSONArray();
		for (int i = 0; i < array.size(); i++) {
			jsonArray.put(new JSONObject(array.get(i)));
		}
		return jsonArray;
	}
	
	/**** 
	 * mapStr的格式为 {key=value,key=value}
	 * 
	 * 多个map层级嵌套转换为json字符串
	 * */
	public static String mapStringToJsonString(final String mapStr) {
		FileLogger.info("TypeConversionUtils",
				"mapStr2JSONStr in:" + mapStr);
		String[] array = splitTopLevel(mapStr);
		String tempStr = "";
		for (int i = 0; i < array.length; i++) {
			String tmpStr = "";
			boolean last = false;
			String value = "";
			if (array[i].startsWith("{")) {
				array[i] = array[i].substring(1);
				tempStr += "{";
			}
			// Strips the trailing brace only when the piece has more closing than opening braces,
			// so a piece like "b={c=2}" keeps its brace for the nested map, while "c=3}" loses the
			// one that closes its enclosing map.
			if (array[i].endsWith("}") && array[i].replace("}", "").length() < array[i].replace("{", "").length()) {
				array[i] = array[i].substring(0, array[i].length() - 1);
				last = true;
			}
			// Only the first '=' becomes the key/value separator, so later '=' characters stay in
			// the value.
			array[i] = "\"" + array[i].trim().replaceFirst("=", "\":");
			String[] keyValue = array[i].split(":");
			if (keyValue.length > 1 && keyValue[1] != null) {
				value = keyValue[1].trim();
			}
			// A value opening or closing with a brace is treated as a nested map and converted by
			// recursion instead of being quoted.
			if (value.startsWith("{") || value.endsWith("}")) {
				value = mapStringToJsonString(value);
				tmpStr = keyValue[0] + ":" + value;
			} else {
				tmpStr = keyValue[0] + ":" + "\"" + value + "\"";
			}
			if (last) {
				if (i == array.length - 1) {
					tempStr += tmpStr + "}";
				} else {
					// A closing piece that is not last in the array ends a nested map with more
					// entries to come at this level, so a comma follows the brace.
					tempStr += tmpStr + "},";
				}
			} else {
				tempStr += tmpStr + ",";
			}
		}
		FileLogger.info("TypeConversionUtils",
				"mapStr2JSONStr out:" + tempStr);
		return tempStr;
	}

	/**
	 * Splits on commas only at depth 0 or 1, meaning outside any brace or directly inside the
	 * outermost one; commas inside nested maps stay in their piece so the recursive call can split
	 * them itself.
	 */
	private static String[] splitTopLevel(String s) {
		ArrayList<String> parts = new ArrayList<String>();
		int depth = 0;
		int start = 0;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '{') {
				depth++;
			} else if (c == '}') {
				depth--;
			} else if (c == ',' && depth <= 1) {
				parts.add(s.substring(start, i));
				start = i + 1;
			}
		}
		parts.add(s.substring(start));
		return parts.toArray(new String[parts.size()]);
	}
}
