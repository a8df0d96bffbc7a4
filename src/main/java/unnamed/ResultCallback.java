/*
 * Callback that receives a string result together with a Border.
 */
package unnamed;

public interface ResultCallback {

	void onResult(String value, Border border);
}
