package com.velnolin.videoallinoneeditor.videoallinone.model;

/**
 * One tile of the saved-creations grid: a tool's label and icon.
 */
public class SaveFileGridModel {
    private final String title;
    private final int icon;

    public SaveFileGridModel(String title, int icon) {
        this.title = title;
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }
}
