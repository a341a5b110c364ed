/*
 * Reads typed values out of a JSONObject by key, with one adapter for each supported Java type.
 * getAdapters builds a new map from String, Integer, int, Boolean and boolean to their adapters on
 * every call. A caller picks the adapter for its target type and calls extractValue with the key.
 * Each adapter logs a failure under TAG and returns a fallback instead of throwing: null for the
 * object types, and false or 0 for the primitive types.
 */
package com.cyratra.android.tblnative.blison;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TypeAdapters {

    public final static String TAG = TypeAdapters.class.getSimpleName();

    public static String getTag() {
        return TAG;
    }

    public static HashMap<Type, TypeAdapter> getAdapters(){
        // The double-brace initialiser creates an anonymous HashMap subclass. Looking up a type
        // that is not listed here returns null from get.
        return new HashMap<Type, TypeAdapter>(){{
            put(String.class,          new StringAdapter());
            put(Integer.class,         new IntegerAdapter());
            put(int.class,             new PrimitiveIntAdapter());
            put(Boolean.class,         new BooleanAdapter());
            put(boolean.class,         new PrimitiveBooleanAdapter());
        }};
    }

    public static class StringAdapter extends TypeAdapter{
        /**
         * The adapters' private constructors can be reached only from within TypeAdapters, so
         * getAdapters is where they are created.
         */
        private StringAdapter() {}

        @Nullable
        @Override
        public Object extractValue(@NonNull String key, @NonNull JSONObject data) {
            try {
                // A missing key throws JSONException. The error is logged, and null is returned to
                // show that no value was found.
                return data.getString(key);
            } catch (JSONException e) {
                com.cyratra.android.utils.f.a(getTag(), String.format("Failed to extract data as String to object, data with key - %s, Exception= %s", key, e.getLocalizedMessage()));
                return null;
            }
        }
    }

    public static class BooleanAdapter extends TypeAdapter{
        private BooleanAdapter() {}

        @Nullable
        @Override
        public Object extractValue(@NonNull String key, @NonNull JSONObject data) {
            try {
                // The result is boxed to Boolean. A missing key or a value that cannot be read as
                // a boolean is logged, and the adapter returns null.
                return data.getBoolean(key);
            } catch (JSONException e) {
                com.cyratra.android.utils.f.a(getTag(), String.format("Failed to extract data as Boolean to object, data with key - %s, Exception= %s", key, e.getLocalizedMessage()));
                return null;
            }
        }
    }

    public static class PrimitiveBooleanAdapter extends TypeAdapter{
        private PrimitiveBooleanAdapter() {}

        @Nullable
        @Override
        public Object extractValue(@NonNull String key, @NonNull JSONObject data) {
            try {
                return data.getBoolean(key);
            } catch (JSONException e) {
                com.cyratra.android.utils.f.a(getTag(), String.format("Failed to extract data as boolean to object, data with key - %s, Exception= %s", key, e.getLocalizedMessage()));
                // A primitive target cannot hold null, so false is used instead, and it cannot be
                // told apart from a real false.
                return Boolean.FALSE;
            }
        }
    }

    public static class IntegerAdapter extends TypeAdapter{
        private IntegerAdapter() {}

        @Nullable
        @Override
        public Object extractValue(@NonNull String key, @NonNull JSONObject data) {
            try {
                // Unlike the String and Boolean adapters, this one catches any Exception and logs
                // through f.b rather than f.a. JSONObject.getInt narrows numbers, so 3.7 gives 3.
                return data.getInt(key);
            } catch (Exception e) {
                com.cyratra.android.utils.f.b(getTag(), String.format("Failed to extract data as Integer to object, data with key - %s, Exception= %s", key, e.getLocalizedMessage()));
                return null;
            }
        }
    }

    public static class PrimitiveIntAdapter extends TypeAdapter{
        private PrimitiveIntAdapter() {}

        @Nullable
        @Override
        public Object extractValue(@NonNull String key, @NonNull JSONObject data) {
            try {
                return data.getInt(key);
            } catch (Exception e) {
                com.cyratra.android.utils.f.b(getTag(), String.format("Failed to extract data as int to object, data with key - %s, Exception= %s", key, e.getLocalizedMessage()));
                // The fallback of 0 stands in for null on a primitive int, so a missing key looks
                // the same as a stored 0.
                return 0;
            }
        }
    }

    /**
     * Each implementation shown here catches its own extraction errors and returns a fallback, so
     * callers never see a JSONException.
     */
    public static abstract class TypeAdapter {
        @Nullable
        public abstract Object extractValue(@NonNull String key, @NonNull JSONObject data);
    }
}
