// Stand-in for the SAF library's Injector: fills @InjectView fields with findViewById on the
// activity, dialog or fragment root view, and an activity's @InjectExtra fields from its intent.
// A missing String extra gives null, a missing int extra keeps the field's value, other types are
// read as Serializable extras.
package cn.salesuite.saf.inject;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import cn.salesuite.saf.inject.annotation.InjectExtra;
import cn.salesuite.saf.inject.annotation.InjectView;

import java.lang.reflect.Field;

public class Injector {

	private interface ViewFinder {
		View find(int id);
	}

	public static void injectInto(Context context) {
		if (!(context instanceof Activity)) {
			return;
		}
		final Activity activity = (Activity) context;
		injectViews(activity, new ViewFinder() {
			@Override
			public View find(int id) {
				return activity.findViewById(id);
			}
		});
		injectExtras(activity);
	}

	public static void injectInto(final Dialog dialog) {
		injectViews(dialog, new ViewFinder() {
			@Override
			public View find(int id) {
				return dialog.findViewById(id);
			}
		});
	}

	public static void injectInto(Fragment fragment, final View rootView) {
		injectViews(fragment, new ViewFinder() {
			@Override
			public View find(int id) {
				return rootView.findViewById(id);
			}
		});
	}

	private static void injectViews(Object target, ViewFinder finder) {
		for (Class<?> cls = target.getClass(); cls != null && cls != Object.class; cls = cls.getSuperclass()) {
			for (Field field : cls.getDeclaredFields()) {
				InjectView annotation = field.getAnnotation(InjectView.class);
				if (annotation != null) {
					setField(target, field, finder.find(annotation.id()));
				}
			}
		}
	}

	private static void injectExtras(Activity activity) {
		Intent intent = activity.getIntent();
		if (intent == null) {
			return;
		}
		for (Class<?> cls = activity.getClass(); cls != null && cls != Object.class; cls = cls.getSuperclass()) {
			for (Field field : cls.getDeclaredFields()) {
				InjectExtra annotation = field.getAnnotation(InjectExtra.class);
				if (annotation == null) {
					continue;
				}
				String key = annotation.key();
				Class<?> type = field.getType();
				if (type == String.class) {
					setField(activity, field, intent.getStringExtra(key));
				} else if (type == int.class) {
					try {
						field.setAccessible(true);
						field.setInt(activity, intent.getIntExtra(key, field.getInt(activity)));
					} catch (IllegalAccessException e) {
						throw new RuntimeException(e);
					}
				} else {
					setField(activity, field, intent.getSerializableExtra(key));
				}
			}
		}
	}

	private static void setField(Object target, Field field, Object value) {
		try {
			field.setAccessible(true);
			field.set(target, value);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
