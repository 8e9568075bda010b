package p32929.desplash.models;

/**
 * One photo of a batch: its four picture URLs, the photographer text and its position. The loaded
 * flag marks a photo that was already taken for the wallpaper.
 */
public class WallpaperItem {

    /**
     * All six values are kept as given. count is text, not a number, so callers show or compare it
     * as a string.
     */
    private String raw, full, regular, small, photographer, count;
    /**
     * Starts false for every new item; only setLoaded changes it.
     */
    private boolean loaded;

    public WallpaperItem(String raw, String full, String regular, String small, String photographer, String count) {
        this.raw = raw;
        this.full = full;
        this.regular = regular;
        this.small = small;
        this.photographer = photographer;
        this.count = count;
    }

    public String getRaw() {
        return raw;
    }

    public String getFull() {
        return full;
    }

    public String getRegular() {
        return regular;
    }

    public String getSmall() {
        return small;
    }

    public String getPhotographer() {
        return photographer;
    }

    public String getCount() {
        return count;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }
}
