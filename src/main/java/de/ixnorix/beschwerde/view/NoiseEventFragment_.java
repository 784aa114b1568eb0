/*
 * Builds the noise-event screen's view and binds its six widgets, including the station spinner,
 * before NoiseEventFragment uses them. While onCreate runs, this fragment's notifier is the
 * current one, which lets init_ register the fragment with it, and the previous notifier comes
 * back afterwards. onCreateView returns the base's view or inflates noiseeventfragment.
 * onViewCreated then makes the notifier call onViewChanged, which finds each widget by id in that
 * view and runs useElements. onDestroyView drops the view and every widget field.
 */
package de.ixnorix.beschwerde.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Concrete screen: inflates noiseeventfragment, binds the view fields
 * to their ids, then runs useElements.
 */
public final class NoiseEventFragment_
    extends NoiseEventFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap is needed because init_ registers with the current notifier. Leaving it
        // unrestored would send registrations made after this onCreate to this fragment's
        // notifier.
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
        // The layout is inflated with attachToRoot false, because the fragment manager attaches
        // the returned view to container.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.noiseeventfragment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // All six widgets live inside contentView_, so each is cleared with it. Any click or
        // spinner callback that arrives after this would find null fields.
        dateField = null;
        noiseEventList = null;
        stationSpinner = null;
        airportSpinner = null;
        previousDayButton = null;
        nextDayButton = null;
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // A lookup made with no view present gives null, for example before onCreateView has run.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The arrow buttons are bound from leftButton and rightButton, the ids that
        // NoiseEventFragment.onClick compares against. useElements sets listeners on
        // stationSpinner and on both buttons, so every lookup must come before it.
        dateField = ((EditText) hasViews.internalFindViewById(R.id.dateField));
        noiseEventList = ((ListView) hasViews.internalFindViewById(R.id.noiseEventList));
        stationSpinner = ((Spinner) hasViews.internalFindViewById(R.id.stationSpinner));
        airportSpinner = ((Spinner) hasViews.internalFindViewById(R.id.airportSpinner));
        previousDayButton = ((ImageButton) hasViews.internalFindViewById(R.id.leftButton));
        nextDayButton = ((ImageButton) hasViews.internalFindViewById(R.id.rightButton));
        useElements();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This is the only place the notifier fires, so onViewChanged and useElements run once for
        // each view that is created.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

}
