package unnamed;

/**
 * The default look; themes that draw more (EmoticonTheme) extend it.
 */
public class BaseTheme extends Display {
}
