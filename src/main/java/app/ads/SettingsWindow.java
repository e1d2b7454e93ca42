/*
 * Builds a scrolling settings page of action rows and value controls. Each value control saves to
 * AnimalPrefs as it changes and sends a matching AnimalUtils broadcast. Any save sets
 * settingsChanged, and a later back key press then opens the SETTINGS_CHANGED page. Background
 * picking is handed off by sending a PICK_IMAGE message carrying a PathHolder, whose callback
 * returns the chosen path to setBackgroundImage. The constructor must build the layout before
 * restoreSelections, which reads the delayPicker and backgroundItem fields created during layout.
 */
package app.ads;

import app.base.BaseWindow;
import app.base.PageListener;
import app.events.ActionCodes;
import ui.setting.GroupView;
import ui.setting.RadioGroupView;
import ui.setting.SettingItemView;
import app.butterfly.animal.AnimalPrefs;
import app.butterfly.edit.PathHolder;
import app.butterfly.overlay.PermissionGuideView;
import app.butterfly.overlay.ScreenHelper;
import app.butterfly.stats.ButterflyStats;
import app.settings.widget.BackgroundImageItem;
import app.settings.widget.SeekBarItem;
import app.common.ResourceUtils;
import app.support.SystemUtils;

import android.content.Context;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.galreria.ads.AdsHelper;
import com.galreria.umeng.R;

/**
 * This window is for settings. include feedback top item, delay list
 *
 */
public class SettingsWindow extends BaseWindow implements SettingItemView.ItemListener {

    /**
     * Ids given to the action rows and matched again in onItemChanged to pick the action.
     */
    private static final int SETTING_PRIVACY = 2;
    private static final int SETTING_ADS = 3;
    private static final int SETTING_RATE_APP = 4;
    private static final int SETTING_OVERLAY = 5;
    private static final int SETTING_FEEDBACK = 6;

    public RadioGroupView delayPicker;
    public SeekBarItem butterflySizeItem;
    public SeekBarItem cycleCountItem;
    public BackgroundImageItem backgroundItem;
    /**
     * Becomes true on any save or background change and is never set back to false in this class,
     * so every back press after a change opens SETTINGS_CHANGED.
     */
    public boolean settingsChanged = false;

    public SettingsWindow(Context context, PageListener listener) {
        super(context, listener);
        setTitle(R.string.settings);

        initLayout();
        // Must follow initLayout, because restoreSelections calls into delayPicker and
        // backgroundItem, which are null until their sections are added.
        restoreSelections();
        ButterflyStats.reportSettingClick();
    }

    @Override
    public void onKeyAction(int keyCode) {
        // The base handling runs first; the settings-changed page is opened afterwards, and only
        // for the back key.
        super.onKeyAction(keyCode);
        if (keyCode == KeyEvent.KEYCODE_BACK && settingsChanged) {
            openPage(ActionCodes.SETTINGS_CHANGED);
        }
    }

    public final void initLayout() {
        ScrollView scrollView = new ScrollView(getContext());
        scrollView.setHorizontalScrollBarEnabled(false);
        scrollView.setVerticalScrollBarEnabled(false);
        SystemUtils.disableOverScroll(scrollView);
        LinearLayout ll = new LinearLayout(getContext());
        ll.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(ll);
        getBaseLayer().addView(scrollView, getContentLPForBaseLayer());
        addAllSettings(ll);
    }

    /**
     * Sections are added top to bottom in this order, each preceded by a spacer of fixed
     * group_vertical_gap height: overlay permission row, delay picker, count slider, size slider,
     * background image, then the feedback, rating, privacy and ads rows.
     */
    public final void addAllSettings(LinearLayout parent) {
        addSpacer(parent);
        addSettingItem(parent, SETTING_OVERLAY, 4,
                PermissionGuideView.getPermissionTip(), null);

        addSpacer(parent);
        addDelaySection(parent);

        addSpacer(parent);
        addCycleSection(parent);

        addSpacer(parent);
        addSizeSection(parent);

        addSpacer(parent);
        addBackgroundSection(parent);

        addSpacer(parent);
        addSettingItem(parent, SETTING_FEEDBACK, 4, ResourceUtils.getString(R.string.feedback), null);

        addSpacer(parent);
        addSettingItem(parent, SETTING_RATE_APP, 4, ResourceUtils.getString(R.string.ratting_app), null);

        addSpacer(parent);
        addSettingItem(parent, SETTING_PRIVACY, 4, ResourceUtils.getString(R.string.privacy_policy), null);

        addSpacer(parent);
        addSettingItem(parent, SETTING_ADS, 4, ResourceUtils.getString(R.string.settings_ad), null);
    }

