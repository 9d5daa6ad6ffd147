/*
 * Lets a fragment keep its view code in a BaseFragment2 presenter. onCreateView asks the subclass
 * for a presenter, keeps it in a field, and returns the view that the presenter inflates and sets
 * up.
 */
package me.galnetra.android.powerstatus;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * A fragment whose view and view logic live in a presenter.
 */
public abstract class BaseFragment extends Fragment {

    protected BaseFragment2 presenter;

    public BaseFragment2 getPresenter() {
        return presenter;
    }

    protected abstract BaseFragment2 onCreatePresenter(LayoutInflater inflater, ViewGroup container,
                                                       Bundle savedInstanceState);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // presenter stays null until this runs, so any code reached before the view exists has to
        // check it.
        presenter = onCreatePresenter(inflater, container, savedInstanceState);
        return presenter.createView();
    }
}
