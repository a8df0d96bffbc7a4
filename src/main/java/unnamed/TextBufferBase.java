package unnamed;

/**
 * The name the text measuring code gives to {@link Font}.
 */
public abstract class TextBufferBase extends Font {
}
