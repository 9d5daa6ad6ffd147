/*
 * Fills the app detail screen with one app's label and package. The fragment only hands layout and
 * setup to its Presenter. Once the view is inflated, the Presenter reads the uid from the hosting
 * activity's intent and asks AppManager for that app.
 */
package me.galnetra.android.powerstatus;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Shows the app whose uid the activity was started with: its name and package.
 */
public class AppDetailFragment extends BaseFragment {

    public static AppDetailFragment newInstance(int type) {
        return new AppDetailFragment();
    }

    @Override
    public BaseFragment2 onCreatePresenter(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new Presenter(this, inflater, container, savedInstanceState);
    }

    static class Presenter extends BaseFragment2<AppDetailFragment> {

        Presenter(AppDetailFragment parent, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            super(parent, inflater, container, savedInstanceState);
        }

        @Override
        public int getLayoutId() {
            return R.layout.fragment_app_detail;
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // Without the extra, the uid is -1 and is still looked up.
            int uid = getActivity().getIntent().getIntExtra("KEY_APP_UID", -1);
            // With load true, AppManager asks the PackageManager on a cache miss. A uid that no
            // package owns comes back named by its number with a null package, so the package line
            // stays empty.
            AppManager.AppInfo app = AppManager.getInstance().getApp(uid, true);
            ((TextView) view.findViewById(R.id.app_label)).setText(app.name);
            ((TextView) view.findViewById(R.id.app_package)).setText(app.packageName);
        }
    }
}
