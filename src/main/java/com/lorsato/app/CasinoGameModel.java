/*
 * Holds one casino game's id, name, category, image reference, game link and live flag. These
 * values are set only in the constructor and read through getters, since the class has no setters.
 */
package com.lorsato.app;

public class CasinoGameModel {
    private int id;
    private String name;
    private String image;
    private String category;
    private String gameUrl;
    private boolean isLive;

    /**
     * The arguments put category before image, unlike the field order, so callers must pass them
     * in this sequence.
     */
    public CasinoGameModel(int id, String name, String category, String image, String gameUrl, boolean isLive) {
        this.id = id;
        this.name = name;
        this.category = category;
        this.image = image;
        this.gameUrl = gameUrl;
        this.isLive = isLive;
    }

    public String getName() { return name; }
    public String getImage() { return image; }
    public String getCategory() { return category; }
    public String getGameUrl() { return gameUrl; }
    public boolean isLive() { return isLive; }
    public int getId() { return id; }
}
