/*
 * Extends ComplaintDialog2 with the view handling it relies on. onCreateView inflates the
 * complaintdialog2 layout whenever the parent returns null, and once the view exists each widget
 * is looked up by id into the parent's fields before prepare runs. A per-fragment
 * OnViewChangedNotifier links the two steps: onCreate registers this fragment on it, and
 * onViewCreated fires it. onDestroyView drops the view and every widget reference until the next
 * onViewCreated binds them again. builder() creates instances with the collected arguments
 * attached.
 */
package de.ixnorix.beschwerde.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import de.ixnorix.beschwerde.widgets.ExpandablePanel;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ComplaintDialog2_
    extends ComplaintDialog2
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's own notifier current while init_ registers the listener, then
        // restores the previous one so that other fragments register on their own.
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
        if (contentView_ == null) {
            // The parent returns null, so the layout is inflated here without attaching it to the
            // container.
            contentView_ = inflater.inflate(R.layout.complaintdialog2, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        collapse = null;
        emailEdit = null;
        emailCB = null;
        hnEditText = null;
        nameEditText = null;
        placeEditText = null;
        plzEditText = null;
        streetEditText = null;
        titelEditText = null;
        anredeEditText = null;
        speichernButton = null;
        ce2abbrButton = null;
        surnameEditText = null;
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Gives null before the view is inflated and after onDestroyView, so lookups outside that
        // span return null widgets.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        collapse = ((ExpandablePanel) hasViews.internalFindViewById(R.id.collapse));
        // Some field names differ from their ids: emailEdit is bound to emailEditText and emailCB
        // to emailCheckBox.
        emailEdit = ((EditText) hasViews.internalFindViewById(R.id.emailEditText));
        emailCB = ((CheckBox) hasViews.internalFindViewById(R.id.emailCheckBox));
        hnEditText = ((EditText) hasViews.internalFindViewById(R.id.hnEditText));
        nameEditText = ((EditText) hasViews.internalFindViewById(R.id.nameEditText));
        placeEditText = ((EditText) hasViews.internalFindViewById(R.id.placeEditText));
        plzEditText = ((EditText) hasViews.internalFindViewById(R.id.plzEditText));
        streetEditText = ((EditText) hasViews.internalFindViewById(R.id.streetEditText));
        titelEditText = ((EditText) hasViews.internalFindViewById(R.id.titelEditText));
        anredeEditText = ((EditText) hasViews.internalFindViewById(R.id.anredeEditText));
        speichernButton = ((Button) hasViews.internalFindViewById(R.id.speichernButton));
        ce2abbrButton = ((Button) hasViews.internalFindViewById(R.id.ce2abbrButton));
        surnameEditText = ((EditText) hasViews.internalFindViewById(R.id.surnameEditText));
        // prepare comes last because doStartActions fills every widget bound above.
        prepare();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Calls onViewChanged on this fragment through the notifier registered in onCreate, which
        // binds the widgets and runs prepare.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, ComplaintDialog2>
    {


        @Override
        public ComplaintDialog2 build() {
            // Builds the subclass rather than ComplaintDialog2 itself, so the returned fragment
            // has its layout and widget bindings.
            ComplaintDialog2_ fragment_ = new ComplaintDialog2_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
