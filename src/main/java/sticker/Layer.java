package sticker;

/**
 * Base class of the canvas layers (stickers, texts, shapes). Only the type is written here, for
 * the models and timeline items that hold layers; the sticker layers' issue gives it its members.
 */
public abstract class Layer {
}
