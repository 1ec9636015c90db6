package unnamed;

/**
 * What the soccer database tasks report: a loaded result, or the code of an operation that
 * finished or failed.
 */
public interface ResultListener {
	void onResult(Object result);

	void onCompleted(int code);

	void onFailed(int code);
}
