/*
 * Drives a match list screen: it supplies view holders and bindings for a sectioned RecyclerView
 * and decides where the matches come from. loadData and onDateSelected try the network first,
 * fetching leagues and then the matches for the date held in league. They fall back to
 * matchStore's local data when offline or when a request fails. Results are written to matchStore,
 * after which the view's showProgress is called, while showState reports empty or error states.
 * tabType selects the behaviour, filterType holds the status filter, background tasks report
 * through onResult and onCompleted, and the view is held weakly, so callbacks check it first.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.talrolor.launcher.R;
import com.tonicartos.superslim.LayoutManager;
import com.tonicartos.superslim.LinearSectionHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class MatchListPresenter implements SoccerPresenter, ResultListener, ViewContracts.StatefulAdapterContract {

    /**
     * 0 is the general, date-driven tab; loadData also handles 1 and ignores other values. It is
     * restored in restoreState and is also returned as the header count.
     */
    public int tabType;
    /**
     * Cleared by onDateSelected and consumed by refreshInBackground, which starts the notification
     * scheduler only while it is true.
     */
    public boolean refreshing;

    /**
     * 1 is also in use: non-general tabs start with it, and the callback then keeps matches with
     * status 1. Any value other than 0, 1 or 2 keeps every match.
     */
    int filterType; // -1 = all, 0 = upcoming, 2 = finished

    /**
     * Toggled by the filter button, and cleared by any filter choice, by the interception view and
     * by a date change.
     */
    private boolean filterVisible;

    /**
     * Held weakly so the presenter does not keep the view alive; the view can be gone by the time
     * a network reply arrives.
     */
    private WeakReference<MatchListView> viewRef;

    /**
     * The date whose matches are shown. restoreState and each filter button reset it to today, and
     * onDateSelected replaces it.
     */
    public MatchDateTime league;

    /**
     * Read without a null check on every data path, so it must be assigned before loadData or the
     * first bind.
     */
    public MatchListRepository matchStore;

    public MatchListPresenter(MatchListView vu) {

        viewRef = new WeakReference<>(vu);
        filterVisible = false;
    }

    /**
     * whenever the recyclerview requests a new view, this method is called
     */
    @Override
    public final BaseMatchViewHolder createHolder(ViewGroup parent, int viewType) {
        // viewType 1 gives a header row and any other value a match row, matching what
        // getItemViewType returns.
        BaseMatchViewHolder holder;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        if (viewType == 1) {
            View view = inflater.inflate(R.layout.item_match_header, parent, false);
            holder = new MatchHeaderViewHolder(view);

        } else {
            holder = new MatchViewHolder(inflater.inflate(R.layout.item_match, parent, false));
        }

        return holder;
    }

    /**
     * this method handles inflating the created views with content
     */
    @Override
    public final void bindHolder(BaseMatchViewHolder mvh, int position) {

        // based on the viewitem position, get the match at that position
        Match match = matchStore.getMatch(position);

        View view = mvh.itemView;

        // The content is bound first, then click handling is attached according to the holder
        // type.
        mvh.bind(match);

        if (mvh instanceof MatchHeaderViewHolder) {
            MatchHeaderViewHolder holder = (MatchHeaderViewHolder) mvh;
            // The position is kept in the view's tag and read back at click time, so a recycled
            // view always opens the row it currently shows.
            holder.headerItem.setTag(position);
            holder.headerItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = (int) v.getTag();

                    LeagueTabsFragment fragment = new LeagueTabsFragment();
                    Bundle bundle = new Bundle();
                    // A header click opens the league's tab screen, passing the id and name under
                    // the keys that LeagueTabsFragment reads.
                    bundle.putLong("League Id", matchStore.getMatch(pos).league.id);
                    bundle.putString("League Name", matchStore.getMatch(pos).league.name);
                    fragment.setArguments(bundle);
                    getView().getMatchAdapter().showFragment(fragment);
                }
            });

        } else {

            MatchViewHolder holder = (MatchViewHolder) mvh;
            holder.matchItem.setTag(position);
            holder.matchItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = (int) v.getTag();

                    MatchDetailFragment fragment = new MatchDetailFragment();
                    Bundle bundle = new Bundle();

                    // A match click opens the match detail screen with the match id.
                    bundle.putLong("Match Id", matchStore.getMatch(pos).id);
                    fragment.setArguments(bundle);

                    getView().getMatchAdapter().showFragment(fragment);
                }
            });
        }

        // Override the LayoutParams for each child
        final LayoutManager.LayoutParams lp = LayoutManager.LayoutParams.b(view
                .getLayoutParams());

        // Only header rows, the ones with hasSchedule, are stretched to full width and get the two
        // extra flags; match rows keep those values from their existing params.
        if (match.hasSchedule) {
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.h = true;
            lp.g = true;
        }
        lp.j = LinearSectionHelper.defaultMode;
        // A negative section start ends the bind with an exception before the params are applied
        // to the view.
        int matchNumber = match.matchNumber;
        // a section's first position must not be negative
        if (matchNumber < 0) {
            throw lp.new a();
        }
        lp.k = matchNumber;

        // The changed params are set back on the view so that the sectioned layout manager reads
        // them.
        view.setLayoutParams(lp);
    }

    /**
     * returns 1 for header rows and 2 for match rows
     */
    @Override
    public final int getItemViewType(int position) {
        return matchStore.getMatch(position).hasSchedule ? 1 : 2;
    }

    /**
     * Needs a live view: getView returns null once the weakly held view has been collected.
     */
    public final Context getContext() {
        return getView().getContext();
    }

    @Override
    public final int getItemCount() {
        return matchStore.getCount();
    }

    /**
     * Handles the reply to the by-date match request. An empty list falls back to the matches
     * stored for the date. A non-empty list is turned into Match objects, filtered by filterType
     * and stored. Any path that stores nothing ends in showState(2).
     */
    Callback<List<MatchInfo>> matchesCallback = new Callback<List<MatchInfo>>() {

        @Override
        public void onResponse(Call<List<MatchInfo>> call, Response<List<MatchInfo>> response) {
            if (getView() == null) {
                return;
            }
            getView().hideProgress();
            if (response.isSuccessful()) {

                List<MatchInfo> list = response.body();
                // If nothing is stored for the date either, control drops through to showState(2)
                // below.
                if (list.size() == 0) {
                    if (matchStore.loadMatchesByDate(league)) {
                        getView().showProgress();
                        return;
                    }

                } else {
                    getView().showState(0);
                    // break the stream down to list of matches

                    int count = list.size();
                    List<Match> matches = new ArrayList<>();

                    for (int i = 0; i < count; i++) {

                        // Populate the match
                        Match match = new Match();
                        match.populateFrom(list.get(i));

                        // Example: with filterType 2 and incoming statuses 0, 2, 2, two matches
                        // are kept; with -1 all three are kept.
                        switch (filterType) {
                            case 0: // upcoming
                                if (match.status == 0) {
                                    matches.add(match);
                                }
                                break;

                            case 1:
                                if (match.status == 1) {
                                    matches.add(match);
                                }
                                break;

                            case 2: // finished
                                if (match.status == 2) {
                                    matches.add(match);
                                }
                                break;

                            default:
                                matches.add(match);
                        }
                    }

                    if (matches.size() > 0) {
                        // On the general tab the batch is saved and may start the background
                        // notification refresh.
                        if (tabType == 0) {
                            matchStore.saveMatches(matches);
                            refreshInBackground();
                        } else {
                            // the other tabs show the fetched matches of their status
                            matchStore.setMatches(matches);
                            getView().showProgress();
                        }
                        return;
                    }
                }

                // Reached when an empty reply had no local fallback, or when filtering left no
                // match.
                getView().showState(2);
            } else {
                // An unsuccessful HTTP status is handled like a network failure, with a null
                // throwable.
                onFailure(call, null);
            }
        }

        @Override
        public void onFailure(Call<List<MatchInfo>> call, Throwable t) {
            if (getView() == null) {
                return;
            }
            getView().hideProgress();

            // The general tab falls back to the stored matches for the current date and other tabs
            // to all stored matches; either way the loading error message follows.
            if (tabType == 0) {
                if (matchStore.loadMatchesByDate(league)) {
                    getView().showProgress();

                } else {
                    getView().showState(2);
                }
            } else {
                if (matchStore.loadMatches()) {
                    getView().showProgress();

                } else {
                    getView().showState(2);
                }
            }

            getView().showMessage(getContext().getString(R.string.loading_error));
        }
    };

    /**
     * Handles the reply to the league request. A missing or empty body, or a failed request, loads
     * the stored leagues and fetches matches if any exist; otherwise showState(2).
     */
    private Callback<List<League>> leaguesCallback = new Callback<List<League>>() {

        @Override
        public void onResponse(Call<List<League>> call, Response<List<League>> response) {
            if (getView() == null) {
                return;
            }
            List<League> list = response.body();

            if (list == null || list.size() == 0) {
                if (matchStore.loadLeagues()) {
                    fetchMatches();

                } else {
                    getView().showState(2);
                }

            } else {
                // The general tab only saves the leagues here, while other tabs go straight on to
                // fetch matches.
                if (tabType == 0) {
                    matchStore.saveLeagues(list);

                } else {
                    fetchMatches();
                }
            }
        }

        @Override
        public void onFailure(Call<List<League>> call, Throwable t) {
            if (getView() == null) {
                return;
            }
            if (matchStore.loadLeagues()) {
                fetchMatches();

            } else {
                getView().showState(2);
            }
        }
    };

    /**
     * Requests the matches for league's ISO date with the API key, and the reply goes to
     * matchesCallback. Without a key it shows state 2 only when the store is empty, so data
     * already shown stays in place.
     */
    final void fetchMatches() {

        String query = NetworkUtil.getApiKey(getContext());
        if (query != null) {

            MatchRepository2 repository = MatchRepository2.getInstance();
            repository.loadMatchesByDate(matchesCallback, league.formatIsoDate(), query);

        } else {
            if (matchStore.getCount() == 0) {
                getView().showState(2);
            }
        }
    }

    /**
     * The null check covers only the reference itself; the returned view can still be null after
     * it has been collected.
     */
    public final MatchListView getView() {

        if (viewRef == null) {
            throw new NullPointerException("View is unavailable");
        }

        return viewRef.get();
    }

    /**
     * Must run before loadData, since it sets tabType, the starting filter and the date. With a
     * null savedState, tabType keeps its current value. The general tab starts with filter -1
     * (all) and other tabs with 1.
     */
    @Override
    public final void restoreState(Bundle savedState) {

        // On screen rotation (or activity restored), this restores the current
        // tab
        if (savedState != null) {
            tabType = savedState.getInt("Tab Type");
        }

        // by default, the first filter should be All Matches
        if (tabType == 0) {
            filterType = -1;

        } else {
            filterType = 1;
        }

        league = TodayDate.getToday();

        // Only the general tab registers itself as the match adapter's presenter.
        if (tabType == 0) {
            getView().getMatchAdapter().presenter = this;
        }

    }

    /**
     * Online, both tabs start with fetchLeagues. Offline, tab 0 loads the stored matches for the
     * date and tab 1 all stored matches, and each shows state 3 when nothing is stored.
     */
    @Override
    public final void loadData() {
        switch (tabType) {

            case 0:
                if (NetworkUtil.isNetworkAvailable(getContext())) {
                    fetchLeagues();

                } else {
                    getView().hideProgress();
                    if (matchStore.loadMatchesByDate(league)) {
                        getView().showProgress();
                        getView().showMessage(getContext().getString(R.string.network_not_available));

                    } else {
                        getView().showState(3);
                    }

                }
                break;

            case 1:
                if (NetworkUtil.isNetworkAvailable(getContext())) {
                    fetchLeagues();

                } else {
                    getView().hideProgress();
                    if (matchStore.loadMatches()) {
                        getView().showProgress();
                        getView().showMessage(getContext().getString(R.string.network_not_available));

                    } else {
                        getView().showState(3);
                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    public final int getHeaderCount() {
        // The tab number doubles as the header count: the general tab reports 0 and tab 1 reports
        // 1.
        return tabType;
    }

    /**
     * Loads the stored matches for the current filterType in the background; the list comes back
     * through onResult.
     */
    private void runFilterTask() {

        LoadMatchesByStatusTask task = new LoadMatchesByStatusTask();
        task.listener = this;
        task.execute(filterType);
    }

    @Override
    public final void handleClick(View view) {

        // Each filter button sets the filter, starts the filtered load, hides the filter panel and
        // resets the date to today. The league adapter is told about the new date only if there is
        // one.
        switch (view.getId()) {

            case R.id.view_interception:

                filterVisible = false;
                getView().setFilterVisible(filterVisible);
                break;

            case R.id.button_filter:

                filterVisible = !filterVisible;
                getView().setFilterVisible(filterVisible);
                break;

            case R.id.button_all:

                filterType = -1;
                runFilterTask();

                filterVisible = false;
                getView().setFilterVisible(filterVisible);
                league = TodayDate.getToday();
                if (getView().getLeagueAdapter() != null) {
                    getView().getLeagueAdapter().onDateChanged(league);
                }

                break;

            case R.id.button_finished:

                filterType = 2;
                runFilterTask();

                filterVisible = false;
                getView().setFilterVisible(filterVisible);
                league = TodayDate.getToday();
                if (getView().getLeagueAdapter() != null) {
                    getView().getLeagueAdapter().onDateChanged(league);
                }
                break;

            case R.id.button_upcoming:

                filterType = 0;
                runFilterTask();

                filterVisible = false;
                getView().setFilterVisible(filterVisible);
                league = TodayDate.getToday();
                if (getView().getLeagueAdapter() != null) {
                    getView().getLeagueAdapter().onDateChanged(league);
                }
                break;

        }
    }

    @Override
    public final void handleMenuItem(MenuItem item) {

    }

    /**
     * Receives a list of matches from a background task. A non-empty list replaces the store's
     * matches. A null or empty list shows state 2 under a specific filter, but with filter -1 it
     * falls through to a network fetch.
     */
    @Override
    public final void onResult(Object result) {

        // Unchecked cast: the result must be a List of Match or null, otherwise it fails on first
        // use.
        List<Match> list = (List<Match>) result;

        getView().hideProgress();

        if (list != null && list.size() > 0) {
            getView().showState(0);
            matchStore.setMatches((List<Match>) result);
            getView().showProgress();

        } else {
            if (filterType != -1) {
                getView().showState(2);

            } else {
                fetchMatches();
            }
        }
    }

    @Override
    public final void onCompleted(int type) {

        // try fetching from network now
        if (type == 2) {
            fetchMatches();

        } else if (type == 1) {
            if (matchStore.loadMatchesByDate(league)) {
                getView().showProgress();

            } else {
                getView().showState(2);
            }
        }
    }

    @Override
    public final void onFailed(int x) {

    }

    // method to handle the selection of different date
    @Override
    public final void onDateSelected(MatchDateTime date) {
        // only the general tab reacts to date changes
        if (tabType == 0) {

            // With refreshing false, a later refreshInBackground on this path does not start the
            // notification scheduler.
            refreshing = false;

            if (filterVisible) {
                filterVisible = false;
            }
            getView().setFilterVisible(filterVisible);

            league = date;
            // A new date always resets the filter to all matches.
            filterType = -1;

            if (NetworkUtil.isNetworkAvailable(getContext())) {
                fetchLeagues();

            } else {
                // Offline, the stored matches for the chosen date are loaded in the background and
                // reported to this presenter.
                LoadMatchesByDateTask task = new LoadMatchesByDateTask();
                task.listener = this;
                task.execute(league);
            }
        }
    }

    /**
     * Enqueues the league request with the API key for leaguesCallback and calls the view's
     * refresh at once, without waiting for the reply. Without a key it shows state 2 only if the
     * store is empty.
     */
    public final void fetchLeagues() {
        String query = NetworkUtil.getApiKey(getContext());
        if (query != null) {

            MatchRepository2 repository = MatchRepository2.getInstance();
            repository.api.loadAllLeagues(query).enqueue(leaguesCallback);
            getView().refresh();

        } else {
            if (matchStore.getCount() == 0) {
                getView().showState(2);
            }
        }
    }

    /**
     * One-shot: the flag is cleared before the thread starts, so repeated calls start at most one
     * scheduler until refreshing is set true again.
     */
    public final void refreshInBackground() {
        if (refreshing) {
            refreshing = false;
            new Thread(new MatchNotificationScheduler(getContext())).start();
        }
    }

}
