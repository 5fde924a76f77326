package app.model.effect;

/**
 * One row of the studio's tool list: the tool id handed to the studio, its title and icon.
 */
public final class ToolItem {
    public final int id;
    /**
     * Already resolved text, not a string resource id.
     */
    public final String title;
    public final int icon;

    public ToolItem(int id, String title, int icon) {
        this.id = id;
        this.title = title;
        this.icon = icon;
    }
}
