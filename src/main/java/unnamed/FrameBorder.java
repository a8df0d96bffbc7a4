package unnamed;

/**
 * The name some callers give to {@link Border} and its factory methods.
 */
public final class FrameBorder extends Border {

    private FrameBorder() {
    }
}
