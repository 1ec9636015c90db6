/*
 * Binds a league header row in the match list: the league's name and logo.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrolor.launcher.R;

public final class MatchHeaderViewHolder extends BaseMatchViewHolder {

	public ImageView leagueLogo;
	public TextView leagueName;
	public View headerItem;

	public MatchHeaderViewHolder(View itemView) {
		super(itemView);
		leagueLogo = (ImageView) itemView.findViewById(R.id.logo_league);
		leagueName = (TextView) itemView.findViewById(R.id.text_league);
		headerItem = itemView.findViewById(R.id.match_header_item);
	}

	/**
	 * Reads only match.league. The logo is the league's file name appended to a fixed base URL,
	 * with default_logo shown until it loads.
	 */
	@Override
	public void bind(Match match) {
		League league = match.league;
		leagueName.setText(league.name);
		ImageLoader.with(itemView.getContext())
		           .load("http://static.logo-server.example/soccer/logo/" + league.logo)
		           .placeholder(R.drawable.default_logo)
		           .into(leagueLogo);
	}
}
