/*
 * Shows a list of teams with a logo, a name and a follow button, and reports follow taps to the
 * listener by list position. The list is held by reference, so changes to it appear after the
 * usual RecyclerView notify calls.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrolor.launcher.R;

import java.util.List;

public final class TeamAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<Team> teams;
    public FollowListener listener;

    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TeamViewHolder viewHolder = (TeamViewHolder)holder;
        Team team = this.teams.get(position);
        // Appends the logo name to a fixed base address and loads the image into the row's image
        // view.
        ImageLoader.with(this.context).load("http://static.logohost.example/soccer/logo/" + team.logo).fit()
                .crossFade().into(viewHolder.logoView);
        viewHolder.nameView.setText(team.name);
        viewHolder.followButton.setImageResource(team.followed ? R.drawable.ic_follow :
                                                 R.drawable.ic_unfollow);
        // The position is stored on the button and read back at click time, so a recycled row
        // reports the position from its latest bind.
        viewHolder.followButton.setTag(position);
        viewHolder.followButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                // The listener is checked on each tap, so it may be set or cleared after binding.
                if (listener != null) {
                    listener.onFollowClicked((Integer) view.getTag());
                }
            }
        });
    }

    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TeamViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_league_team,
                parent, false));
    }

    public TeamAdapter(Context context, List<Team> teams) {
        this.context = context;
        this.teams = teams;
    }

    public final int getItemCount() {
        // A null list shows no rows.
        return teams != null ? teams.size() : 0;
    }

    final class TeamViewHolder extends RecyclerView.ViewHolder {

        public ImageView logoView;
        public ImageView followButton;
        public TextView nameView;

        public TeamViewHolder(View view) {
            super(view);
            this.logoView = (ImageView)view.findViewById(R.id.image_team_logo);
            this.followButton = (ImageView)view.findViewById(R.id.button_follow);
            this.nameView = (TextView)view.findViewById(R.id.text_team_name);
        }
    }
}
