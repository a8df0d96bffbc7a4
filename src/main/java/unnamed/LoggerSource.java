/*
 * Supplies the root logger; LoggerRegistry implements it for LogAccess.
 */
package unnamed;

public interface LoggerSource {

    public abstract Logger getRoot();
}
