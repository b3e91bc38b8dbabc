/*
 * Shows the reading-settings list and writes each toggle straight to storage. Every row is bound
 * from its entity. A switch change updates the entity, stores the value under the row's content
 * string, and then notifies the listener. The entity is updated so that a later rebind shows the
 * new state. The listener therefore always runs after the value is already stored.
 */
package com.soltetia.cartoon.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.soltetia.cartoon.common.read.ReadPreferences;
import com.soltetia.cartoon.entity.ReadSettingEntity;
import com.manga.mangax.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the reading settings: a section heading where the row has a label, the content text
 * and a switch. Toggling a switch stores the new value for its row and then tells the listener,
 * with the row's content string id as the key.
 */
public class ReadSettingAdapter extends BaseAdapter {
    /**
     * Entities are shared with the rows' listeners, which change their switch state in place.
     */
    private final ArrayList<ReadSettingEntity> items = new ArrayList<>();
    private OnSettingChangeListener settingChangeListener;

    public interface OnSettingChangeListener {
        /**
         * key is the row's content string resource id, the same id that ReadPreferences stores the
         * value under.
         */
        void onSettingChanged(int key, boolean isCheck);
    }

    public void setOnSettingChangeListener(OnSettingChangeListener listener) {
        settingChangeListener = listener;
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public void addItems(List<ReadSettingEntity> entities) {
        items.addAll(entities);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ReadSettingEntity getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null == convertView ? LayoutInflater.from(parent.getContext()).inflate(R.layout.item_read_setting, parent, false) : convertView;
        final ReadSettingEntity entity = items.get(position);
        TextView labelView = view.findViewById(R.id.tv_label);
        // A label of 0 means the row has no section heading, so the heading view is hidden. A
        // recycled row that had a heading must hide it again.
        labelView.setVisibility(entity.getLabel() == 0 ? View.GONE : View.VISIBLE);
        if (entity.getLabel() != 0) {
            labelView.setText(entity.getLabel());
        }
        ((TextView) view.findViewById(R.id.tv_content)).setText(entity.getContent());
        Switch switchView = view.findViewById(R.id.sw_switch);
        // The old listener is removed first. Otherwise setChecked on a recycled row would fire the
        // listener of the row it last showed, and store that row's setting with this row's value.
        switchView.setOnCheckedChangeListener(null);
        switchView.setChecked(entity.isSwitch());
        switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Keeping the entity in step means scrolling away and back shows the toggled
                // state, not the state when the list was filled.
                entity.setIsSwitch(isChecked);
                // Stored before the listener runs, so a listener that reads ReadPreferences
                // already sees the new value.
                ReadPreferences.setSwitch(entity.getContent(), isChecked);
                if (null != settingChangeListener) {
                    settingChangeListener.onSettingChanged(entity.getContent(), isChecked);
                }
            }
        });
        return view;
    }
}
