package de.ixnorix.beschwerde.view;

import androidx.fragment.app.Fragment;

/**
 * A fragment without a view that tells its activity when it resumes.
 */
public class EmptyFragmentWithCallbackOnResume extends Fragment {

    public interface OnFragmentAttached {
        void onFragmentAttached();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() instanceof OnFragmentAttached) {
            ((OnFragmentAttached) getActivity()).onFragmentAttached();
        }
    }
}
