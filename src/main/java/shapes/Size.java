package shapes;

/**
 * Size of a confetti particle in dp, with its mass and how far the mass may vary (0.2 is up to
 * 20% heavier).
 */
public final class Size {
    /**
     * Each preset is 2 dp and one mass unit larger than the last. With a variance of 0.2, MEDIUM's
     * mass of 5 ranges up to 6.
     */
    public static final Size SMALL = new Size(6, 4.0f, 0.2f);
    public static final Size MEDIUM = new Size(8, 5.0f, 0.2f);
    public static final Size LARGE = new Size(10, 6.0f, 0.2f);

    public final int sizeInDp;
    public final float mass;
    public final float massVariance;

    public Size(int sizeInDp, float mass, float massVariance) {
        this.sizeInDp = sizeInDp;
        this.mass = mass;
        this.massVariance = massVariance;
    }
}
