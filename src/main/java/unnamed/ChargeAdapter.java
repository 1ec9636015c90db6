/*
 * Feeds a list view with carrier packages and instruction footers from one list of PhoneEntry.
 * getItemViewType splits rows by whether name is empty. getView inflates and tags the matching
 * holder per type and rebinds it on reuse. Each holder keeps the entry it last bound, so its click
 * handler can hand that entry to the shared listener, and the carrier string given at construction
 * picks the footer texts.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talrolor.launcher.R;

import java.util.List;

/**
 * Rows with an empty or null plan code (name) are footers; rows with a code are selectable packages.
 */
public final class ChargeAdapter extends BaseAdapter {
	/**
	 * Called with a package row's entry when an unchecked row is tapped, or with a footer's entry
	 * when its action text is tapped.
	 */
	public interface OnChargeSelectedListener {
		void onChargeSelected(PhoneEntry entry);
	}

	/**
	 * Holds a package row's views; item is reassigned on every bind, so a click reports the entry
	 * currently shown, not the one the view was first created for.
	 */
	public final class ChargeItemHolder {
		PhoneEntry item;
		TextView name;
		AppCompatCheckBox checkBox;

		public ChargeItemHolder(View view) {
			name = (TextView) view.findViewById(R.id.charge_name);
			checkBox = (AppCompatCheckBox) view.findViewById(R.id.checkbox);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public final void onClick(View view) {
					// Tapping a row whose checkbox is already checked does nothing, so reselecting
					// the current package fires no callback.
					if (!checkBox.isChecked() && listener != null)
						listener.onChargeSelected(item);
				}
			});
		}
	}

	public final class FooterHolder {
		PhoneEntry item;
		TextView title;
		TextView suggestion;
		TextView action;

		public FooterHolder(View view) {
			this.title = (TextView) view.findViewById(R.id.title);
			this.suggestion = (TextView) view.findViewById(R.id.suggest);
			this.action = (TextView) view.findViewById(R.id.action);
			this.action.setOnClickListener(new View.OnClickListener() {
				@Override
				public final void onClick(View view) {
					if (listener != null)
						listener.onChargeSelected(item);
				}
			});
		}
	}

	private Context								context;
	private List<PhoneEntry>					items;
	private String								carrier;
	/**
	 * Read at click time, not at bind time, so it can be set or replaced after rows already exist.
	 */
	public OnChargeSelectedListener				listener;
	private String								category;
	private int									serviceType;

	@Override
	public final Object getItem(int position) {
		return getChargeItem(position);
	}

	public ChargeAdapter(Context context, List<PhoneEntry> items, int serviceType, String category, String carrier) {
		this.context = context;
		this.items = items;
		this.serviceType = serviceType;
		this.category = category;
		this.carrier = carrier;
	}

	@Override
	public final int getCount() {
		// A null list is shown as an empty list instead of throwing.
		return this.items != null ? this.items.size() : 0;
	}

	private PhoneEntry getChargeItem(int position) {
		return this.items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public final int getItemViewType(int position) {
		// Type 0 is a package row and type 1 a footer; with getViewTypeCount returning 2 the list
		// keeps separate recycle pools, so a footer view is never handed to a package row.
		return !TextUtils.isEmpty(getChargeItem(position).name) ? 0 : 1;

	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {

		if (getItemViewType(position) == 1) {

			FooterHolder mFooterHolder;
			if (convertView == null) {

				convertView = View.inflate(context, R.layout.pay_change_charge_footer, null);

				mFooterHolder = new FooterHolder(convertView);
				convertView.setTag(mFooterHolder);

			} else {

				// The tag set at inflation lets a recycled view skip the findViewById lookups.
				mFooterHolder = (FooterHolder) convertView.getTag();

			}

			PhoneEntry phoneEntry = getChargeItem(position);
			if (phoneEntry != null && mFooterHolder != null) {

				mFooterHolder.item = phoneEntry;
				// A count of 1 picks the prepaid texts; any other count picks the postpaid ones.
				if (phoneEntry.count == 1) {
					((FooterHolder) mFooterHolder).title.setText(R.string.check_prepay_package_using);
					// Only these exact names match; for another carrier the suggestion and action
					// keep whatever a recycled footer last showed. carrier must not be null here.
					if (carrier.equals("Viettel")) {
						((FooterHolder) mFooterHolder).suggestion.setText(R.string.suggest_viettel_prepay_check_pack_using);
						((FooterHolder) mFooterHolder).action.setText(R.string.sms);
					} else if (carrier.equals("Vinaphone")) {
						((FooterHolder) mFooterHolder).suggestion.setText(R.string.suggest_vinaphone_prepay_check_pack_using);
						((FooterHolder) mFooterHolder).action.setText(R.string.call);
					} else if (carrier.equals("MobiFone")) {
						((FooterHolder) mFooterHolder).suggestion.setText(R.string.suggest_mobifone_prepay_check_pack_using);
						((FooterHolder) mFooterHolder).action.setText(R.string.call);
					}
				} else {
					((FooterHolder) mFooterHolder).title.setText(R.string.check_postpaid_package_using);
					if (carrier.equals("Viettel")) {
						((FooterHolder) mFooterHolder).suggestion.setText(R.string.suggest_viettel_postpaid_check_pack_using);
						((FooterHolder) mFooterHolder).action.setText(R.string.call);
					} else if (carrier.equals("Vinaphone")) {
						((FooterHolder) mFooterHolder).suggestion.setText(R.string.suggest_vinaphone_postpaid_check_pack_using);
						((FooterHolder) mFooterHolder).action.setText(R.string.call);
					} else if (carrier.equals("MobiFone")) {
						((FooterHolder) mFooterHolder).suggestion.setText(R.string.suggest_mobifone_postpaid_check_pack_using);
						((FooterHolder) mFooterHolder).action.setText(R.string.call);
					}
				}
			}

		} else {

			ChargeItemHolder mChargeItemHolder;
			if (convertView == null) {

				convertView = View.inflate(context, R.layout.pay_charge_item, null);

				mChargeItemHolder = new ChargeItemHolder(convertView);
				convertView.setTag(mChargeItemHolder);

			} else {

				mChargeItemHolder = (ChargeItemHolder) convertView.getTag();

			}

			PhoneEntry mPhoneEntrys = getChargeItem(position);
			if (mPhoneEntrys != null && mChargeItemHolder != null) {

				// The label shows the entry's number field and the checkbox mirrors selected, so a
				// changed selection shows only after the row is bound again.
				mChargeItemHolder.item = mPhoneEntrys;
				((ChargeItemHolder) mChargeItemHolder).name.setText(mPhoneEntrys.number);
				((ChargeItemHolder) mChargeItemHolder).checkBox.setChecked(mPhoneEntrys.selected);
			}

		}
		return convertView;
	}

	@Override
	public final int getViewTypeCount() {
		return 2;
	}
}
