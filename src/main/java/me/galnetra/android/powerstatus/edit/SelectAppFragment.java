/*
 * Shows a searchable, fast-scrolling list of apps, each with a checkbox that turns the app on or
 * off and a progress readout while a scan runs. The view is wired in onViewCreated, and the
 * adapter filters the fragment's shared apps list for every new search query or app list.
 * startScan creates the AppScanner that updateApp, stopScan and checkbox toggles all call, so it
 * must run before any of them. Progress callbacks may come from a background thread and are posted
 * to the UI thread before the text is set.
 */
package me.galnetra.android.powerstatus.edit;

import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.futuremind.recyclerviewfastscroll.FastScroller;
import com.futuremind.recyclerviewfastscroll.SectionTitleProvider;
import com.raizlabs.android.dbflow.config.FlowManager;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.galnetra.android.powerstatus.AppUtils;
import me.galnetra.android.powerstatus.AppScanner;
import me.galnetra.android.powerstatus.BaseFragment2;
import me.galnetra.android.powerstatus.R;
import me.galnetra.android.powerstatus.data.AppItem;

public class SelectAppFragment extends BaseFragment2<EditFragment> implements TextWatcher,
        EditFragment.ProgressListener {

    RecyclerView recyclerView;

    FastScroller fastScroller;

    EditText searchInput;

    AppListAdapter adapter;

    /**
     * Backing list shared with the adapter; setApps refills it in place, and an empty query makes
     * the adapter display this same list instance.
     */
    private final List<AppItem> apps = new ArrayList<>();

    private View loadingView;

    private TextView progressText;

    private AppScanner scanner;

    public SelectAppFragment(EditFragment mParent, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super(mParent, inflater, container, savedInstanceState);

    }

    /**
     * Views are looked up before setupList and setupSearch, since both dereference them.
     */
    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        recyclerView = v.findViewById(R.id.recycler_view);
        fastScroller = v.findViewById(R.id.fastscroll);
        searchInput = v.findViewById(R.id.search);
        loadingView = v.findViewById(R.id.loading);
        progressText = v.findViewById(R.id.progress_text);
        setupList();
        setupSearch();
    }

    private void setupSearch() {
        searchInput.addTextChangedListener(this);
        // Returning true consumes every editor action, such as the keyboard's done or search key,
        // so its only effect is hiding the keyboard.
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                AppUtils.hideKeyboard(v);
                return true;
            }
        });
    }

    /**
     * The adapter is built over the still-empty apps list, and the fast scroller takes its bubble
     * titles from the adapter's SectionTitleProvider.
     */
    private void setupList() {
        adapter = new AppListAdapter(apps);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(FlowManager.getContext()));
        fastScroller.setRecyclerView(recyclerView);
        fastScroller.setBubbleColor(fastScroller.getResources().getColor(R.color.colorDark));
        fastScroller.setBubbleTextAppearance(R.style.AppTheme_Text_Bubble);
    }

    /**
     * Each keystroke refilters the whole list and rebinds every row.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        adapter.setQuery(s.toString());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }


    private void onMoreClicked(View anchorView, final AppItem appItem) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_list;
    }

    /**
     * Does nothing until startScan has created a scanner.
     */
    public void updateApp(AppItem appItem) {
        if (scanner != null) {
            scanner.update(appItem);
        }
    }

    public void startScan() {
        scanner = new AppScanner(getActivity());
        scanner.start();
    }

    public void showApps(List<AppItem> apps) {
        this.adapter.setApps(apps);
    }

    /**
     * For example, progress 3 of total 8 gives 300/8 = 37.5, truncated to "37%". With total 0,
     * float division yields NaN or Infinity, which the int cast turns into 0 or Integer.MAX_VALUE.
     */
    @Override
    public void onProgress(int progress, int total) {
        final String text = (int) (progress * 100.0f / total) + "%";
        if (!TextUtils.isEmpty(text)) {
            // runOnUiThread lets the scanner report from a worker thread while setText still runs
            // on the main thread.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressText.setText(text);
                }
            });
        }
    }

    public void showLoading() {
        progressText.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * The text is cleared so a later showLoading does not briefly show the previous scan's
     * percentage.
     */
    public void hideLoading() {
        progressText.setVisibility(View.GONE);
        progressText.setText("");
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Requires startScan to have run first, because scanner starts out null.
     */
    public void stopScan() {
        scanner.stop();
    }


    /**
     * Binds filteredApps to rows and writes checkbox changes back to the AppItem and the scanner.
     */
    private class AppListAdapter extends RecyclerView.Adapter implements CompoundButton.OnCheckedChangeListener, SectionTitleProvider {

        /**
         * Kept without spaces and in lower case; an empty value means no filtering.
         */
        private String query = "";

        public AppListAdapter(List<AppItem> apps) {
            setApps(apps);
        }

        List<AppItem> filteredApps = new ArrayList<>();

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.item_edit_select, parent, false);
            return new AppViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
            if (!(vh instanceof AppViewHolder)) {
                return;
            }
            AppViewHolder holder = (AppViewHolder) vh;
            AppItem appItem = filteredApps.get(position);
            // The item and position tags let click handlers find the row's AppItem without asking
            // the holder.
            holder.itemView.setTag(R.id.item_tag_info, appItem);
            holder.itemView.setTag(R.id.item_tag_pos, position);
            if (appItem.getIcon() != null) {
                holder.iconView.setImageDrawable(appItem.getIcon());
                holder.iconView.setVisibility(View.VISIBLE);
            } else {
                holder.iconView.setVisibility(View.INVISIBLE);
            }
            holder.nameView.setText(appItem.getLabel());
            holder.packageView.setText(appItem.getPackageName());
            holder.moreButton.setTag(R.id.item_tag_info, appItem);
            holder.moreButton.setTag(R.id.item_tag_pos, position);
            holder.moreButton.setVisibility(View.GONE);
            holder.checkBox.setTag(appItem);
            // The listener is removed before setChecked, so setting a recycled row's state does
            // not call onCheckedChanged and enable or disable the wrong item.
            holder.checkBox.setOnCheckedChangeListener(null);
            holder.checkBox.setChecked(appItem.enabled);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                holder.container.setForeground(null);
            }
            holder.checkBox.setOnCheckedChangeListener(this);
            holder.checkBox.setVisibility(View.VISIBLE);
        }

        @Override
        public int getItemCount() {
            return filteredApps.size();
        }

        public class AppViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            CheckBox checkBox;

            TextView nameView;

            TextView packageView;

            ImageView moreButton;

            ImageView iconView;

            View container;

            public AppViewHolder(View itemView) {
                super(itemView);
                checkBox = itemView.findViewById(R.id.item_check);
                nameView = itemView.findViewById(R.id.item_name);
                packageView = itemView.findViewById(R.id.package_name);
                moreButton = itemView.findViewById(R.id.icon_more);
                iconView = itemView.findViewById(R.id.item_image);
                container = itemView.findViewById(R.id.container);
                moreButton.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                AppItem appItem = (AppItem) v.getTag(R.id.item_tag_info);
                onMoreClicked(v, appItem);
            }
        }

        /**
         * The AppItem comes from the checkbox tag set in onBindViewHolder. scanner.update has no
         * null check, so toggling requires startScan to have run.
         */
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            AppItem appItem = (AppItem) compoundButton.getTag();
            appItem.enabled = isChecked;
            if (appItem.enabled) {
                appItem.enable();
            } else {
                appItem.disable();
            }
            scanner.update(appItem);
        }

        /**
         * Returns the first character of the label for the fast-scroll bubble; an empty label
         * would make substring throw.
         */
        @Override
        public String getSectionTitle(int position) {
            return filteredApps.get(position).getLabel().substring(0, 1);
        }

        /**
         * For example, "g m" becomes "gm" before it is matched.
         */
        public void setQuery(String query) {
            this.query = query.replaceAll(" ", "").toLowerCase();
            filteredApps = filterApps();
            notifyDataSetChanged();
        }

        /**
         * Label and package name are tested separately, so either may match. The label is
         * lowercased, but the package name is matched as it is. Every app's selected flag is
         * rewritten on each run.
         */
        private List<AppItem> filterApps() {
            if (TextUtils.isEmpty(query)) {
                return apps;
            }
            List<AppItem> targetApps = new ArrayList<>();
            // Fuzzy match: the query characters must appear in order, anything may lie between them.
            StringBuilder regex = new StringBuilder(".*");
            for (int i = 0; i < query.length(); i++) {
                char c = query.charAt(i);
                // Pattern.quote makes characters such as "." match literally. So "gm" compiles to
                // a pattern that find() matches in "google maps", where g comes before m.
                regex.append(Pattern.quote(String.valueOf(c)));
                regex.append(".*");
            }
            Pattern p = Pattern.compile(regex.toString());
            for (AppItem appItem : apps) {
                Matcher m = p.matcher(appItem.getLabel().toLowerCase());
                Matcher m2 = p.matcher(appItem.getPackageName());
                if (m.find() || m2.find()) {
                    appItem.setSelected(true);
                    targetApps.add(appItem);
                } else {
                    appItem.setSelected(false);
                }
            }
            return targetApps;
        }

        /**
         * The elements are copied into the shared list instead of keeping the caller's list, and
         * then the current query is applied again.
         */
        private void setApps(List<AppItem> apps) {
            SelectAppFragment.this.apps.clear();
            SelectAppFragment.this.apps.addAll(apps);
            filteredApps = filterApps();
            notifyDataSetChanged();
        }
    }
}
