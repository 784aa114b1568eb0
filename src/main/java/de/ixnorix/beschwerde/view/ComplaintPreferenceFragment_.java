/*
 * Wraps ComplaintPreferenceFragment with AndroidAnnotations view plumbing. It keeps the root view
 * so that internalFindViewById can resolve ids against it. It routes view-change listeners through
 * a notifier of its own, and it offers a builder that creates this subclass with arguments
 * attached.
 */
package de.ixnorix.beschwerde.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ComplaintPreferenceFragment_
    extends ComplaintPreferenceFragment
    implements HasViews
{

    /**
     * Only holds the root view between onCreateView and onDestroyView. At any other time
     * internalFindViewById returns null.
     */
    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public static ComplaintPreferenceFragment_.FragmentBuilder_ builder() {
        return new ComplaintPreferenceFragment_.FragmentBuilder_();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fragment's own notifier is made current while init_ and the parent onCreate run, so
        // any view-change listeners registered then attach to it. The previous notifier is
        // restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires registered listeners only once the view exists, so their lookups through
        // internalFindViewById can succeed.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<ComplaintPreferenceFragment_.FragmentBuilder_, ComplaintPreferenceFragment>
    {


        @Override
        public ComplaintPreferenceFragment build() {
            ComplaintPreferenceFragment_ fragment_ = new ComplaintPreferenceFragment_();
            // args is the Bundle collected by the FragmentBuilder base class. It becomes the new
            // fragment's arguments.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
