package types;

/**
 * What an editing tool paints on a layer: its fill, outline, shadows, background, or one of the
 * parts a Quran text carries (diacritics, verse numbers, icons, following text).
 */
public enum FillMode {
    FILL,
    OUTLINE,
    SHADOW,
    INNER_SHADOW,
    GLOW_SHADOW,
    HIGHLIGHT,
    INNER_BORDER,
    BORDER_IMAGE,
    GRADIENT_IMG,
    TINT_COLOR_IMG,
    BACKGROUND_TEXT_FILL,
    BACKGROUND_TEXT_OUTLINE,
    TACHKIL,
    NUMBER_QURAN,
    ICON_QURAN,
    TEXT_FOLLOW,
    /**
     * The colour of a following text's icon; ColorFollowFragment's picker button hands this mode
     * to the host.
     */
    ICON_FOLLOW,
    BG_FOLLOW
}
