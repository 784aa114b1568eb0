/*
 * Extends ComplaintDialog1 with the view handling it relies on. onCreateView inflates the
 * complaintdialog1 layout whenever the parent returns null, and once the view exists each widget
 * is looked up by id into the parent's fields before prepare runs. A per-fragment
 * OnViewChangedNotifier links the two steps: onCreate registers this fragment on it, and
 * onViewCreated fires it. onDestroyView clears the view and every widget reference, and they are
 * bound again on the next onViewCreated. Instances come from builder(), which attaches the
 * collected arguments.
 */
package de.ixnorix.beschwerde.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import de.ixnorix.beschwerde.widgets.ExpandablePanel;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ComplaintDialog1_
    extends ComplaintDialog1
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
        // The parent returns null, so the layout is inflated here without attaching it to the
        // container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.complaintdialog1, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        collapse = null;
        ceweiterButton = null;
        ceabbrButton = null;
        oneClickButton = null;
        beschwEditText = null;
        pdatEditText = null;
        flughAutoCompleteTextView = null;
        flughkmTextView = null;
        pfluggAutoCompleteTextView = null;
        pOrtEditText = null;
        pPLZEditText = null;
        ptimeEditText = null;
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Gives null before the view is inflated and after onDestroyView, so lookups outside that
        // span return null widgets.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Runs from onViewCreated; prepare is called last because it uses every field bound here.
        collapse = ((ExpandablePanel) hasViews.internalFindViewById(R.id.collapse));
        ceweiterButton = ((Button) hasViews.internalFindViewById(R.id.ceweiterButton));
        ceabbrButton = ((Button) hasViews.internalFindViewById(R.id.ceabbrButton));
        oneClickButton = ((Button) hasViews.internalFindViewById(R.id.oneClickButton));
        beschwEditText = ((EditText) hasViews.internalFindViewById(R.id.beschwEditText));
        pdatEditText = ((EditText) hasViews.internalFindViewById(R.id.pdatEditText));
        flughAutoCompleteTextView = ((AutoCompleteTextView) hasViews.internalFindViewById(R.id.flughAutoCompleteTextView));
        flughkmTextView = ((TextView) hasViews.internalFindViewById(R.id.flughkmTextView));
        pfluggAutoCompleteTextView = ((AutoCompleteTextView) hasViews.internalFindViewById(R.id.pfluggAutoCompleteTextView));
        pOrtEditText = ((EditText) hasViews.internalFindViewById(R.id.pOrtEditText));
        pPLZEditText = ((EditText) hasViews.internalFindViewById(R.id.pPLZEditText));
        ptimeEditText = ((EditText) hasViews.internalFindViewById(R.id.ptimeEditText));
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
        extends FragmentBuilder<FragmentBuilder_, ComplaintDialog1>
    {


        @Override
        public ComplaintDialog1 build() {
            // Builds the subclass rather than ComplaintDialog1 itself, so the returned fragment
            // has its layout and widget bindings.
            ComplaintDialog1_ fragment_ = new ComplaintDialog1_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
