/*
 * Handles the server reply to a card exchange started from RewardBaseFragment. It decodes the
 * MessagePack body, copies the new points and turn counts into the fragment's spinInfo, refreshes
 * the header and shows the card dialog. It then stores the card as a row under the card content
 * URI. A server error code is shown as the fragment's error dialog instead.
 */
package unnamed;

import android.content.ContentValues;

import com.android.volley.VolleyError;

final class ExchangeResponseHandler implements ResponseCallback {
	final boolean lucky;
	final RewardBaseFragment rewardFragment;

	ExchangeResponseHandler(RewardBaseFragment fragment, boolean lucky) {
		this.rewardFragment = fragment;
		this.lucky = lucky;
	}

	@Override
	public void onResponse(byte[] data) throws Exception {
		MessagePackResponse response = new MessagePackResponse() {
			@Override
			protected void parseBody() throws Exception {
				// Each unpack call moves forward through the body, so these reads must keep the
				// exact order and nesting the server sends; serial and the bare header reads only
				// move past their values.
				mBody.unpackArrayHeader();
				mBody.unpackArrayHeader();
				String code = mBody.unpackString();
				String serial = mBody.unpackString();
				final int network = mBody.unpackInt();
				final int value = mBody.unpackInt();
				mBody.unpackArrayHeader();
				rewardFragment.spinInfo.points = mBody.unpackInt();
				rewardFragment.spinInfo.dayTurns = mBody.unpackInt();
				rewardFragment.spinInfo.bonusTurns = mBody.unpackInt();
				rewardFragment.spinInfo.luckyCount = mBody.unpackInt();
				rewardFragment.updateHeader();
				rewardFragment.showCardResponse(code);
				ContentValues values = new ContentValues();
				values.put("code", code);
				values.put("value", value);
				values.put("network", network);
				// Type 1 marks a lucky exchange and 2 a points exchange; RewardHistoryAdapter
				// picks the row title from this value.
				if (!lucky) {
					values.put("type", 2);
				} else {
					values.put("type", 1);
				}
				values.put("modified", System.currentTimeMillis());
				rewardFragment.getContext().getContentResolver().insert(RewardContract.CardUri.CONTENT_URI, values);
				// The change notice on the card URI lets a CursorLoader watching it, such as the
				// history page's, reload and show the new card.
				rewardFragment.getContext().getContentResolver().notifyChange(RewardContract.CardUri.CONTENT_URI, null);
			}

			@Override
			protected void error(int errorCode, String errorMessage) {
				super.error(errorCode, errorMessage);
				rewardFragment.showErrorDialog(errorCode);
			}
		};
		try {
			response.decode(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onError(VolleyError error) {
	}
}
