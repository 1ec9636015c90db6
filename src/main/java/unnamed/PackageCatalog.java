/*
 * Returns the fixed package list for a carrier name. Entries built with the no-argument
 * constructor lead each group, and count marks the group: ChargeAdapter reads a count of 1 as
 * calling for its prepaid footer texts and any other value as calling for the postpaid ones.
 */
package unnamed;

import java.util.Arrays;
import java.util.List;

public final class PackageCatalog {
	/**
	 * The name must not be null. Lists come from Arrays.asList, so they are fixed-size: add or
	 * remove throws, while set works. An unknown carrier yields null, which ChargeAdapter's
	 * getCount treats as an empty list.
	 */
	public static List<PhoneEntry> packagesFor(String carrierName) {

		// Viettel matches by substring, so any name containing it qualifies; the other carriers
		// need an exact match.
		if (carrierName.contains("Viettel")) {

			// 14 entries: indices 0 and 8 lead the groups, indices 0 to 7 have count 1, and
			// indices 8 to 13 have count 2.
			PhoneEntry[] entries = new PhoneEntry[14];
			entries[0] = new PhoneEntry();
			entries[0].count = 1;
			entries[1] = new PhoneEntry("viettel.tomato", "Tomato");
			entries[1].count = 1;
			entries[2] = new PhoneEntry("viettel.economy", "Economy");
			entries[2].count = 1;
			entries[3] = new PhoneEntry("viettel.tomatobuonlang", "Tomato Buôn Làng");
			entries[3].count = 1;
			entries[4] = new PhoneEntry("viettel.student", "Student");
			entries[4].count = 1;
			entries[5] = new PhoneEntry("viettel.seaplus", "Sea++");
			entries[5].count = 1;
			entries[6] = new PhoneEntry("viettel.hischool", "Hi School");
			entries[6].count = 1;
			entries[7] = new PhoneEntry("viettel.speak", "Speak sim");
			entries[7].count = 1;
			entries[8] = new PhoneEntry();
			entries[8].count = 2;
			entries[9] = new PhoneEntry("viettel.7color", "7Color");
			entries[9].count = 2;
			entries[10] = new PhoneEntry("viettel.corporate", "Corporate");
			entries[10].count = 2;
			entries[11] = new PhoneEntry("viettel.basicplus", "Basic++");
			entries[11].count = 2;
			entries[12] = new PhoneEntry("viettel.family", "Family");
			entries[12].count = 2;
			entries[13] = new PhoneEntry("viettel.vipviettel", "VIP");
			entries[13].count = 2;
			return Arrays.asList(entries);
		} else if (carrierName.equals("MobiFone")) {

			// 11 entries: indices 0 to 8 have count 1, and the second group starts at 9 with only
			// MobiGold after it.
			PhoneEntry[] entries = new PhoneEntry[11];
			entries[0] = new PhoneEntry();
			entries[0].count = 1;
			entries[1] = new PhoneEntry("mobifone.mobicard", "MobiCard");
			entries[1].count = 1;
			entries[2] = new PhoneEntry("mobifone.mobiq", "MobiQ");
			entries[2].count = 1;
			entries[3] = new PhoneEntry("mobifone.qstudent", "Q-Student");
			entries[3].count = 1;
			entries[4] = new PhoneEntry("mobifone.qkids", "Q-Kids");
			entries[4].count = 1;
			entries[5] = new PhoneEntry("mobifone.s30", "S30");
			entries[5].count = 1;
			entries[6] = new PhoneEntry("mobifone.happytourist", "Happy Tourist");
			entries[6].count = 1;
			entries[7] = new PhoneEntry("mobifone.rockstorm", "Rock Storm");
			entries[7].count = 1;
			entries[8] = new PhoneEntry("mobifone.mobizone", "MobiZone");
			entries[8].count = 1;
			entries[9] = new PhoneEntry();
			entries[9].count = 2;
			entries[10] = new PhoneEntry("mobifone.mobigold", "MobiGold");
			entries[10].count = 2;
			return Arrays.asList(entries);
		} else if (carrierName.equals("Vinaphone")) {

			// Seven entries, all with count 1, so Vinaphone gets a single group.
			PhoneEntry[] entries = new PhoneEntry[7];
			entries[0] = new PhoneEntry();
			entries[0].count = 1;
			entries[1] = new PhoneEntry("vinaphone.vinacard", "VinaCard");
			entries[1].count = 1;
			entries[2] = new PhoneEntry("vinaphone.vinadaily", "VinaDaily");
			entries[2].count = 1;
			entries[3] = new PhoneEntry("vinaphone.vinaxtra", "VinaXtra");
			entries[3].count = 1;
			entries[4] = new PhoneEntry("vinaphone.vina365", "Vina365");
			entries[4].count = 1;
			entries[5] = new PhoneEntry("vinaphone.talkstudent", "Talk-Student");
			entries[5].count = 1;
			entries[6] = new PhoneEntry("vinaphone.talkteen", "Talk-Teen");
			entries[6].count = 1;
			return Arrays.asList(entries);
		}
		return null;

	}
}
