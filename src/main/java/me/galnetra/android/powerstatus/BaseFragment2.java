package me.galnetra.android.powerstatus;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The view of a BaseFragment: inflates getLayoutId() and sets it up in onViewCreated.
 */
public abstract class BaseFragment2<T extends BaseFragment> {

    protected final T parent;
    private final LayoutInflater inflater;
    private final ViewGroup container;
    private final Bundle savedInstanceState;

    public BaseFragment2(T parent, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.parent = parent;
        this.inflater = inflater;
        this.container = container;
        this.savedInstanceState = savedInstanceState;
    }

    protected abstract int getLayoutId();

    protected void onViewCreated(View view, Bundle savedInstanceState) {
    }

    public Activity getActivity() {
        return parent.getActivity();
    }

    /**
     * Called by the fragment once the subclass is fully built, so its fields are set when
     * onViewCreated runs.
     */
    View createView() {
        View view = inflater.inflate(getLayoutId(), container, false);
        onViewCreated(view, savedInstanceState);
        return view;
    }
}
