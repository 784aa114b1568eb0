/*
 * Lists the stored complaints from BeschwerdeProvider and lets the user sync or delete them. A
 * subclass binds swipeRefresh and overviewList and then calls useElements, which sets up the pull
 * and long-click listeners, attaches an empty adapter and does the first load. Each reload
 * replaces the adapter's cursor with a fresh provider query. A pull hands this fragment to a
 * SyncTask, and onRefreshComplete stops the spinner and reloads.
 */
package de.ixnorix.beschwerde.view;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import de.ixnorix.beschwerde.adapter.ComplaintListCursorAdapter;
import de.ixnorix.beschwerde.helper.ComplaintDAO;
import de.ixnorix.beschwerde.task.SyncTask;
import de.ixnorix.beschwerde.view.provider.BeschwerdeProvider;

/**
 * @description Lists the stored complaints, newest first. Pulling the list down uploads the
 *              unsent ones; a long click deletes one.
 */
public class OverviewFragment extends Fragment {

	public final static String TAG = "OverviewFragment";

	SwipeRefreshLayout swipeRefresh;
	ListView overviewList;
	private ComplaintListCursorAdapter adapter;

	/**
	 * Reloads the list from the provider; it uploads nothing.
	 */
	public void initiateRefresh() {
		// CursorAdapter.changeCursor closes the cursor it replaces, so repeated reloads do not
		// leave old cursors open. The null projection, selection and order ask the provider for
		// its default columns and rows.
		adapter.changeCursor(getActivity().getContentResolver().query(BeschwerdeProvider.CONTENT_URI, null, null, null, null));
	}

	public void onRefreshComplete() {
		// Stops the pull spinner first and then reloads, so the list shows any rows the sync
		// changed.
		swipeRefresh.setRefreshing(false);
		initiateRefresh();
	}

	protected void useElements() {
		swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				new SyncTask(getActivity(), OverviewFragment.this).execute();
			}
		});
		overviewList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// id is the row id that the cursor adapter reports for the row, and the DAO
				// deletes by it. Returning true consumes the long click.
				new ComplaintDAO(getActivity()).deleteComplaint(id);
				initiateRefresh();
				return true;
			}
		});
		// The adapter starts without a cursor and receives its first one from the initiateRefresh
		// call below. It has to exist before either listener can fire, because both of them end in
		// initiateRefresh.
		adapter = new ComplaintListCursorAdapter(getActivity(), null);
		overviewList.setAdapter(adapter);
		initiateRefresh();
	}
}
