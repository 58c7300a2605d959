// Stand-in for the xUtils 2 (com.lidroid.xutils) library: only what this app calls.
package com.lidroid.xutils;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import com.lidroid.xutils.view.annotation.ResInject;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnCompoundButtonCheckedChange;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.lidroid.xutils.view.annotation.event.OnRadioGroupCheckedChange;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Fills the annotated fields of the runtime class (views by id, string resources) and installs the
 * annotated methods as listeners through the plain Android setters. Ids not found are skipped.
 */
public class ViewUtils {

	private ViewUtils() {
	}

	public static void inject(Activity activity) {
		inject(activity, activity.getResources());
	}

	public static void inject(View view) {
		inject(view, view.getContext().getResources());
	}

	private static View find(Object target, int id) {
		return target instanceof Activity ? ((Activity) target).findViewById(id) : ((View) target).findViewById(id);
	}

	private static void inject(Object target, Resources res) {
		Class<?> cls = target.getClass();
		try {
			for (Field f : cls.getDeclaredFields()) {
				ViewInject vi = f.getAnnotation(ViewInject.class);
				ResInject ri = f.getAnnotation(ResInject.class);
				if (vi != null) {
					f.setAccessible(true);
					f.set(target, find(target, vi.value()));
				} else if (ri != null) {
					f.setAccessible(true);
					// The annotation's type() is never read, so the field always gets getString,
					// while xUtils chooses the resource getter by the ResType given.
					f.set(target, res.getString(ri.id()));
				}
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		for (final Method m : cls.getDeclaredMethods()) {
			final Object t = target;
			OnClick click = m.getAnnotation(OnClick.class);
			if (click != null) {
				for (int id : click.value()) {
					View v = find(target, id);
					if (v != null) {
						v.setOnClickListener(new View.OnClickListener() {
							public void onClick(View view) {
								call(m, t, view);
							}
						});
					}
				}
			}
			OnItemClick item = m.getAnnotation(OnItemClick.class);
			if (item != null) {
				for (int id : item.value()) {
					View v = find(target, id);
					if (v != null) {
						((AdapterView<?>) v).setOnItemClickListener(new AdapterView.OnItemClickListener() {
							public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
								call(m, t, parent, view, position, rowId);
							}
						});
					}
				}
			}
			OnRadioGroupCheckedChange radio = m.getAnnotation(OnRadioGroupCheckedChange.class);
			if (radio != null) {
				for (int id : radio.value()) {
					View v = find(target, id);
					if (v != null) {
						((RadioGroup) v).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
							public void onCheckedChanged(RadioGroup group, int checkedId) {
								call(m, t, group, checkedId);
							}
						});
					}
				}
			}
			OnCompoundButtonCheckedChange check = m.getAnnotation(OnCompoundButtonCheckedChange.class);
			if (check != null) {
				for (int id : check.value()) {
					View v = find(target, id);
					if (v != null) {
						((CompoundButton) v).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
							public void onCheckedChanged(CompoundButton button, boolean isChecked) {
								call(m, t, button, isChecked);
							}
						});
					}
				}
			}
		}
	}

	private static void call(Method m, Object target, Object... args) {
		try {
			m.setAccessible(true);
			m.invoke(target, args);
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			if (cause instanceof RuntimeException) {
				throw (RuntimeException) cause;
			}
			if (cause instanceof Error) {
				throw (Error) cause;
			}
			throw new RuntimeException(cause);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
