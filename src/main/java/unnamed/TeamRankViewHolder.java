/*
 * Holds the views of one standings row, found once in the constructor: position, logo, team name,
 * points, and win, draw and loss counts. It has no bind method, so whatever adapter uses it fills
 * these public fields directly.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrolor.launcher.R;

public final class TeamRankViewHolder extends RecyclerView.ViewHolder {

	public TextView orderText;
	public TextView teamNameText;
	public TextView pointText;
	public TextView winText;
	public TextView drawText;
	public TextView loseText;
	public ImageView teamLogo;
	public View teamRankItem;

	public TeamRankViewHolder(View itemView) {
		super(itemView);
		orderText = (TextView) itemView.findViewById(R.id.text_order);
		teamNameText = (TextView) itemView.findViewById(R.id.text_team_name);
		pointText = (TextView) itemView.findViewById(R.id.text_point);
		winText = (TextView) itemView.findViewById(R.id.text_win);
		drawText = (TextView) itemView.findViewById(R.id.text_draw);
		loseText = (TextView) itemView.findViewById(R.id.text_lose);
		teamLogo = (ImageView) itemView.findViewById(R.id.image_team_logo);
		teamRankItem = itemView.findViewById(R.id.item_team_rank);
	}
}
