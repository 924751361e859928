// Stand-in for the SAF library's RestUtil: parseAs binds JSON text to the given class with Gson
// (keys to public fields of the same name).
package cn.salesuite.saf.http.rest;

import com.google.gson.Gson;

public class RestUtil {

	private static final Gson GSON = new Gson();

	public static <T> T parseAs(Class<T> cls, String json) {
		return GSON.fromJson(json, cls);
	}
}
