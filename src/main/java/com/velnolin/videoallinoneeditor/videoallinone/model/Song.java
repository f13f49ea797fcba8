package com.velnolin.videoallinoneeditor.videoallinone.model;

/**
 * A song row from MediaStore's audio table; the screens read its fields directly.
 */
public class Song {
    public long id;
    public long songId;
    public String path;
    public String title = "";
    public String artist = "";
    public String album = "";
    public int duration;
}
