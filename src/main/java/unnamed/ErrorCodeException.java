/*
 * Checked exception whose no-argument constructor fixes errorCode at 9.
 */
package unnamed;

public final class ErrorCodeException extends Exception
{
	public final int errorCode;

	public ErrorCodeException ()
	{
		this.errorCode = 9;
	}
}
