/*
 * Builds the reader's settings screen as a sectioned list whose layout depends on
 * EudicApplication.isVip(). With VIP there are three sections; otherwise there are four, and the
 * first one leads to PurchaseActivity. onActivityCreated reads the launching intent and the
 * default SharedPreferences, then builds the switch and seek-bar rows once and keeps them in
 * fields. It then installs a SectionAdapter that calls back into this fragment for counts,
 * headers, row views and clicks. Value rows are rebuilt from preferences on each request.
 * List-type choices are edited in ReaderSettingListActivity, which receives its ReaderSettingMode
 * through a static field set just before it starts.
 */
package com.altatro.ting.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockListFragment;
import com.altatro.ting.DrawableIds;
import com.altatro.ting.EudicApplication;
import com.altatro.ting.LayoutRes;
import com.altatro.ting.PrimaryResourceIds;
import com.altatro.ting.StringIds;
import com.altatro.ting.ui.PurchaseActivity;
import com.altatro.ting.ui.ReaderSettingListActivity;
import com.altatro.ting.ui.ReaderSettingMode;
import com.altatro.ting.ui.adapter.ItemPosition;
import com.altatro.ting.ui.adapter.SectionAdapter;
import com.altatro.ting.ui.adapter.SectionListener;
import com.altatro.ting.util.AppUtils;

import java.util.Arrays;
import java.util.List;

/**
 * Reader界面的设置类
 *
 */
