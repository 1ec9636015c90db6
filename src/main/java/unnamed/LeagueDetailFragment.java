/*
 * Shows the teams of one league in a list and lets the user follow or unfollow each one. onCreate
 * reads the league id from the arguments and loads the teams from MatchDao, and onViewCreated
 * hands that same list to a TeamAdapter whose listener is this fragment. A follow click flips the
 * team's flag at once. An UpdateTeamAlarmsTask then reports back through onCompleted or onFailed
 * with the row position, which indexes the shared teams list.
 */
package unnamed;

import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talrolor.launcher.R;

import java.util.List;

public final class LeagueDetailFragment extends Fragment implements ResultListener, FollowListener {

    /**
     * Loaded once in onCreate and shared with the adapter, so a change to an element's followed
     * flag shows in the list once that row is redrawn.
     */
    private List<Team> teams;

    // view-related
    private RecyclerView recyclerView;
    private TeamAdapter adapter;
    private CoordinatorLayout coordinatorLayout;

    private long leagueId;

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // With no arguments leagueId stays 0, and the team query below runs with that value.
            leagueId = bundle.getLong("League Id");
        }

        Log.e("Aloha", "" + leagueId);

        teams = MatchDao.getInstance().getTeamsByTournament(leagueId);

    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_league_detail, container, false);

    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_team);
        coordinatorLayout = (CoordinatorLayout) view.findViewById(R.id.coordinator_layout);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new SpacingDecoration(getActivity()));

        adapter = new TeamAdapter(getActivity(), teams);
        // Routes follow clicks from the rows back to onFollowClicked.
        adapter.listener = this;
        recyclerView.setAdapter(adapter);
    }

    @Override
    public final void onFollowClicked(int position) {
        Team team = teams.get(position);
        // The flag is flipped before the task starts, so the task receives the new state; onFailed
        // flips it back if the update does not succeed.
        if (team.followed) {
            team.followed = false;
        } else {
            team.followed = true;
        }

        // The position travels with the task so that both callbacks can find the same team and row
        // again.
        UpdateTeamAlarmsTask task = new UpdateTeamAlarmsTask(getActivity(), position);
        task.listener = this;
        task.execute(team);
    }

    @Override
    public final void onResult(Object result) {
        // do nothing
    }

    @Override
    public final void onCompleted(int position) {
        // follow state updated
        String feedback = getString(teams.get(position).followed ? R.string.subscribed : R.string.unsubscribe);
        Snackbar.make(coordinatorLayout, feedback, Snackbar.LENGTH_SHORT).show();
        adapter.notifyItemChanged(position);
    }

    @Override
    public final void onFailed(int position) {
        // follow change failed, revert it
        String feedback;
        Team team = teams.get(position);
        // Undoes the early flip: a team now marked followed failed to be followed, so it goes back
        // to false, and the reverse for a failed unfollow.
        if (team.followed) {
            team.followed = false;
            feedback = getString(R.string.fail_to_follow);

        } else {
            team.followed = true;
            feedback = getString(R.string.fail_to_unfollow);
        }

        Snackbar.make(coordinatorLayout, feedback, Snackbar.LENGTH_SHORT).show();

    }
}
