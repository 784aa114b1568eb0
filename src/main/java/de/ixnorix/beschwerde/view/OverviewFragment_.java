/*
 * Builds the complaint overview's view, binds swipeRefresh and overviewList, and then starts
 * OverviewFragment's setup. onCreate briefly makes this fragment's notifier the current one so
 * that init_ can register with it, then restores the previous notifier. onCreateView takes the
 * base's view or inflates overviewfragment. After super.onViewCreated, the notifier calls
 * onViewChanged, which finds both widgets in that view and runs useElements. onDestroyView clears
 * the view and both fields.
 */
package de.ixnorix.beschwerde.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Concrete screen: inflates overviewfragment, binds the view fields
 * to their ids, then runs useElements.
 */
public final class OverviewFragment_
    extends OverviewFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ registers with whatever notifier is current at that moment, so this fragment's
        // notifier has to be installed before it runs and swapped back out after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // The layout is inflated only if the base returns no view, and it is not attached to
        // container because the fragment manager adds it.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.overviewfragment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these fields means a later onRefreshComplete or initiateRefresh has no list or
        // layout to reach through this fragment.
        contentView_ = null;
        swipeRefresh = null;
        overviewList = null;
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // With no view present this returns null, so any binding attempted at that point would
        // leave the fields null.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // useElements registers listeners on both of these widgets and attaches the adapter to
        // overviewList, so both must be bound before it runs.
        swipeRefresh = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.swipeRefresh));
        overviewList = ((ListView) hasViews.internalFindViewById(R.id.overviewList));
        useElements();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires only after super.onViewCreated has finished, and fires once for each created view,
        // so a recreated view gets new bindings and new listeners.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

}
