/*
 * Content URIs for the user, spin and card tables of one provider, each with notify=true;
 * ExchangeResponseHandler writes to the card URI and the history loader reads from it.
 */
package unnamed;

import android.net.Uri;

public final class RewardContract {
	public final static class UserUri implements ColumnsContract {
		public static final Uri CONTENT_URI = Uri.parse("content://com.talrolor.launcher.settings/user?notify=true");
	}

	public final static class SpinUri implements ColumnsContract {
		public static final Uri CONTENT_URI = Uri.parse("content://com.talrolor.launcher.settings/spin?notify=true");
	}

	public final static class CardUri implements ColumnsContract {
		public static final Uri CONTENT_URI = Uri.parse("content://com.talrolor.launcher.settings/card?notify=true");
	}
}
