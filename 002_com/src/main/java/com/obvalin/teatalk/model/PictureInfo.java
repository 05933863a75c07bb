/*
 * Holds one picked media item: its path, name, folder, MIME type, size, rotation degree, duration
 * and selection flags. It moves between Android components as a Parcelable. writeToParcel and the
 * Parcel constructor share one fixed field order, and CREATOR calls that constructor to rebuild an
 * instance. Equality and hashing rest on path alone, so collections treat two items with the same
 * path as one picture.
 */
package com.obvalin.teatalk.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PictureInfo implements Parcelable {
    private int id;
    private boolean isCamera;
    public boolean isSelected = false;
    public boolean isOrigin = false;
    public long size;
    public String path;
    public String name;
    public String folder;
    public String mimeType;
    public int degree;
    public long duration;

    public PictureInfo() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: id, isCamera, size, path, name,
     * folder, mimeType, isSelected, isOrigin, degree, duration. Adding or moving a field on one
     * side without the other shifts every later read. Booleans travel as one byte, and any
     * non-zero byte reads as true.
     */
    protected PictureInfo(Parcel in) {
        this.id = in.readInt();
        this.isCamera = in.readByte()!=0;
        this.size = in.readLong();
        this.path = in.readString();
        this.name = in.readString();
        this.folder = in.readString();
        this.mimeType = in.readString();
        this.isSelected = in.readByte()!=0;
        this.isOrigin = in.readByte() != 0;
        this.degree = in.readInt();
        this.duration = in.readLong();
    }

    public PictureInfo(String path) {
        this.path = path;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFolder() {
        return folder;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public boolean isOrigin() {
        return isOrigin;
    }

    public void setOrigin(boolean isOrigin) {
        this.isOrigin = isOrigin;
    }

    public int getDegree() {
        return degree;
    }

    public void setDegree(int degree) {
        this.degree = degree;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isCamera() {
        return isCamera;
    }

    public void setCamera(boolean isCamera) {
        this.isCamera = isCamera;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeByte(isCamera ? (byte) 1 : (byte) 0);
        dest.writeLong(this.size);
        dest.writeString(this.path);
        dest.writeString(this.name);
        dest.writeString(this.folder);
        dest.writeString(this.mimeType);
        dest.writeByte(isSelected ? (byte) 1 : (byte) 0);
        dest.writeByte(isOrigin ? (byte) 1 : (byte) 0);
        dest.writeInt(this.degree);
        dest.writeLong(this.duration);
    }

    public static final Creator<PictureInfo> CREATOR = new Creator<PictureInfo>() {
        @Override
        public PictureInfo createFromParcel(Parcel source) {
            return new PictureInfo(source);
        }

        @Override
        public PictureInfo[] newArray(int size) {
            return new PictureInfo[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PictureInfo)) {
            return false;
        }

        String path = ((PictureInfo) o).path;
        if (path != null && this.path != null) {
            return path.equals(this.path);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return path != null ? path.hashCode() : 0;
    }
}
