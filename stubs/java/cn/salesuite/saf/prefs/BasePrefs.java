// Stand-in for the SAF library's BasePrefs: typed access to the private SharedPreferences file of
// the given name. Every put commits at once, so a new instance reads the value straight away.
package cn.salesuite.saf.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class BasePrefs {

	private final SharedPreferences mPrefs;
	private final SharedPreferences.Editor mEditor;

	protected BasePrefs(Context context, String prefsName) {
		mPrefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		mEditor = mPrefs.edit();
	}

	protected String getString(String key, String defValue) {
		return mPrefs.getString(key, defValue);
	}

	protected void putString(String key, String value) {
		mEditor.putString(key, value);
		save();
	}

	protected int getInt(String key, int defValue) {
		return mPrefs.getInt(key, defValue);
	}

	protected void putInt(String key, int value) {
		mEditor.putInt(key, value);
		save();
	}

	protected boolean getBoolean(String key, boolean defValue) {
		return mPrefs.getBoolean(key, defValue);
	}

	protected void putBoolean(String key, boolean value) {
		mEditor.putBoolean(key, value);
		save();
	}

	public void save() {
		mEditor.commit();
	}

	public void clear() {
		mEditor.clear();
		save();
	}
}
