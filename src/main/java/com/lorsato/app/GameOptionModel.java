package com.lorsato.app;

/**
 * One bet option of a play screen. label is what the tile shows; key is the fixed option name that
 * picks the bet screen and is sent on as option_name. The short form uses the name for both.
 */
public class GameOptionModel {

    public final String label, key;
    public final int icon;
    // Every caller passes false.
    public final boolean isLocked;

    public GameOptionModel(String label, String key, int icon, boolean isLocked) {
        this.label = label;
        this.key = key;
        this.icon = icon;
        this.isLocked = isLocked;
    }

    public GameOptionModel(String name, int icon, boolean isLocked) {
        this(name, name, icon, isLocked);
    }
}
