/*
 * Holds one video's MediaStore fields and carries them between screens as a Parcelable. The
 * six-argument constructor also fills imagepath and name from the path and title. The Parcel
 * constructor reuses it, so those two are rebuilt from the parcelled fields rather than written.
 * writeToParcel and the Parcel constructor must keep the same field order, or every later field is
 * read into the wrong slot.
 */
package com.velnolin.videoallinoneeditor.videoallinone.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A video row from MediaStore: id, file path, title, size in bytes as text, duration in ms and
 * resolution. It travels between screens as the "video" extra.
 */
public class Video implements Parcelable {

    private long id;
    private String paths;
    private String title;
    private String size;
    private String resolution;
    public int durations;
    public String imagepath;
    public String name;
    public long albumId;

    public Video() {
    }

    /**
     * imagepath and name start as copies of paths and title; they are separate public fields, so a
     * later change to either one leaves the private fields as they were.
     */
    public Video(long id, String paths, String title, String size, int durations, String resolution) {
        this.id = id;
        this.paths = paths;
        this.title = title;
        this.size = size;
        this.durations = durations;
        this.resolution = resolution;
        this.imagepath = paths;
        this.name = title;
    }

    /**
     * Reads the six constructor fields in exactly the order writeToParcel wrote them, then
     * albumId, which is written last.
     */
    protected Video(Parcel in) {
        this(in.readLong(), in.readString(), in.readString(), in.readString(), in.readInt(), in.readString());
        albumId = in.readLong();
    }

    public long getId() {
        return id;
    }

    public String getPaths() {
        return paths;
    }

    public String getTitle() {
        return title;
    }

    public String getSize() {
        return size;
    }

    public int getDuration() {
        return durations;
    }

    public String getResolution() {
        return resolution;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this order in step with the Parcel constructor: a Parcel holds no field names, only
        // values in sequence.
        dest.writeLong(id);
        dest.writeString(paths);
        dest.writeString(title);
        dest.writeString(size);
        dest.writeInt(durations);
        dest.writeString(resolution);
        dest.writeLong(albumId);
    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild a Video from a Parcel.
     */
    public static final Creator<Video> CREATOR = new Creator<Video>() {
        @Override
        public Video createFromParcel(Parcel in) {
            return new Video(in);
        }

        @Override
        public Video[] newArray(int size) {
            return new Video[size];
        }
    };
}
