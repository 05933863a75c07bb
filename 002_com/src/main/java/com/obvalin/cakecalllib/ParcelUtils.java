/*
 * Writes and reads values in a Parcel and converts Parcelable objects and lists to and from byte
 * arrays. Writers and readers pair up by type and must be called in the same order, because a
 * Parcel is read in sequence. Boxed numbers and Dates are flattened to primitives, with null
 * written as zero. Each byte-array method obtains a pooled Parcel, marshalls or unmarshalls it,
 * and recycles it before returning.
 */
package com.obvalin.cakecalllib;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ParcelUtils {

    public static final int EXIST_SEPARATOR = 1;
    public static final int NON_SEPARATOR = 0;

    public static void writeToParcel(Parcel parcel, String object) {
        parcel.writeString(object);
    }

    /**
     * A null Long is written as 0, so readLongFromParcel returns 0 rather than null. The Integer,
     * Float and Double overloads below behave the same way.
     */
    public static void writeToParcel(Parcel parcel, Long object) {
        parcel.writeLong(object != null ? object : 0L);
    }

    public static void writeToParcel(Parcel parcel, Integer object) {
        parcel.writeInt(object != null ? object : 0);
    }

    public static void writeToParcel(Parcel parcel, Float object) {
        parcel.writeFloat(object != null ? object : 0);
    }

    public static void writeToParcel(Parcel parcel, Double object) {
        parcel.writeDouble(object != null ? object : 0);
    }

    public static void writeToParcel(Parcel parcel, Map object) {
        parcel.writeMap(object);
    }

    /**
     * A Date is stored as epoch milliseconds, with null stored as 0. readDateFromParcel turns 0
     * back into null, so new Date(0) also reads back as null.
     */
    public static void writeToParcel(Parcel parcel, Date object) {
        parcel.writeLong(object != null ? object.getTime() : 0L);
    }

    public static Float readFloatFromParcel(Parcel parcel) {
        return parcel.readFloat();
    }

    public static Double readDoubleFromParcel(Parcel parcel) {
        return parcel.readDouble();
    }

    public static Date readDateFromParcel(Parcel parcel) {
        long v = parcel.readLong();
        return v != 0L ? new Date(v) : null;
    }

    public static Integer readIntFromParcel(Parcel parcel) {
        return parcel.readInt();
    }

    public static Long readLongFromParcel(Parcel parcel) {
        return parcel.readLong();
    }

    public static String readFromParcel(Parcel parcel) {
        return parcel.readString();
    }

    public static Map readMapFromParcel(Parcel parcel) {
       return parcel.readHashMap(HashMap.class.getClassLoader());
    }

    /**
     * The class loader of clazz is used to load the Parcelable class whose name writeParcelable
     * recorded in the stream.
     */
    public static <T extends Parcelable> T readFromParcel(Parcel parcel, Class<T> clazz) {

        return parcel.readParcelable(clazz.getClassLoader());
    }

    public static <T extends Parcelable> void writeToParcel(Parcel parcel, T object) {
        parcel.writeParcelable(object, 0);
    }

    public static <T extends List<?>> void writeToParcel(Parcel parcel, T object) {
        parcel.writeList(object);
    }

    /**
     * clazz only supplies the class loader; the elements are not checked against T.
     */
    public static <T> ArrayList<T> readListFromParcel(Parcel parcel, Class<T> clazz) {
        return parcel.readArrayList(clazz.getClassLoader());
    }


    public static void writeListToParcel(Parcel parcel, List<?> list) {
        parcel.writeList(list);
    }

    /**
     * byte数组转Object
     * @param bytes
     * @param clazz
     * @return
     */
    public static <T extends Parcelable> T bytesToParcelable(byte[] bytes, Class<T> clazz) {
        // Null or empty input returns null without obtaining a Parcel.
        if (bytes == null || bytes.length == 0)
            return null;

        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(bytes, 0, bytes.length);
        // unmarshall leaves the position at the end of the data, so it must be reset to 0 before
        // reading.
        parcel.setDataPosition(0);
        T t = readFromParcel(parcel, clazz);
        // Recycling returns the Parcel to the pool, so it must not be used after this.
        parcel.recycle();
        return t;
    }

    public static byte[] parcelableToByte(Parcelable parcelable) {
        if(parcelable == null){
            return null;
        }
        Parcel parcel = Parcel.obtain();
        // Writes through writeParcelable, so the bytes carry the class name that bytesToParcelable
        // needs to rebuild the object.
        writeToParcel(parcel, parcelable);
        byte[] bytes = parcel.marshall();
        parcel.recycle();
        return bytes;
    }

    /**
     * byte数组转List
     * @param bytes
     * @param clazz
     * @return
     */
    public static <T extends Parcelable> List<T> bytesToParcelableList(byte[] bytes, Class<T> clazz) {
        // Same null-or-empty rule as bytesToParcelable.
        if (bytes == null || bytes.length == 0)
            return null;

        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(bytes, 0, bytes.length);
        parcel.setDataPosition(0);
        List<T> ts = readListFromParcel(parcel, clazz);
        parcel.recycle();
        return ts;
    }

    /**
     * List转byte数组
     * @param parcelable
     * @return
     */
    public static byte[] parcelableListToByte(List<? extends Parcelable> parcelable) {
        if(parcelable == null){
            return null;
        }
        Parcel parcel = Parcel.obtain();
        // Written with writeList so that bytesToParcelableList can read it back with
        // readArrayList.
        writeListToParcel(parcel, parcelable);
        byte[] bytes = parcel.marshall();
        parcel.recycle();
        return bytes;
    }

}
