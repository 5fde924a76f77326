package history;

/**
 * The kind of an edit recorded in the undo/redo history of the canvas and the timeline.
 */
public enum ChangeType {
    /**
     * If a change type is stored by name or ordinal, renaming or reordering these constants breaks
     * reading it back.
     */
    ADD,
    DELETE,
    MOVE,
    ROTATE,
    LAYER,
    SPLIT,
    TRIM,
    MOTION_VIEW,
    TIME_LINE_VIEW,
    MOTION_AND_TIME_VIEW,
    COLOR_TEXT,
    COLOR_OUTLINE_TEXT,
    COLOR_OUTLINE_IMG,
    COLOR_TACHKIL,
    BG_TEXT,
    TEXT_SIZE,
    FONT_TEXT,
    OPACITY_TEXT,
    SHADOW_TEXT,
    SHADOW_IMAGE,
    GLOW_SHADOW,
    ALINGMENT_STYLE,
    BOLD_STYLE,
    ITALIC_STYLE,
    UNDERLINE_STYLE,
    STRIKE_LINE_STYLE,
    ICON_QURAN,
    TO_HORIZONTAL_LEFT,
    TO_HORIZONTAL_CENTER,
    TO_HORIZONTAL_RIGHT,
    TO_VERTICAL_TOP,
    TO_VERTICAL_CENTER,
    TO_VERTICAL_BOTTOM
}
