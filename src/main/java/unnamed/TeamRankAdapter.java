/*
 * Binds league standings rows: it creates TeamRankViewHolders and fills each one from the Team at
 * that position in teamRanks, loading the team logo through ImageLoader. The weakly held view
 * supplies the Context for inflation and image loading. teamRanks must be assigned before the list
 * asks for items, and click and menu handling do nothing.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.talrolor.launcher.R;

import java.lang.ref.WeakReference;

public final class TeamRankAdapter implements ViewContracts.RecyclerContract {
    private WeakReference<MatchLoadingView> viewRef;

    public StandingsRepository teamRanks;

    public long leagueId;

    public TeamRankAdapter(MatchLoadingView vu) {

        viewRef = new WeakReference<>(vu);
    }

    @Override
    public final RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        return new TeamRankViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_team_rank, parent, false));
    }

    @Override
    public final void bindViewHolder(RecyclerView.ViewHolder holder, int position) {

        Team item = teamRanks.getStanding(position);

        TeamRankViewHolder vh = (TeamRankViewHolder) holder;

        Context context = getContext();

        // Each number is appended to an empty string to turn it into text for setText.
        vh.orderText.setText(item.sequence + "");
        // The logo address is a fixed base path with item.logo appended; animation is off and the
        // image is center-cropped.
        ImageLoader.with(context)
                .load("http://static.example/soccer/logo/" + item.logo)
                .dontAnimate().centerCrop().into(vh.teamLogo)
        ;
        vh.teamNameText.setText(item.name);
        vh.pointText.setText(item.tier + "");
        vh.winText.setText(item.rank + "");
        vh.drawText.setText(item.points + "");
        vh.loseText.setText(item.goals + "");
    }

    private Context getContext() {
        return getView().getContext();
    }

    @Override
    public final int getItemCount() {
        return teamRanks.getCount();
    }

    @Override
    public final void handleClick(View view) {

    }

    @Override
    public final void handleMenuItem(MenuItem item) {

    }

    /**
     * Throws only if viewRef itself is null; once the view has been collected it returns null, and
     * getContext then fails.
     */
    public final ViewContracts.ProgressView getView() {

        if (viewRef == null) {
            throw new NullPointerException("View is unavailable");
        }

        return viewRef.get();
    }

}
