package app.model.effect;

/**
 * One border type offered in the border grid: its type id and the drawable shown for it.
 */
public final class BorderTypeItem {
    public final int id;
    /**
     * A drawable resource id shown in the grid, not a bitmap.
     */
    public final int image;

    public BorderTypeItem(int id, int image) {
        this.id = id;
        this.image = image;
    }
}