public class ReaderSettingFragment extends SherlockListFragment implements
        SectionListener {

    /**
     * True when the launching intent carries a non-zero key_transState; a missing extra counts as
     * 0. It picks the media-show row's title and whether that row's check box is visible. It also
     * decides whether clicking that row toggles key_media_show.
     */
    boolean transMode;

    /**
     * adapter of the sectioned settings list
     */
    private SectionAdapter settingAdapter;
    /**
     * Assigned in onActivityCreated; every row factory and getSectionHeaderView inflate through
     * it, so none of them may run before that callback.
     */
    private LayoutInflater inflater;
    /**
     * 开关行：
     * 媒体显示开关
     * 点译功能开关
     * 自动读词开关
     * 自动加入单词本开关
     */
    private View mediaShowRow, tapCaptureRow, autoSpeakRow,
            autoAddWordListRow;
    /**
     * 播放器声音开关
     */
    private View volumeOpenRow;
    /**
     * 屏幕亮度
     * 字体大小
     */
    private View brightnessRow, fontSizeRow;
    /**
     * Default shared preferences, assigned in onActivityCreated; getRowView reads the value rows'
     * current settings from it each time the adapter asks for a row.
     */
    SharedPreferences preferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.setBackgroundColor(Color.WHITE);
        // Zero divider height removes the ListView's own separators between rows.
        getListView().setDividerHeight(0);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The inflater and preferences must be set before the create*Row calls below and before
        // setListAdapter, because building rows and headers uses both.
        this.inflater = LayoutInflater.from(getSherlockActivity());
        preferences = PreferenceManager
                .getDefaultSharedPreferences(getSherlockActivity());

        // Outside translation mode the media-show row is built with its check box hidden and its
        // title greyed.
        transMode = getActivity().getIntent().getIntExtra("key_transState", 0) != 0;
        // init
        mediaShowRow = createSwitchRow(transMode ? getString(StringIds.media_show_mode_trans)
                : getString(StringIds.media_show_mode_reading), !transMode,
                preferences.getBoolean("key_media_show", false), true,
                new MediaShowCheckListener(this));
        // Each switch row starts from its stored preference with the defaults given here: tap
        // capture on, auto speak, auto add and volume off. Only the media-show row shows an arrow.
        tapCaptureRow = createSwitchRow(getString(StringIds.tap_capture_mode),
                false, preferences.getBoolean("key_tapCaptureMode", true),
                false, new TapCaptureCheckListener(this));
        autoSpeakRow = createSwitchRow(getString(StringIds.auto_speak), false,
                preferences.getBoolean("key_autoSpeak", false), false,
                new AutoSpeakCheckListener(this));
        autoAddWordListRow = createSwitchRow(
                getString(StringIds.auto_add_words_to_wordlist), false,
                preferences.getBoolean("key_autoAddWordList", false), false,
                new AutoAddWordListCheckListener(this));
        volumeOpenRow = createSwitchRow(getString(StringIds.enable_volume),
                false, preferences.getBoolean("key_player_volume_open", false), false,
                new PlayerVolumeCheckListener(this));
        // The brightness bar spans 0 to 255 and starts at 127; onResume repositions it once the
        // application reports ready.
        brightnessRow = createSeekBarRow(
                getString(StringIds.bright), 255, 127,
                new ScreenLightSeekListener(this));
        // Font size is an index from 0 to 6 read from key_player_font_size_index, defaulting to 3.
        fontSizeRow = createSeekBarRow(
                getString(StringIds.font_size), 6,
                preferences.getInt("key_player_font_size_index", 3),
                new FontSizeSeekListener(this));

        // create settingAdapter, then set the settingAdapter
        settingAdapter = new SectionAdapter();
        // The adapter calls back into this fragment through the SectionListener methods below, so
        // the listener is set before the adapter is given to the list.
        settingAdapter.listener = this;
        setListAdapter(settingAdapter);

        // Item clicks go to the adapter's listener in place of this ListFragment's own click
        // handling; the adapter then reports them through onRowClick.
        getListView().setOnItemClickListener(settingAdapter.itemClickListener);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Brightness is restored only after EudicApplication.ready is set. A subscribeState of 0
        // means the current brightness from AppUtils.getBrightness is used. Any other value is
        // taken directly as the level for both the seek bar and the screen.
        if (EudicApplication.ready) {
            // init brightness
            SeekBar brightnessSeek = (SeekBar) brightnessRow
                    .findViewById(PrimaryResourceIds.view_seek);
            brightnessSeek
                    .setProgress(EudicApplication.subscribeState == 0 ? AppUtils
                            .getBrightness((Activity) getSherlockActivity())
                            : EudicApplication.subscribeState);
            AppUtils.setScreenBrightness(
                    getSherlockActivity(),
                    EudicApplication.subscribeState == 0 ? AppUtils
                            .getBrightness((Activity) getSherlockActivity())
                            : EudicApplication.subscribeState);
        }

        if (settingAdapter != null) {
            // Value rows are rebuilt from preferences in every getRowView call. Refreshing here shows
            // the choices made in ReaderSettingListActivity after returning from it.
            settingAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * The non-VIP layout puts a subscription section in front of the display, study and system
     * sections shared with the VIP layout.
     */
    @Override
    public final int getSectionCount() {
        int result = 3;
        if (EudicApplication.isVip()) {
            result = 3;

        } else {
            result = 4;
        }
        return result;
    }

    /**
     * These counts must stay in step with the cases in getRowView, getSectionHeaderView and
     * onRowClick. A row counted here but missing from getRowView comes back as a null view. Without
     * VIP, the word-level and media-show rows are dropped, and volume sits alone in its own section.
     */
    @Override
    public final int getRowCount(int section) {
        int result = 0;

        if (EudicApplication.isVip()) {

            // VIP layout: the display section has word level, media show, tap capture, auto speak
            // and auto add. The study section has volume, repeat times and sleep state. The system
            // section has font size, brightness and theme.
            if (section == 0)
                result = 5;
            else if (section == 1)
                result = 3;
            else if (section == 2)
                result = 3;
        } else {

            // Non-VIP layout: the subscription entry, three display switches, the volume switch
            // alone, then the three system rows. Section numbers not listed give 0 rows.
            if (section == 0)
                result = 1;
            else if (section == 1)
                result = 3;
            else if (section == 2)
                result = 1;
            else if (section == 3)
                result = 3;
        }
        return result;
    }

    @Override
    public final View getRowView(ItemPosition itemPosition) {
        // Switch and seek-bar rows are the same View instances kept in fields, so their widget
        // state carries across calls. Value rows are inflated anew on each call, so their text
        // matches the current preferences. A position matched by no case returns null.
        View result = null;

        if (EudicApplication.isVip()) {
            if (itemPosition.section == 0) {
                switch (itemPosition.row) {
                    case 0:
                        // The stored key_wordExpLevel is used directly as an index into five
                        // labels, so only 0 to 4 are valid; the default 0 selects the first label.
                        String level = Arrays.asList("关闭", "初级", "中级", "高级",
                                "生词本").get(preferences.getInt("key_wordExpLevel", 0));
                        result = createValueRow(
                                getString(StringIds.setting_cet_level), level,
                                true, true);
                        break;
                    case 1:
                        result = mediaShowRow;
                        break;
                    case 2:
                        result = tapCaptureRow;
                        break;
                    case 3:
                        result = autoSpeakRow;
                        break;
                    case 4:
                        result = autoAddWordListRow;

                        break;
                }
            } else if (itemPosition.section == 1) {
                switch (itemPosition.row) {
                    case 0:
                        result = volumeOpenRow;
                        break;
                    case 1:
                        // key_studyRepeatLevel holds the repeat count itself, from 3 to 5, and
                        // subtracting 3 gives the label index. The default 3 maps to index 0, and
                        // a stored 5 maps to index 2.
                        List<String> times = Arrays.asList("3次", "4次", "5次");
                        result = createValueRow(
                                getString(StringIds.word_repeat_times),
                                times.get(preferences.getInt(
                                        "key_studyRepeatLevel", 3) - 3), true,
                                true);
                        break;
                    case 2:
                        // The order of these four labels must match the integers saved under
                        // key_sleepState, because the stored value is used as the list index. The
                        // default 0 shows the first label.
                        List<String> states = Arrays.asList(
                                getString(StringIds.sleep_state_open),
                                getString(StringIds.sleep_state_close_single),
                                getString(StringIds.sleep_state_close_title),
                                getString(StringIds.sleep_state_close_refer));

                        result = createValueRow(
                                getString(StringIds.sleep_state),
                                states.get(preferences.getInt(
                                        "key_sleepState", 0)), true, true);
                        break;
                }
            } else if (itemPosition.section == 2) {
                switch (itemPosition.row) {
                    case 0:
                        result = fontSizeRow;
                        break;
                    case 1:
                        result = brightnessRow;
                        break;
                    case 2:
                        // key_theme indexes these three labels with default 0; unlike the other
                        // value rows, the theme row is built without an arrow.
                        List<String> themes = Arrays.asList("默认", "夜晚",
                                "棕褐色");
                        result = createValueRow(
                                getString(StringIds.setting_theme_mode), themes
                                        .get(preferences.getInt("key_theme", 0)),
                                true, false);
                        break;
                }
            }
        } else {
            if (itemPosition.section == 0) {
                // Whatever row is asked for, the subscription section gets a label-only row with
                // no value text; getRowCount gives it exactly one row.
                result = createValueRow(getString(StringIds.setting_subscription), null, false, true);
            } else if (itemPosition.section == 1) {
                switch (itemPosition.row) {
                    case 0:
                        result = tapCaptureRow;
                        break;
                    case 1:
                        result = autoSpeakRow;
                        break;
                    case 2:
                        result = autoAddWordListRow;
                        break;
                }
            } else if (itemPosition.section == 2) {
                switch (itemPosition.row) {
                    case 0:
                        result = volumeOpenRow;
                        break;
                }
            } else if (itemPosition.section == 3) {
                switch (itemPosition.row) {
                    case 0:
                        result = fontSizeRow;
                        break;
                    case 1:
                        result = brightnessRow;
                        break;
                    case 2:
                        List<String> themes = Arrays.asList("默认", "夜晚",
                                "棕褐色");
                        result = createValueRow(
                                getString(StringIds.setting_theme_mode), themes
                                        .get(preferences.getInt("key_theme", 0)),
                                true, false);
                        break;
                }
            }
        }

        return result;
    }

    @Override
    public final View getSectionHeaderView(int section) {
        // A fresh header view is inflated on every call. Its title follows the same VIP and
        // non-VIP section numbering as getRowCount and getRowView.
        View sectionView = inflater.inflate(LayoutRes.player_setting_group, null);
        TextView title = (TextView) sectionView.findViewById(PrimaryResourceIds.player_setting_title);

        if (EudicApplication.isVip()) {
            if (section == 0) {
                title.setText(getString(StringIds.player_group_show));
            } else if (section == 1) {
                title.setText(getString(StringIds.player_group_study));
            } else if (section == 2) {
                title.setText(getString(StringIds.player_group_sys));
            }
        } else {
            if (section == 0) {
                title.setText(getString(StringIds.player_group_sub));
            } else if (section == 1) {
                title.setText(getString(StringIds.player_group_show));
            } else if (section == 2) {
                title.setText(getString(StringIds.player_group_study));
            } else if (section == 3) {
                title.setText(getString(StringIds.player_group_sys));
            }
        }

        return sectionView;
    }

    @Override
    public final void onRowClick(ItemPosition itemPosition) {

        // Clicks follow the row layout of getRowView. A switch row flips its own CheckBox and
        // commits the inverse of the previous state under the key the row was built from, so box
        // and stored value stay in step. List-valued rows open ReaderSettingListActivity in the
        // matching mode. Font size and brightness get no click action, since their seek bars take
        // input.
        if (EudicApplication.isVip()) {
            if (itemPosition.section == 0) {
                switch (itemPosition.row) {
                    case 0:
                        // 单词量选择
                        openSettingList(ReaderSettingMode.WORDLEVELMODE);

                        break;
                    case 1:
                        // The media-show row toggles only in translation mode, where its check box
                        // is visible; in reading mode the click does nothing.
                        if (transMode) {
                            CheckBox mediaShowCheckBox = (CheckBox) mediaShowRow
                                    .findViewById(PrimaryResourceIds.view_check);
                            SharedPreferences preferences = PreferenceManager
                                    .getDefaultSharedPreferences(getSherlockActivity());
                            boolean isChecked = mediaShowCheckBox.isChecked();
                            // setChecked also fires the listener that was attached when the row
                            // was built, before the new value is committed below.
                            mediaShowCheckBox.setChecked(!isChecked);
                            preferences.edit()
                                    .putBoolean("key_media_show", !isChecked)
                                    .commit();
                        }
                        break;
                    case 2:
                        CheckBox tapCaptureCheckBox = (CheckBox) tapCaptureRow
                                .findViewById(PrimaryResourceIds.view_check);
                        SharedPreferences preferences = PreferenceManager
                                .getDefaultSharedPreferences(getSherlockActivity());
                        boolean isChecked = tapCaptureCheckBox.isChecked();
                        tapCaptureCheckBox.setChecked(!isChecked);
                        preferences.edit()
                                .putBoolean("key_tapCaptureMode", !isChecked)
                                .commit();
                        break;
                    case 3:
                        CheckBox autoSpeakCheckBox = (CheckBox) autoSpeakRow
                                .findViewById(PrimaryResourceIds.view_check);
                        SharedPreferences autoSpeakPrefs = PreferenceManager
                                .getDefaultSharedPreferences(getSherlockActivity());
                        boolean autoSpeakisChecked = autoSpeakCheckBox
                                .isChecked();
                        autoSpeakCheckBox.setChecked(!autoSpeakisChecked);
                        autoSpeakPrefs.edit()
                                .putBoolean("key_autoSpeak", !autoSpeakisChecked)
                                .commit();
                        break;
                    case 4:
                        CheckBox autoAddWordListCheckBox = (CheckBox) autoAddWordListRow
                                .findViewById(PrimaryResourceIds.view_check);
                        SharedPreferences autoAddWordListPrefs = PreferenceManager
                                .getDefaultSharedPreferences(getSherlockActivity());
                        boolean autoAddWordListisChecked = autoAddWordListCheckBox
                                .isChecked();
                        autoAddWordListCheckBox.setChecked(!autoAddWordListisChecked);
                        autoAddWordListPrefs
                                .edit()
                                .putBoolean("key_autoAddWordList",
                                        !autoAddWordListisChecked).commit();
                        break;

                }
            } else if (itemPosition.section == 1) {
                // Volume is row 0 of the study section in the VIP layout but sits alone in section
                // 2 without VIP, so it is handled in two places.
                switch (itemPosition.row) {
                    case 0:
                        CheckBox volumeOpenCheckBox = (CheckBox) volumeOpenRow
                                .findViewById(PrimaryResourceIds.view_check);
                        SharedPreferences volumeOpenPrefs = PreferenceManager
                                .getDefaultSharedPreferences(getSherlockActivity());
                        boolean volumeOpenisChecked = volumeOpenCheckBox
                                .isChecked();
                        volumeOpenCheckBox.setChecked(!volumeOpenisChecked);
                        volumeOpenPrefs
                                .edit()
                                .putBoolean("key_player_volume_open",
                                        !volumeOpenisChecked).commit();
                        break;
                    case 1:
                        // 单词重复次数
                        openSettingList(ReaderSettingMode.STUDYREPEAT);

                        break;
                    case 2:
                        // 睡眠状态
                        openSettingList(ReaderSettingMode.SLEEPMODE);
                        break;
                }
            } else if (itemPosition.section == 2) {
                switch (itemPosition.row) {
                    // In the system section only the theme row reacts; rows 0 and 1 are seek bars.
                    case 2:
                        // 主题选择
                        openSettingList(ReaderSettingMode.THEMEMODE);
                        break;
                }
            }
        } else {
            if (itemPosition.section == 0) {
                // Any click in the non-VIP first section starts PurchaseActivity.
                startActivity(new Intent(getSherlockActivity(), PurchaseActivity.class));
            } else if (itemPosition.section == 1) {
                switch (itemPosition.row) {
                    // Without VIP the display section lacks the word-level and media-show rows, so
                    // tap capture, auto speak and auto add shift to rows 0 to 2.
                    case 0:
                        CheckBox tapCaptureCheckBox = (CheckBox) tapCaptureRow
                                .findViewById(PrimaryResourceIds.view_check);
                        SharedPreferences preferences = PreferenceManager
                                .getDefaultSharedPreferences(getSherlockActivity());
                        boolean isChecked = tapCaptureCheckBox.isChecked();
                        tapCaptureCheckBox.setChecked(!isChecked);
                        preferences.edit()
                                .putBoolean("key_tapCaptureMode", !isChecked)
                                .commit();
                        break;
                    case 1:
                        CheckBox autoSpeakCheckBox = (CheckBox) autoSpeakRow
                                .findViewById(PrimaryResourceIds.view_check);
                        SharedPreferences autoSpeakPrefs = PreferenceManager
                                .getDefaultSharedPreferences(getSherlockActivity());
                        boolean autoSpeakisChecked = autoSpeakCheckBox
                                .isChecked();
                        autoSpeakCheckBox.setChecked(!autoSpeakisChecked);
                        autoSpeakPrefs.edit()
                                .putBoolean("key_autoSpeak", !autoSpeakisChecked)
                                .commit();
                        break;
                    case 2:
                        CheckBox autoAddWordListCheckBox = (CheckBox) autoAddWordListRow
                                .findViewById(PrimaryResourceIds.view_check);
                        SharedPreferences autoAddWordListPrefs = PreferenceManager
                                .getDefaultSharedPreferences(getSherlockActivity());
                        boolean autoAddWordListisChecked = autoAddWordListCheckBox
                                .isChecked();
                        autoAddWordListCheckBox.setChecked(!autoAddWordListisChecked);
                        autoAddWordListPrefs
                                .edit()
                                .putBoolean("key_autoAddWordList",
                                        !autoAddWordListisChecked).commit();
                        break;
                }
            } else if (itemPosition.section == 2) {
                switch (itemPosition.row) {
                    case 0:
                        CheckBox volumeOpenCheckBox = (CheckBox) volumeOpenRow
                                .findViewById(PrimaryResourceIds.view_check);
                        SharedPreferences volumeOpenPrefs = PreferenceManager
                                .getDefaultSharedPreferences(getSherlockActivity());
                        boolean volumeOpenisChecked = volumeOpenCheckBox
                                .isChecked();
                        volumeOpenCheckBox.setChecked(!volumeOpenisChecked);
                        volumeOpenPrefs
                                .edit()
                                .putBoolean("key_player_volume_open",
                                        !volumeOpenisChecked).commit();
                        break;
                }
            } else if (itemPosition.section == 3) {
                // Theme is row 2 of the non-VIP system section, the same position as in the VIP
                // layout.
                switch (itemPosition.row) {
                    case 2:
                        // 主题选择
                        openSettingList(ReaderSettingMode.THEMEMODE);
                        break;
                }
            }

        }
    }

    /**
     * Builds a row with a title, a CheckBox and an arrow. hideCheckBox removes the box and greys
     * the title, and showArrow controls the arrow's visibility.
     */
    private View createSwitchRow(String title, boolean hideCheckBox,
                                 boolean checked, boolean showArrow,
                                 CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
        View view = inflater.inflate(LayoutRes.player_setting_switch_row, null);
        TextView titleTextView = (TextView) view
                .findViewById(PrimaryResourceIds.player_setting_title);

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleTextView
                .getLayoutParams();
        // Adds 20 pixels to whatever top margin the layout gives the title, and requestLayout
        // makes the changed params take effect.
        params.topMargin += 20;
        titleTextView.requestLayout();

        titleTextView.setText(title);

        CheckBox checkBox = (CheckBox) view.findViewById(PrimaryResourceIds.view_check);
        checkBox.setVisibility(hideCheckBox ? View.GONE : View.VISIBLE);

        // The starting state is set before the listener is attached, so building the row is not
        // reported as a user change.
        checkBox.setChecked(checked);
        checkBox.setOnCheckedChangeListener(onCheckedChangeListener);

        if (hideCheckBox) {
            titleTextView.setTextColor(Color.GRAY);
        }

        View arrowView = view.findViewById(PrimaryResourceIds.view_arrow);
        arrowView.setVisibility(showArrow ? View.VISIBLE : View.GONE);
        return view;
    }

    /**
     * Builds a title row with an optional value text. When showText is false the value argument is
     * ignored, as in the subscription row where it is null. Outside VIP the arrow image is swapped
     * for player_expandable, and the hiddenLine view is made visible in both cases.
     */
    private View createValueRow(String title, String value,
                                boolean showText, boolean arrowVisible) {
        View view = inflater.inflate(LayoutRes.player_setting_value_row, null);
        TextView titleTextView = (TextView) view
                .findViewById(PrimaryResourceIds.player_setting_title);
        titleTextView.setText(title);

        if (showText) {
            TextView valueTextView = (TextView) view
                    .findViewById(PrimaryResourceIds.view_text);
            valueTextView.setText(value);
        }

        ImageView arrowImageView = (ImageView) view
                .findViewById(PrimaryResourceIds.view_arrow);
        if (arrowVisible) {
            arrowImageView.setVisibility(View.VISIBLE);
        } else {
            arrowImageView.setVisibility(View.GONE);
        }

        if (!EudicApplication.isVip()) {
            arrowImageView.setImageResource(DrawableIds.player_expandable);
        }

        View hiddenLineView = view.findViewById(PrimaryResourceIds.hiddenLine);
        hiddenLineView.setVisibility(View.VISIBLE);
        return view;
    }

    /**
     * Builds a titled SeekBar running from 0 to max with the given starting progress; a null
     * listener leaves the bar with no change handler.
     */
    private View createSeekBarRow(String title, int max, int progress,
                                  SeekBar.OnSeekBarChangeListener onSeekBarChangeListener) {
        View view = inflater
                .inflate(LayoutRes.player_setting_progress_row, null);
        TextView titleTextView = (TextView) view
                .findViewById(PrimaryResourceIds.seek_title);
        titleTextView.setText(title);

        SeekBar seekBar = (SeekBar) view.findViewById(PrimaryResourceIds.view_seek);
        // setMax must come before setProgress. With the default maximum of 100, a starting
        // brightness of 127 would otherwise be clamped to 100.
        seekBar.setMax(max);
        seekBar.setProgress(progress);
        if (seekBar != null) {
            if (onSeekBarChangeListener != null) {
                seekBar.setOnSeekBarChangeListener(onSeekBarChangeListener);
            }
        }
        return view;
    }

    /**
     * The mode travels through ReaderSettingListActivity's static field, not the intent, so it
     * must be assigned before startActivity. On return, onResume refreshes the adapter so the
     * value rows show the new choice.
     */
    private void openSettingList(ReaderSettingMode mode) {
        Intent intent = new Intent(getSherlockActivity(), ReaderSettingListActivity.class);
        ReaderSettingListActivity.mode = mode;
        startActivity(intent);
    }

}
