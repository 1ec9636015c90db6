package com.we.store;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.BaseColumns;

import java.util.List;

import unnamed.ContentValuesWriter;
import unnamed.ServerSetting;

/**
 * One wallpaper of the store, as a row of the provider's wallpaper lists. The server gives id, category,
 * count (downloads), type and version; the image and its thumbnail are found by id on the wallpaper host.
 * Id 0 with resId is the wallpaper built into the app.
 */
public final class WallpaperInfo implements Parcelable, ContentValuesWriter {
    /** The wallpaper host: images under full/, thumbnails under thumb/, named by id. */
    public static final String HOST = "http://static.wallstore.example/wallpaper/";

    public int id;
    public int resId;
    public int category;
    public int count;
    public int type;
    public int version;
    public String imageUrl;
    public String thumbUrl;

    public WallpaperInfo() {
    }

    /** Adds one wallpaper per row of cursor to target. */
    public static void fromCursor(Cursor cursor, List<WallpaperInfo> target) {
        if (cursor == null || cursor.isClosed()) {
            return;
        }
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            WallpaperInfo wallpaper = new WallpaperInfo();
            wallpaper.id = cursor.getInt(cursor.getColumnIndexOrThrow(BaseColumns._ID));
            wallpaper.category = cursor.getInt(cursor.getColumnIndexOrThrow("category"));
            wallpaper.count = cursor.getInt(cursor.getColumnIndexOrThrow("count"));
            wallpaper.type = cursor.getInt(cursor.getColumnIndexOrThrow("type"));
            wallpaper.version = cursor.getInt(cursor.getColumnIndexOrThrow("version"));
            wallpaper.setUrls();
            target.add(wallpaper);
        }
    }

    void setUrls() {
        imageUrl = ServerSetting.rewrite(HOST + "full/" + id + ".jpg");
        thumbUrl = ServerSetting.rewrite(HOST + "thumb/" + id + ".jpg");
    }

    @Override
    public void write(ContentValues values) {
        values.put(BaseColumns._ID, id);
        values.put("category", category);
        values.put("count", count);
        values.put("type", type);
        values.put("version", version);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(id);
        out.writeInt(resId);
        out.writeInt(category);
        out.writeInt(count);
        out.writeInt(type);
        out.writeInt(version);
    }

    public static final Creator<WallpaperInfo> CREATOR = new Creator<WallpaperInfo>() {
        @Override
        public WallpaperInfo createFromParcel(Parcel in) {
            WallpaperInfo wallpaper = new WallpaperInfo();
            wallpaper.id = in.readInt();
            wallpaper.resId = in.readInt();
            wallpaper.category = in.readInt();
            wallpaper.count = in.readInt();
            wallpaper.type = in.readInt();
            wallpaper.version = in.readInt();
            wallpaper.setUrls();
            return wallpaper;
        }

        @Override
        public WallpaperInfo[] newArray(int size) {
            return new WallpaperInfo[size];
        }
    };
}
