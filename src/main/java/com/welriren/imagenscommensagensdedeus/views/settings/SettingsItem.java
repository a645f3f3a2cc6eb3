/*
 * Plain data for one settings row: an id the activity branches on, a type that picks the row
 * layout and binding in SettingsAdapter, a title, a subtitle, and a checked flag for switches.
 */
package com.welriren.imagenscommensagensdedeus.views.settings;

public class SettingsItem {

    public enum ItemType {
        SWITCH,
        DIALOG,
        HEADER
    }

    /**
     * The activity's listeners compare this id against fixed values. Headers use -1.
     */
    private int id;

    private String title;
    private String subtitle;

    private ItemType type;
    /**
     * Stays false when the three-argument constructor is used, as it is for headers.
     */
    private boolean checked = false;

    public SettingsItem(int id, ItemType type, String title) {
        this.id = id;
        this.title = title;
        this.type = type;
    }

    public SettingsItem(int id, ItemType type, boolean checked, String title) {
        this.id = id;
        this.title = title;
        this.type = type;
        this.checked = checked;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public ItemType getType() {
        return type;
    }

    public boolean isChecked() {
        return checked;
    }
}