    public final SettingItemView addSettingItem(ViewGroup parent, int id, int itemType, String title, String note) {
        return addSettingItem(parent, id, itemType, title, note, false);
    }

    /**
     * When isDivider is true only the divider margin is removed; the divider itself is turned off
     * for every row either way. Each row gets the fixed setting_item_height.
     */
    public final SettingItemView addSettingItem(ViewGroup parent, int id, int itemType, String title, String note, boolean isDivider) {
        SettingItemView itemView = new SettingItemView(getContext(), id, itemType, title, note);
        itemView.setListener(this);
        if (isDivider) {
            itemView.removeDividerMargin();
        }
        itemView.setEnableDivider(false);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ResourceUtils.getDimensionPixelSize(R.dimen.setting_item_height));
        parent.addView(itemView, params);
        return itemView;
    }

    public final void addSpacer(LinearLayout parent) {
        View view = new View(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ResourceUtils.getDimensionPixelSize(R.dimen.group_vertical_gap));
        parent.addView(view, params);
    }

    public final void addDelaySection(LinearLayout parent) {
        String[] delays = {
                ResourceUtils.getString(com.galreria.funny.butterfly.R.string.delay_0s),
                ResourceUtils.getString(com.galreria.funny.butterfly.R.string.delay_5s),
                ResourceUtils.getString(com.galreria.funny.butterfly.R.string.delay_10s),
                ResourceUtils.getString(com.galreria.funny.butterfly.R.string.delay_30s),
        };
        // The four labels pair with the ids 1, 5, 10 and 30 by position.
        final int[] ids = {1, 5, 10, 30};
        delayPicker = new RadioGroupView(getContext(), delays, ids, 0);
        delayPicker.setTitle(ResourceUtils.getString(com.galreria.funny.butterfly.R.string.setting_delay_show));
        delayPicker.setRadioGroupListener(new GroupView.GroupListener() {
            @Override
            public void onItemChecked(int pos) {
                // onItemChecked hands over a position, and that position is saved and reported as
                // it is.
                saveDelay(pos);
                ButterflyStats.reportSettingTime(pos);
            }

            @Override
            public void onItemClick(int pos) {

            }
        });

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        parent.addView(delayPicker, params);
    }

    public final void addCycleSection(LinearLayout parent) {
        cycleCountItem = new SeekBarItem(getContext());
        // Integer mode with a range of 1 to 30; the float from the listener is truncated by the
        // int cast before saving.
        cycleCountItem.setIntegerMode(true);
        cycleCountItem.setTitle(ResourceUtils.getString(com.galreria.funny.butterfly.R.string.setting_num));
        cycleCountItem.setMinValue(1);
        cycleCountItem.setMaxValue(30.0F);
        cycleCountItem.setCurValue(AnimalPrefs.getAnimalNum(getContext()));
        cycleCountItem.setListener(new SeekBarItem.ValueListener() {
            @Override
            public void onValueChanged(float value) {
                saveCount((int) value);
            }
        });
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        parent.addView(cycleCountItem, params);
    }

    public final void addSizeSection(LinearLayout parent) {
        butterflySizeItem = new SeekBarItem(getContext());
        butterflySizeItem.setTitle(ResourceUtils.getString(com.galreria.funny.butterfly.R.string.setting_butterfly_size));
        // Size is a float scale from 0.5 to 1.5, saved without rounding.
        butterflySizeItem.setMinValue(0.5F);
        butterflySizeItem.setMaxValue(1.5F);
        butterflySizeItem.setCurValue(AnimalPrefs.getAnimalSize(getContext()));
        butterflySizeItem.setListener(new SeekBarItem.ValueListener() {
            @Override
            public void onValueChanged(float value) {
                saveSize(value);
            }
        });
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        parent.addView(butterflySizeItem, params);

    }

    public final void addBackgroundSection(LinearLayout parent) {
        backgroundItem = new BackgroundImageItem(getContext());
        // Tapping the row, its edit action or its pick action all open the same image picker.
        backgroundItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickBackgroundImage();
            }
        });

        backgroundItem.setTitle(ResourceUtils.getString(com.galreria.funny.butterfly.R.string.default_bg));
        backgroundItem.setListener(new BackgroundImageItem.ActionListener() {
            @Override
            public void onEdit() {
                pickBackgroundImage();
            }

            @Override
            public void onPick() {
                pickBackgroundImage();
            }

            @Override
            public void onDelete() {
                // Deleting clears the row, stores a null path and broadcasts, the same steps
                // setBackgroundImage takes with a null path.
                settingsChanged = true;
                backgroundItem.setImagePath(null);
                AnimalPrefs.setBackgroundPath(getContext(), null);
                AnimalUtils.sendBackgroundBroadcast(getContext());
            }
        });
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        parent.addView(backgroundItem, params);
    }

    @Override
    public void onItemChanged(int id, int newValue, Object newValueObj) {
        // Every action row id added above has a case here; newValue and newValueObj are not used.
        switch (id) {
            case SETTING_ADS:
                AdsHelper.showAdsSettingsDialog(getContext());
                break;
            case SETTING_FEEDBACK:
                openPage(ActionCodes.SHOW_FEEDBACK);
                break;
            case SETTING_RATE_APP:
                SystemUtils.rateApp(getContext());
                break;
            case SETTING_PRIVACY:
                SystemUtils.openPrivacyPolicy();
                break;
            case SETTING_OVERLAY:
                ScreenHelper.showTips(getContext(), false);
                break;
        }
    }

    /**
     * Restore the saved settings.
     */
    public final void restoreSelections() {
        //delay time
        int time = AnimalPrefs.getDelayTime(getContext());
        // The value stored by saveDelay is handed straight back to the picker.
        delayPicker.setSelect(time);
        // background image, restore it.
        String pathFile = AnimalPrefs.getBackgroundPath(getContext());
        backgroundItem.setImagePath(pathFile);
    }

    /**
     * Called from the picker callback with the chosen path; the row is updated, then the
     * preference is saved, then the broadcast goes out.
     */
    public final void setBackgroundImage(String path) {
        settingsChanged = true;
        backgroundItem.setImagePath(path);
        AnimalPrefs.setBackgroundPath(getContext(), path);
        AnimalUtils.sendBackgroundBroadcast(getContext());
    }

    /**
     * Save the delay selection and notify the change.
     *
     * @param which the selected delay
     */
    public final void saveDelay(int which) {
        AnimalPrefs.setDelayTime(getContext(), which);
        AnimalUtils.sendTimeBroadcast(getContext());
        settingsChanged = true;
    }

    /**
     * Save the animal number value and notify the change.
     *
     * @param count the new animal count
     */
    public final void saveCount(int count) {
        AnimalPrefs.setAnimalNum(getContext(), count);
        AnimalUtils.sendNumberBroadcast(getContext());
        settingsChanged = true;
    }

    public final void saveSize(float newSize) {
        AnimalPrefs.setAnimalSize(getContext(), newSize);
        AnimalUtils.sendSizeBroadcast(getContext());
        settingsChanged = true;
    }

    public final void pickBackgroundImage() {
        // The receiver of PICK_IMAGE gets the currently saved path and a callback that routes the
        // chosen path to setBackgroundImage.
        Message msg = Message.obtain();
        PathHolder pathHolder = new PathHolder();
        pathHolder.path = AnimalPrefs.getBackgroundPath(getContext());
        pathHolder.callback = new PathHolder.PathCallback() {
            @Override
            public void onResult(String result) {
                setBackgroundImage(result);
            }
        };
        msg.obj = pathHolder;
        msg.what = MessageIds.PICK_IMAGE;
        sendMessage(msg);
    }
}
