package com.melmetec.tchat.util;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads an XML file into a bean (frame.xml into ConfigList). Under the root element, each element
 * <x> holding elements becomes one item of the bean's list field "xList"; each of its elements
 * <name>text</name> sets the item's String field "name".
 */
public class ThrottleTimerTask {

	/** Parses the stream into root; type 1 is the only layout known (root, items, fields). */
	@SuppressWarnings("unchecked")
	public static Object parse(InputStream in, Object root, int type) throws Exception {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(in, "UTF-8");
		Object item = null;
		String fieldName = null;
		int depth = 0;
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event == XmlPullParser.START_TAG) {
				depth++;
				if (depth == 2) {
					Field listField = field(root.getClass(), parser.getName() + "List");
					if (listField != null) {
						Class<?> itemClass = (Class<?>) ((ParameterizedType) listField.getGenericType())
								.getActualTypeArguments()[0];
						item = itemClass.newInstance();
						List<Object> list = (List<Object>) listField.get(root);
						if (list == null) {
							list = new ArrayList<Object>();
							listField.set(root, list);
						}
						list.add(item);
					}
				} else if (depth == 3) {
					fieldName = parser.getName();
				}
			} else if (event == XmlPullParser.TEXT && depth == 3 && item != null && fieldName != null) {
				Field field = field(item.getClass(), fieldName);
				if (field != null && field.getType() == String.class) {
					field.set(item, parser.getText().trim());
				}
			} else if (event == XmlPullParser.END_TAG) {
				if (depth == 2) {
					item = null;
				}
				fieldName = null;
				depth--;
			}
		}
		return root;
	}

	private static Field field(Class<?> cls, String name) {
		try {
			Field field = cls.getDeclaredField(name);
			field.setAccessible(true);
			return field;
		} catch (NoSuchFieldException e) {
			return null;
		}
	}
}
