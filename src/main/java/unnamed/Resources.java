package unnamed;

/**
 * The name some screens give to {@link ResourceFile}.
 */
public class Resources extends ResourceFile {

    Resources() {
    }
}
