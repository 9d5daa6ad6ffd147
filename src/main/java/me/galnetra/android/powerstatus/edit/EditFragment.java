/*
 * Builds the app list for a screen that shows installed apps, with a SelectAppFragment as its
 * presenter. When the activity is created, it reads the installed packages on an io thread and
 * turns each one into an AppItem in parallel while reporting progress. It then merges in the
 * enabled flags saved through AppItem.CONTENT_URI, sorts the list and hands it to the presenter on
 * the main thread. Saved rows whose package is no longer installed get enabled set to false and
 * are passed to the presenter's updateApp. The options menu opens the notification editor.
 */
package me.galnetra.android.powerstatus.edit;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.ViewGroup;

import com.raizlabs.android.dbflow.e.b.e;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import me.galnetra.android.powerstatus.BaseFragment;
import me.galnetra.android.powerstatus.BaseFragment2;
import me.galnetra.android.powerstatus.NotificationEditActivity;
import me.galnetra.android.powerstatus.R;
import me.galnetra.android.powerstatus.data.AppItem;
import me.galnetra.android.powerstatus.data.AppItem_Table;

public class EditFragment extends BaseFragment {

    /**
     * Set in onActivityCreated before loadPackages is subscribed. toAppItem uses it on io threads,
     * so loading must not start before it is assigned.
     */
    private PackageManager packageManager;

    @Override
    public BaseFragment2 onCreatePresenter(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createPresenter(inflater, container, savedInstanceState);
    }

    /**
     * The arguments bundle is empty. EditActivity builds the fragment through this method.
     */
    public static EditFragment newInstance() {
        Bundle args = new Bundle();

        EditFragment fragment = new EditFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, onCreateOptionsMenu and onOptionsItemSelected below are not invoked.
        setHasOptionsMenu(true);
    }

    /**
     * startScan here pairs with stopScan in onDestroy(). The casts to SelectAppFragment hold only
     * while the presenter is the one createPresenter builds.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((SelectAppFragment) presenter).startScan();

        packageManager = getActivity().getPackageManager();
        Single<List<AppItem>> observable =
                loadPackages((ProgressListener) presenter);
        ((SelectAppFragment) presenter).showLoading();
        // The package read and the per-package work run on io threads; only showPackages runs on
        // the main thread.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showPackages);
    }

    /**
     * Hides the loading state that onActivityCreated showed before subscribing.
     */
    private void showPackages(List<AppItem> all) {
        ((SelectAppFragment) presenter).hideLoading();
        ((SelectAppFragment) getPresenter()).showApps(all);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ((SelectAppFragment) presenter).stopScan();
    }

    public SelectAppFragment createPresenter(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new SelectAppFragment(this, inflater, container, savedInstanceState);

    }

    /**
     * Called from io threads once per package processed. done counts the packages handled so far,
     * and total is the installed-package count.
     */
    public static interface ProgressListener {
        void onProgress(int done, int total);
    }

    public Single<List<AppItem>> loadPackages(final ProgressListener progressListener) {
        final List<AppItem> existList = new ArrayList<>();
        final Map<String, AppItem> previousMap = new HashMap<>(existList.size());
        for (AppItem item : existList) {
            previousMap.put(item.getPackageName(), item);
        }
        // The counter is shared by per-package maps that run concurrently, hence atomic. total is
        // a one-slot array so the lambda can write it.
        final AtomicInteger index = new AtomicInteger(0);
        final int[] total = new int[]{0};
        return Observable.create((ObservableOnSubscribe<List<PackageInfo>>) emitter -> {
            List<PackageInfo> packageInfos = packageManager.getInstalledPackages(
                    PackageManager.GET_META_DATA);
            // Set before onNext, so total is already known when any progress call reads it.
            total[0] = packageInfos.size();
            emitter.onNext(packageInfos);
            emitter.onComplete();
        }).flatMapIterable(packages -> asIterable(packages))
                .flatMap(packageInfo1 -> Observable.just(packageInfo1)
                        .subscribeOn(Schedulers.io())
                        .map(packageInfo2 -> {
                                    // Counted before the null check, so packages that are later
                                    // dropped still advance progress toward total.
                                    index.incrementAndGet();
                                    if (progressListener != null) {
                                        progressListener.onProgress(index.intValue(), total[0]);
                                    }

                                    // Returning null makes map emit null, which RxJava turns into
                                    // an error. onErrorResumeNext then swaps that package's stream
                                    // for an empty one, so the package is simply left out.
                                    if (packageInfo2.applicationInfo == null) {
                                        return null;
                                    }
                                    // An exception from loading the label or icon is absorbed the
                                    // same way and drops only that package.
                                    return toAppItem(packageInfo2);
                                }
                        )
                        .onErrorResumeNext(Observable.empty()))
                .toList()
                .map(mergeMap -> mergeWithDatabase(mergeMap));

    }

