/*
 * Shows the reader's settings as a list of switch rows and reacts to two of them. initView
 * restyles the title bar, attaches settingListener to a ReadSettingAdapter, then calls
 * loadSettings, which builds one entity per setting from the current ReadPreferences values.
 * settingListener receives a row's content string id as its key: the night-mode row re-applies the
 * theme, and the reset row turns the reader tip reminders back on. The back button finishes the
 * page, and onResume re-applies night mode each time the page returns.
 */
package com.soltetia.cartoon.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.soltetia.cartoon.adapter.ReadSettingAdapter;
import com.soltetia.cartoon.base.BaseActivity;
import com.soltetia.cartoon.common.read.ReadPreferences;
import com.soltetia.cartoon.common.tracking.ActivityNavigator;
import com.soltetia.cartoon.common.utils.ToastUtils;
import com.soltetia.cartoon.common.utils.DeviceUtils;
import com.soltetia.cartoon.entity.ReadSettingEntity;
import com.manga.mangax.R;

import java.util.ArrayList;

/**
 * Reading settings page; each row reflects a stored ReadPreferences value.
 */
public class ReadSettingActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleView;
    private ImageView backView;
    private ListView contentList;
    private ReadSettingAdapter settingAdapter;
    /**
     * Keys are matched against the same string resource ids that loadSettings passes to
     * setContent. Any other key falls through both branches and does nothing here.
     */
    ReadSettingAdapter.OnSettingChangeListener settingListener = new ReadSettingAdapter.OnSettingChangeListener() {
        @Override
        public void onSettingChanged(int key, boolean isCheck) {
            if (key == R.string.str_read_setting_night_mode) {
                // Applied immediately so the page's look follows the switch without reopening.
                applyNightMode();
            } else if (key == R.string.str_read_setting_reset_remind) {
                // The confirmation toast is shown before the three reminder flags are written.
                ToastUtils.showToast(R.string.str_r_reset_remind, ToastUtils.ToastPersonType.SUCCEED);
                // Turns all three tips back on so they show again in the reader.
                ReadPreferences.setReaderTipRemind(true);
                ReadPreferences.setPageTipRemind(true);
                ReadPreferences.setModeTipRemind(true);
                ActivityNavigator.onReadRemindReset(ReadSettingActivity.this);
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_read_setting;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initView() {
        // The shared title bar is restyled for this page: it gets the reading-settings background
        // colour, and the divider line under it is hidden.
        findViewById(R.id.rl_title).setBackgroundResource(R.color.color_read_setting_title_bg);
        findViewById(R.id.v_line).setVisibility(View.GONE);

        backView = findViewById(R.id.iv_left);
        titleView = findViewById(R.id.tv_title);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(getString(R.string.str_read_setting));
        backView.setImageResource(R.mipmap.icon_black_back);

        contentList = findViewById(R.id.lv_content);
        contentList.setBackgroundResource(R.color.color_6);
        settingAdapter = new ReadSettingAdapter();
        // The listener is attached before loadSettings adds any rows, which is the last step of
        // initView.
        settingAdapter.setOnSettingChangeListener(settingListener);
        contentList.setAdapter(settingAdapter);
        loadSettings();
    }

    /**
     * Row order is the display order. A label is set only on the first row of each group, which
     * starts that group's section.
     */
    private void loadSettings() {
        ArrayList<ReadSettingEntity> temp = new ArrayList<>();
        // Each row needs its own entity. The variable is pointed at a fresh instance before every
        // add, because adding one instance several times would make those list entries the same
        // object.
        ReadSettingEntity readSettingEntity = new ReadSettingEntity();
        readSettingEntity.setLabel(R.string.str_read_setting_show);
        readSettingEntity.setContent(R.string.str_read_setting_status_bar);
        // Switch states are read from ReadPreferences when loadSettings runs, so the rows show the
        // values stored at that moment.
        readSettingEntity.setIsSwitch(ReadPreferences.isShowStatusBar());
        temp.add(readSettingEntity);
        readSettingEntity = new ReadSettingEntity();
        readSettingEntity.setContent(R.string.str_read_setting_bottom_info);
        readSettingEntity.setIsSwitch(ReadPreferences.isShowBottomInfo());
        temp.add(readSettingEntity);
        // The virtual key row appears only on devices that have a navigation bar.
        if (DeviceUtils.hasNavigationBar()) {
            readSettingEntity = new ReadSettingEntity();
            readSettingEntity.setIsSwitch(ReadPreferences.isShowVirtualKey());
            readSettingEntity.setContent(R.string.str_read_setting_virtual_keyboard);
            temp.add(readSettingEntity);
        }
        readSettingEntity = new ReadSettingEntity();
        readSettingEntity.setContent(R.string.str_read_setting_night_mode);
        readSettingEntity.setIsSwitch(ReadPreferences.isNightMode());
        temp.add(readSettingEntity);
        readSettingEntity = new ReadSettingEntity();
        readSettingEntity.setLabel(R.string.str_read_setting_read);
        readSettingEntity.setContent(R.string.str_read_setting_section_remind);
        readSettingEntity.setIsSwitch(ReadPreferences.isSectionRemind());
        temp.add(readSettingEntity);
        readSettingEntity = new ReadSettingEntity();
        readSettingEntity.setContent(R.string.str_read_setting_volume_page);
        readSettingEntity.setIsSwitch(ReadPreferences.isVolumePage());
        temp.add(readSettingEntity);
        readSettingEntity = new ReadSettingEntity();
        readSettingEntity.setContent(R.string.str_read_setting_filter_episode);
        readSettingEntity.setIsSwitch(ReadPreferences.isFilterEpisode());
        temp.add(readSettingEntity);
        readSettingEntity = new ReadSettingEntity();
        readSettingEntity.setContent(R.string.str_read_setting_left_right);
        readSettingEntity.setIsSwitch(ReadPreferences.isLeftRightMode());
        temp.add(readSettingEntity);
        // The reset row is an action, so no switch value is set on it. It is recognised in
        // settingListener only by its content id.
        readSettingEntity = new ReadSettingEntity();
        readSettingEntity.setContent(R.string.str_read_setting_reset_remind);
        temp.add(readSettingEntity);
        // Cleared first so a repeated call doesn't duplicate the rows.
        settingAdapter.clear();
        settingAdapter.addItems(temp);
    }

    @Override
    protected void initListener() {
        // Only the back button goes through onClick. Row changes reach settingListener through the
        // adapter instead.
        backView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_left) {
            // The page is finished first, and then the back navigation is reported to
            // ActivityNavigator with this activity.
            finish();
            ActivityNavigator.onReadSettingBack(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-applied on every return to this page so night mode reflects the current preference.
        applyNightMode();
    }
}
