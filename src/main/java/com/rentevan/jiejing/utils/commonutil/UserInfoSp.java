/*
 * Saves whole objects as JSON strings in one private SharedPreferences file and reads them back
 * with Gson. Each object's key comes from its type: getKey(Class) gives the class name, while
 * getKey(Type) gives Type.toString(). So an object must be read and removed through the same kind
 * of key it was written with. Reads return null when the key is missing, the string is empty or
 * Gson cannot parse it, and writes and removals go through commit.
 */
package com.rentevan.jiejing.utils.commonutil;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class UserInfoSp {

    /**
     * Name of the single preferences file that every method here opens.
     */
    private static final String DEFAULT_SP_NAME = "tianyan_wx";

    public static <T> T getObject(Context ctx, Class<T> tClass) {
        String json = getLoginModel(ctx, getKey(tClass), null);
        if (TextUtils.isEmpty(json)) return null;
        try {
            return new Gson().fromJson(json, tClass);
        } catch (Exception e) {
            return null;
        }
    }

    public static <T> T getObject(Context ctx, Type pType) {
        String json = getLoginModel(ctx, getKey(pType), null);
        if (TextUtils.isEmpty(json)) return null;
        try {
            return new Gson().fromJson(json, pType);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The key comes from the runtime class, so a subclass instance is stored under the subclass
     * name; a null object throws at getClass.
     */
    public static void putObject(Context ctx, Object object) {
        putLoginModel(ctx, getKey(object.getClass()), new Gson().toJson(object));
    }

    public static void putObject(Context ctx, Object object, Type type) {
        putLoginModel(ctx, getKey(type), new Gson().toJson(object));
    }

    public static void removeObject(Context ctx, Class<?> class_) {
        remove(ctx, getKey(class_));
    }

    public static void removeObject(Context ctx, Type type) {
        remove(ctx, getKey(type));
    }

    public static String getKey(Class<?> class_) {
        return class_.getName();
    }

    /**
     * For a plain class this differs from getKey(Class): String.class gives "class
     * java.lang.String" here but "java.lang.String" there.
     */
    public static String getKey(Type type) {
        return type.toString();
    }

    public static void remove(Context ctx, String key) {
        SharedPreferences preferences = ctx.getSharedPreferences(DEFAULT_SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(key);
        // commit writes synchronously on the calling thread, and its boolean result is ignored.
        editor.commit();
    }

    public static void putLoginModel(Context ctx, String key, String sp) {

        SharedPreferences preferences = ctx.getSharedPreferences(DEFAULT_SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, sp);
        editor.commit();
    }

    public static String getLoginModel(Context ctx, String key, String defaultVal) {

        SharedPreferences preferences = ctx.getSharedPreferences(DEFAULT_SP_NAME, Context.MODE_PRIVATE);
        return preferences.getString(key, defaultVal);
    }


}
