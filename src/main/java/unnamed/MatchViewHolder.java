/*
 * Binds one match row in the match list: both team names and logos, a slot showing either the time
 * or the score, and a notification marker.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrolor.launcher.R;

public final class MatchViewHolder extends BaseMatchViewHolder {

	public ImageView homeTeamLogo;
	public ImageView awayTeamLogo;
	public ImageView notificationIcon;
	public TextView statusText;
	public TextView homeTeamName;
	public TextView awayTeamName;
	public View matchItem;

	public MatchViewHolder(View itemView) {
		super(itemView);
		homeTeamLogo = (ImageView) itemView.findViewById(R.id.home_team_logo);
		awayTeamLogo = (ImageView) itemView.findViewById(R.id.away_team_logo);
		notificationIcon = (ImageView) itemView.findViewById(R.id.image_notification);
		statusText = (TextView) itemView.findViewById(R.id.text_status);
		homeTeamName = (TextView) itemView.findViewById(R.id.text_home_team_name);
		awayTeamName = (TextView) itemView.findViewById(R.id.text_away_team_name);
		matchItem = itemView.findViewById(R.id.item_match);
	}

	@Override
	public void bind(Match match) {
		Context context = itemView.getContext();

		Team home = match.homeTeam;
		Team away = match.awayTeam;

		homeTeamName.setText(home.name);
		awayTeamName.setText(away.name);

		String baseUrl = "http://static.logo-server.example/soccer/logo/";

		// Each logo is its file name appended to a fixed base URL, with default_logo shown until
		// loading finishes.
		ImageLoader.with(context).load(baseUrl + home.logo).placeholder(R.drawable.default_logo).into(homeTeamLogo);
		ImageLoader.with(context).load(baseUrl + away.logo).placeholder(R.drawable.default_logo).into(awayTeamLogo);

		// Before kick-off (status 0) the slot shows the start time. Otherwise it shows the score
		// without spaces, for example 2-1.
		if (match.status == 0)
			statusText.setText(match.startDateTime.formatTime());
		else
			statusText.setText(match.homeGoal + "-" + match.awayGoal);

		// INVISIBLE, not GONE, keeps the icon's space, so the row layout does not shift when
		// notifications are off.
		notificationIcon.setVisibility((match.canNotify) ? View.VISIBLE : View.INVISIBLE);
	}
}
