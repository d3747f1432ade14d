/*
 * Wraps one shared static Gson for converting JSON to beans or lists and back. It also removes a
 * top-level field and reads text from the app's private files. jsonToList passes Gson an
 * ArrayListType so the element type is known at runtime despite generic erasure. Most methods
 * swallow errors and return a fallback: json2BeanObject returns null, removeJsonData returns the
 * input unchanged, and parseJsonFromTextFile returns "". jsonToList catches nothing, so a parse
 * error propagates to the caller.
 */
package com.melmetec.tchat.util;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 *
 *使用gson来解析json
 *可以生成对象list
 *可以生成对象
 *
 */
public class WiJsonTools {

	private static final String TAG = "WiJsonTools";

	/**
	 * 打印info级别日志
	 */
	private static void Logi(String msg) {
		Log.i(TAG, msg);
	}

	/**
	 * Shared by every method here. Some methods recreate it if it is null.
	 */
	private static Gson gson = new Gson();

	/**
	 * 通过json字符串获取bean的List列表对象
	 *
	 *
	 * @param <T>
	 *
	 * @return bean的List列表对象
	 */
	public static <T> ArrayList<T> jsonToList(String json, Type type) {
		// Gives Gson the type ArrayList<type>: jsonToList("[{...}]", User.class) yields an
		// ArrayList of User objects.
		ArrayListType listType = new ArrayListType(type);
		return gson.fromJson(json, listType);
	}

	/**
	 *
	 * 返回bean类的对象
	 *
	 *
	 * @param json
	 *            json字符串
	 * @param type
	 *            bean类.class
	 *
	 * @return bean类对象
	 */

	public static<T> T json2BeanObject(String json, Type type) {
		if (gson == null) {
			gson = new Gson();
		}
		T bean = null;
		try {
			// Exceptions are logged at info level and null is returned, so callers must check for
			// null.
			bean = gson.fromJson(json, type);
		} catch (JsonSyntaxException e) {
			Logi("json2BeanObject -- JsonSyntaxException : " + e.getMessage());
		} catch (Exception e) {
			Logi("json2BeanObject -- Exception : " + e.getMessage());
		}
		return bean;
	}

	/**
	 * Describes ArrayList<type> at runtime: the raw type is ArrayList, the single argument is the
	 * given type, and the owner is null because ArrayList is a top-level class.
	 */
	private static class ArrayListType implements ParameterizedType {

		private Type type;

		private ArrayListType(Type type) {
			super();
			this.type = type;
		}

		@Override
		public Type[] getActualTypeArguments() {
			return new Type[] { type };
		}

		@Override
		public Type getOwnerType() {
			return null;
		}

		@Override
		public Type getRawType() {
			return ArrayList.class;
		}

	}

	/**
	 *
	 *
	 * 返回json字符串
	 *
	 *
	 * @param list
	 *            bean类的List列表 ,
	 *
	 * @return json字符串
	 */
	public static <T> String bean2Json(List<T> list) {
		if (gson == null) {
			gson = new Gson();
		}
		return gson.toJson(list);
	}

	/**
	 * @描述：javabean转json
	 * @param s
	 * @return
	 */
	public static <T> String bean2Json(T s) {
		if (gson == null) {
			gson = new Gson();
		}
		return gson.toJson(s);
	}

	/**
	 *
	 *
	 *删除json串中的某一个参数
	 *
	 * @param json
	 *            json字符串
	 * @param filed
	 *            需要删除在json字符串中的参数名
	 *
	 * @return 删除filed之后的json字符串
	 */
	public static String removeJsonData(String json, String filed) {
		JsonObject object = null;
		try {
			// If the root is not an object, getAsJsonObject throws, the exception is caught, and
			// the original json is returned. Removing a field that is absent leaves the object as
			// it was.
			JsonElement rootElement = new JsonParser().parse(json);
			object = rootElement.getAsJsonObject();
			object.remove(filed);
			json = object.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 *
	 *
	 * 从本地file文件中读
	 *
	 * @param context
	 *            上下文
	 *
	 * @return json字符串
	 */
	public static String parseJsonFromTextFile(Context context, String data) {
		FileInputStream fis = null;
		String json = "";
		byte[] buffer = new byte[1024];
		int len;
		ByteArrayOutputStream baos = null;
		try {
			// openFileInput opens a file in the app's private files directory; the name must not
			// contain a path separator.
			fis = context.openFileInput(data);
			baos = new ByteArrayOutputStream();
			// Reads in 1024-byte chunks until read returns -1 at end of file.
			while ((len = fis.read(buffer)) != -1) {
				baos.write(buffer, 0, len);
			}
			// Bytes are decoded with the platform default charset.
			json = baos.toString();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Both streams are closed whether reading succeeded or failed; a close error is
			// printed and ignored.
			try {
				if (fis != null) {
					fis.close();
				}
				if (baos != null) {
					baos.close();
				}

			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return json;
	}
}