    /**
     * Runs off the main thread inside the Single, so the saved-setting read and the presenter's
     * updateApp calls happen there too. It returns the list it receives, sorted in place.
     */
    private List<AppItem> mergeWithDatabase(List mergeMap) {
        List<AppItem> result;
        // Merge setting from database
        List savedSetting = com.raizlabs.android.dbflow.structure.b.b.a(
                AppItem.CONTENT_URI,
                AppItem.class,
                e.a(AppItem_Table.enabled.a(true)),
                null);
        // Keyed by package name. If two scanned items share a name, the later one wins.
        Map<String, AppItem> previousMap = new HashMap<>(savedSetting.size());
        for (Object item : mergeMap) {
            previousMap.put(((AppItem) item).getPackageName(), (AppItem) item);
        }

        for (Object item : savedSetting) {
            String packageName = ((AppItem) item).getPackageName();
            // Installed packages take the saved enabled flag. A package with no saved row keeps
            // the false default, since toAppItem never sets enabled.
            if (previousMap.get(packageName) != null) {
                previousMap.get(packageName).enabled = ((AppItem) item).enabled;
            } else {
                // the app is no longer installed, so its saved setting is disabled.
                ((AppItem) item).enabled = false;
                ((AppItem) item).b();
                ((SelectAppFragment) presenter).updateApp((AppItem) item);
            }

        }

        // results are sorted by enabled state and label
        result = mergeMap;
        // The order from toList follows completion order on the io threads; this sort fixes the
        // final order.
        Collections.sort(result, EditFragment::compareItems);
        return result;
    }

    /**
     * Enabled items sort before disabled ones, and within the same state labels follow the
     * default-locale Collator. For example, enabled Zoom precedes disabled Alarm, while disabled
     * Browser and alarm come out as alarm, then Browser.
     */
    private static int compareItems(AppItem o1, AppItem o2) {

        if (o1.enabled && !o2.enabled) {
            return -1;
        } else if (!o1.enabled && o2.enabled) {
            return 1;
        }

        Collator instance = Collator.getInstance();
        return instance.compare(o1.getLabel(), o2.getLabel());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_edit_data_free, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the notification item is handled here; every item, this one included, still goes on
        // to super.
        if (item.getItemId() == R.id.action_edit_noti) {
            NotificationEditActivity.start(getActivity());
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads the label and icon through packageManager. It leaves enabled false for
     * mergeWithDatabase to fill and leaves selected untouched.
     */
    private AppItem toAppItem(PackageInfo info) {
        AppItem item = new AppItem();
        item.setLabel(info.applicationInfo.loadLabel(packageManager)
                .toString());
        item.icon = info.applicationInfo.loadIcon(packageManager);
        item.uid = info.applicationInfo.uid;
        item.setPackageName(info.applicationInfo.packageName);
        return item;
    }

    /**
     * Hands the list itself to flatMapIterable as its Iterable, so packages are emitted one by one
     * in list order.
     */
    private static Iterable<PackageInfo> asIterable(List<PackageInfo> list) {
        return list;
    }

}
