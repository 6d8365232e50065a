/*
 * Gives subclass activities an AutoCompleteTextView that suggests keys saved earlier in the local
 * SQLite database qzt.db3. At creation the stored KeyInfo rows are read in descending id order and
 * handed to ViewAdapter, whose filter narrows them by prefix as the user types. Picking a
 * suggestion passes its name to handleAudoSelectItemClick. Subclasses call saveKey to remember a
 * new key, which updates the database, keyList and the adapter's unfiltered copy together.
 */
package com.pelronor.android.ui.qzt;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.pelronor.android.base.BaseActivity;
import com.pelronor.android.ui.qzt.bean.KeyInfo;
import com.pelronor.xutils.DbUtils;
import com.pelronor.xutils.db.sqlite.WhereBuilder;
import com.pelronor.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public abstract class BaseAudoSelect extends BaseActivity {
    private ViewAdapter adapter;
    private ArrayList<KeyInfo> keyList;
    /**
     * Must already be assigned when super.onCreate returns, because initAutoView runs right after
     * and the listener setup there dereferences it.
     */
    protected AutoCompleteTextView autoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initAutoView();
    }


    private void initAutoView() {
        qureyKeys();
        adapter = new ViewAdapter(keyList, this);
        if (autoView != null)
            autoView.setAdapter(adapter);
        // Focusing the field opens the suggestion list at once, before anything is typed.
        autoView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus == true) {
                    autoView.showDropDown();
                }
            }
        });
        autoView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                KeyInfo info = (KeyInfo) parent.getItemAtPosition(position);
                // Only the key name reaches the subclass hook.
                handleAudoSelectItemClick(info.getKeyName());
            }
        });
        autoView.setDropDownHorizontalOffset(1);
    }

    /**
     * Does nothing by default; subclasses override it to act on a chosen key.
     */
    protected void handleAudoSelectItemClick(String key) {

    }

    private void qureyKeys() {
        DbUtils db = DbUtils.create(this, "qzt.db3", true);
        try {
            WhereBuilder b = new WhereBuilder();
            // The text is appended as a raw clause, so the ordering travels with the where
            // condition; because saveKey uses the save time as id, descending id puts the most
            // recently saved key first.
            b.append(" id is not null order by id desc");
            keyList = (ArrayList<KeyInfo>) db.findAll(KeyInfo.class, b);

        } catch (DbException e) {
            // On a database error keyList keeps its earlier value, null at first, and the adapter
            // then reports zero items.
            e.printStackTrace();
        }
    }

    /**
     * Stores a key only if keyList does not already contain it, and adds it there. Its id is the
     * current time in milliseconds, which also sets its sort position.
     */
    protected void saveKey(String key) {
        DbUtils db = DbUtils.create(this, "qzt.db3", true);
        try {
            KeyInfo info = new KeyInfo(key);
            if (keyList == null)
                keyList = new ArrayList<KeyInfo>();
            // contains relies on KeyInfo's equals, so that method decides what counts as a
            // duplicate.
            if (!keyList.contains(info)) {
                // The key goes into the adapter's unfiltered copy, so it appears the next time the
                // filter runs.
                adapter.addData(info);
                info.setId(Calendar.getInstance(Locale.getDefault()).getTimeInMillis() + "");
                db.save(info);
                // When the adapter was built from a non-null keyList and no filter result has been
                // published yet, the adapter shows this same list object, so the key appears at
                // once.
                keyList.add(info);
                adapter.notifyDataSetChanged();
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    private class ViewAdapter extends BaseAdapter implements Filterable {
        /**
         * Unfiltered keys, created lazily from list by the first filter pass or by addData.
         */
        private ArrayList<KeyInfo> orcal;
        /**
         * The keys on screen; publishResults replaces this list with each filter result.
         */
        private ArrayList<KeyInfo> list;
        private LayoutInflater inflater;

        public ViewAdapter(ArrayList<KeyInfo> list, Context context) {
            this.list = list;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return list != null ? list.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public void addData(KeyInfo info) {
            // the unfiltered copy only exists once filtering has run
            if (orcal == null) {
                orcal = list != null ? new ArrayList<KeyInfo>(list) : new ArrayList<KeyInfo>();
            }
            orcal.add(info);
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.base_audoselect_item, null);
                holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.audo_tv_key);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.name.setText(list.get(position).getKeyName());
            return convertView;
        }

        class ViewHolder {
            public TextView name;
        }

        /**
         * performFiltering runs on a background thread, so orcal is copied under this lock.
         */
        private final Object mLock = new Object();
        private ArrayFilter mFilter;

        @Override
        public Filter getFilter() {
            // One filter instance is reused for the adapter's whole lifetime.
            if (mFilter == null) {
                mFilter = new ArrayFilter();
            }
            return mFilter;
        }

        private class ArrayFilter extends Filter {
            @Override
            protected FilterResults performFiltering(CharSequence prefix) {
                FilterResults results = new FilterResults();

                // The first pass snapshots list as the unfiltered set; later passes filter from
                // that snapshot and not from the previous result.
                if (orcal == null) {
                    synchronized (mLock) {
                        orcal = new ArrayList<KeyInfo>(list);
                    }
                }

                // An empty prefix returns a copy of every stored key.
                if (prefix == null || prefix.length() == 0) {
                    ArrayList<KeyInfo> tem;
                    synchronized (mLock) {
                        tem = new ArrayList<KeyInfo>(orcal);
                    }
                    results.values = tem;
                    results.count = tem.size();
                } else {
                    // Otherwise a key is kept when its name starts with the lower-cased prefix, in
                    // the order it has in orcal.
                    String prefixString = prefix.toString().toLowerCase();

                    ArrayList<KeyInfo> values;
                    synchronized (mLock) {
                        values = new ArrayList<KeyInfo>(orcal);
                    }

                    final int count = values.size();
                    final ArrayList<KeyInfo> newValues = new ArrayList<KeyInfo>();

                    for (int i = 0; i < count; i++) {
                        final KeyInfo info = values.get(i);
                        final String valuesText = info.getKeyName();
                        if (valuesText.startsWith(prefixString)) {
                            newValues.add(info);
                        }
                    }

                    results.values = newValues;
                    results.count = newValues.size();
                }
                return results;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the UI thread; a zero count invalidates the data set instead of
                // reporting a change.
                list = (ArrayList<KeyInfo>) results.values;
                if (results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        }
    }
}
