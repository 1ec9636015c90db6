package unnamed;

/** Told which team row's follow toggle was clicked. */
public interface FollowListener {
	void onFollowClicked(int position);
}
