/*
 * Shows the animals in a three-column grid where tapping an entry toggles whether it is picked,
 * with a picked count on the title bar. Each time the window is shown it reloads through
 * AnimalRepository into the animals list that AnimalAdapter reads. A pinned entry opens an unlock
 * dialog that leads to a rewarded ad with request id 100, and the matching ADS_REWARD event
 * unlocks the animals. The title-bar item with id 101 clears all picks, and a reset or toggle
 * marks the window changed so ANIMALS_CHANGED is opened when it is left.
 */
package app.main.animal;

import ui.setting.TitleBar;

import app.ads.AnimalUtils;
import app.base.BaseWindow;
import app.base.PageListener;
import app.butterfly.animal.AnimalKind;
import app.butterfly.animal.AnimalPrefs;
import app.butterfly.animal.AnimalRepository;
import app.butterfly.stats.ButterflyStats;
import app.common.ResourceUtils;
import app.events.ActionCodes;
import app.events.Event;
import app.events.EventType;
import app.settings.widget.UnlockPanelDialog;
import app.support.Dimens;
import app.support.ToastUtils;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galreria.ads.AdsReward;
import com.galreria.ads.AppAdsInfo;
import com.galreria.ads.AppAdsManager;
import com.galreria.framework.ui.ActionItem;
import com.galreria.funny.butterfly.R;
import com.galreria.funny.model.AnimalInfo;
import com.galreria.widget.LoadingLayout;

import java.util.ArrayList;

public class AnimalWindow extends BaseWindow {

    public LayoutInflater layoutInflater;
    public AnimalAdapter adapter;
    public RecyclerView recyclerView;
    public LoadingLayout loadingLayout;
    public ActionItem countActionItem;
    /**
     * Set by resetAnimals and toggleAnimal; read when the window is leaving to decide whether to
     * open ANIMALS_CHANGED.
     */
    public boolean isChanged;

    public AnimalWindow(Context context, PageListener listener) {
        super(context, listener, false);
        setTitle(R.string.main_animals);
        initTitleBar(context);
        initRecyclerView(context);
        registerEvent(EventType.ADS_REWARD);
    }

    @Override
    public void onWindowStateChange(int state) {
        super.onWindowStateChange(state);
        // Showing reloads the list. Leaving posts ANIMALS_CHANGED only if a reset or toggle has set
        // isChanged.
        if (state == STATE_SHOWN) {
            loadAnimals();
        } else if (state == STATE_LEAVING
                && isChanged) openPage(ActionCodes.ANIMALS_CHANGED);
    }

    public final void initTitleBar(Context context) {
        TitleBar titleBar = getTitleBar();
        if (titleBar == null) {
            return;
        }
        // The count item is display only, with ripple and touch feedback off, and shows 0 until
        // loadAnimals or a toggle replaces the text.
        countActionItem = new ActionItem(context);
        countActionItem.setShouldRipple(false);
        countActionItem.setTouchFeedbackEnabled(false);
        countActionItem.setTextColor(ResourceUtils.getColor(com.galreria.umeng.R.color.black_light));
        countActionItem.setTextSize(ResourceUtils.getDimensionPixelSize(com.galreria.umeng.R.dimen.space_16));
        countActionItem.setText("0");
        titleBar.addItem(countActionItem);
        ActionItem clearItem = new ActionItem(context);
        clearItem.setTouchFeedbackEnabled(false);
        clearItem.setShouldRipple(true);
        // Item id 101 is the value onMenuItemClick matches to run resetAnimals.
        clearItem.setItemId(101);
        clearItem.setDrawable(ResourceUtils.getDrawable(R.drawable.icon_clear));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        params.rightMargin = ResourceUtils.getDimensionPixelSize(com.galreria.umeng.R.dimen.space_10);
        clearItem.setItemLayoutParams(params);
        titleBar.addItem(clearItem);
    }

    public final void resetAnimals() {
        isChanged = true;
        countActionItem.setText(String.valueOf(0));
        // The selected list is read before clearPickedFlags runs so that sendUpdateList receives
        // the animals that were picked before the reset; the count is set to 0 directly instead of
        // being recounted.
        ArrayList<AnimalInfo> oldSelectedList = AnimalRepository.getSelectedAnimals(AnimalKind.Animal);
        AnimalRepository.clearPickedFlags(getContext(), AnimalKind.Animal);
        adapter.notifyDataSetChanged();
        AnimalUtils.sendUpdateList(getContext(), oldSelectedList);
    }
    /**
     * Backing list for AnimalAdapter; loadAnimals refills it in place so the adapter keeps reading
     * the same list object.
     */
    public ArrayList<AnimalInfo> animals = new ArrayList<>();
    public final void initRecyclerView(Context context) {
        layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.animals_window_layout, null);
        getBaseLayer().addView(view, getContentLPForBaseLayer());
        loadingLayout = view.findViewById(com.galreria.umeng.R.id.loading_layout);
        recyclerView = view.findViewById(R.id.animal_recycler_view);
        LinearLayoutManager layoutManager = new GridLayoutManager(context, 3);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        int itemWidth = ResourceUtils.getDimensionPixelSize(R.dimen.animal_item_width);
        // innerSpace splits the width left over by three items into four equal gaps, two at the
        // edges and two between columns, clamped at zero; sideSpace is the spare width within one
        // third of the screen. For a 1080 px screen and 300 px items, innerSpace is (1080 - 900) /
        // 4 = 45 and sideSpace is 360 - 300 = 60.
        int innerSpace = (Dimens.screenWidth - itemWidth * 3) / 4;
        if (innerSpace < 0) innerSpace = 0;
        int sideSpace = Dimens.screenWidth/3 - itemWidth;
        recyclerView.addItemDecoration(new GridSpacingDecoration(sideSpace, innerSpace));
        adapter = new AnimalAdapter();
        recyclerView.setAdapter(adapter);
    }

    public final void loadAnimals() {
        loadingLayout.showLoading();
        AnimalRepository.ResultCallback resultCallback = new AnimalRepository.ResultCallback() {
            @Override
            public void onAnimalsLoaded(ArrayList<AnimalInfo> inAnimals) {
                // The list is cleared and refilled rather than replaced, and the count is taken
                // from the repository before the loading view is dismissed.
                animals.clear();
                animals.addAll(inAnimals);
                adapter.notifyDataSetChanged();
                int count = AnimalRepository.countSelected(AnimalKind.Animal);
                countActionItem.setText(String.valueOf(count));
                loadingLayout.finishLoading(false);
            }
        };
        AnimalRepository.requestAnimals(getContext(), resultCallback, AnimalKind.Animal);
    }

    public final void toggleAnimal(AnimalInfo animal) {
        // A pinned animal is not toggled; tapping it offers the unlock flow instead and leaves
        // isChanged as it was.
        if (animal.pinned) {
            showUnlockPanel();
        } else {
            isChanged = true;
            animal.enabled = !animal.enabled;
            adapter.notifyDataSetChanged();
            int count = AnimalRepository.countSelected(AnimalKind.Animal);
            countActionItem.setText(String.valueOf(count));
            AnimalUtils.sendUpdate(getContext(), animal);
            AnimalPrefs.updatePickedAnimal(getContext(), animal, AnimalKind.Animal);
            ButterflyStats.reportButterflyId(animal.name);
        }
    }

    public final void showUnlockPanel() {
        UnlockPanelDialog dialog = new UnlockPanelDialog(getContext());
        dialog.setUnlockListener(new UnlockPanelDialog.UnlockListener() {
            @Override
            public void onUnlock() {
                showAd();
                // reportUnlockShow(true) records that the user chose to unlock, while the false
                // call below records that the dialog was shown.
                ButterflyStats.reportUnlockShow(true);
            }
        });
        dialog.show();
        ButterflyStats.reportUnlockShow(false);
    }

    public final void showAd() {
        AppAdsInfo adsInfo = new AppAdsInfo();
        // Request id 100 is what handleRewardResult checks to pick this window's reward out of all
        // ADS_REWARD events. When getInstance returns null, this call shows nothing.
        adsInfo.requestId = 100;
        adsInfo.isReward = true;
        adsInfo.isFullScreen = true;
        adsInfo.showLoading = true;
        AppAdsManager manager = AppAdsManager.getInstance();
        if (manager != null) {
            manager.showRewardAd(adsInfo);
        }
    }

    @Override
    public void onMenuItemClick(int actionId) {
        if (actionId == 101) {
            resetAnimals();
        }
    }

    @Override
    public void onEvent(Event event) {
        // The base class handles the event first; only ADS_REWARD results are passed on here.
        super.onEvent(event);
        if (event.what == EventType.ADS_REWARD) {
            handleRewardResult((AdsReward) event.obj);
        }
    }

    public final void handleRewardResult(AdsReward ad) {
        // Rewards for other request ids are ignored; a granted reward calls unlockAnimals for the
        // Animal kind and then redraws the grid so the lock icons update.
        if (ad.requestId != 100) {
            return;
        }
        if (!ad.rewarded) {
            ToastUtils.showToast(R.string.unlock_failed);
            ButterflyStats.reportUnlockState(false);
        } else {
            ToastUtils.showToast(R.string.unlock_success);
            AnimalRepository.unlockAnimals(getContext(), AnimalKind.Animal);
            adapter.notifyDataSetChanged();
            ButterflyStats.reportUnlockState(true);
        }
    }

    public static class AnimalViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public ImageView checkedView;
        public ImageView lockView;

        public AnimalViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.animal_item_image_view);
            checkedView = itemView.findViewById(R.id.animal_item_checked_view);
            lockView = itemView.findViewById(R.id.animal_item_lock_view);
        }

        public void bind(AnimalInfo animal, View.OnClickListener onClickListener) {
            // The tag lets the shared click listener recover which animal a tapped item shows.
            itemView.setTag(animal);
            itemView.setOnClickListener(onClickListener);
            // animal.thumbRes is used directly as a drawable resource id.
            imageView.setImageResource(animal.thumbRes);
            itemView.setSelected(animal.enabled);
            // Selection state and the check mark both follow enabled, and the lock icon shows only
            // for pinned animals; INVISIBLE rather than GONE keeps each item's layout the same
            // size.
            checkedView.setVisibility(animal.enabled ? View.VISIBLE : View.INVISIBLE);
            lockView.setVisibility(!animal.pinned ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /**
     * One adapter instance is the click listener for every item, so onClick works out the animal
     * from the view's tag.
     */
    public class AnimalAdapter extends RecyclerView.Adapter<AnimalViewHolder>
            implements View.OnClickListener {

        @NonNull
        @Override
        public AnimalViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = layoutInflater.inflate(R.layout.animal_item_layout, parent, false);
            return new AnimalViewHolder(view);
        }

        @Override
        public void onBindViewHolder(AnimalViewHolder holder, int position) {
            holder.bind(animals.get(position), this);
        }

        @Override
        public int getItemCount() {
            return animals.size();
        }

        @Override
        public void onClick(View v) {
            // bind sets the listener on itemView, so a tap toggles only when that item root has
            // the id animal_item_layout.
            if (v.getId() == R.id.animal_item_layout) {
                toggleAnimal((AnimalInfo)v.getTag());
            }
        }
    }

    public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

        public int innerSpacing;
        public int verticalSpacing;
        public int sideSpacing;

        public GridSpacingDecoration(int sideSpacing, int innerSpacing) {
            this.sideSpacing = sideSpacing;
            this.innerSpacing = innerSpacing;
            verticalSpacing = ResourceUtils.getDimensionPixelSize(com.galreria.umeng.R.dimen.space_8);
            if (verticalSpacing < this.innerSpacing) {
                verticalSpacing = this.innerSpacing;
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int itemPos = parent.getChildAdapterPosition(view);
            // Each column's left and right offsets sum to sideSpacing so every item fits its third
            // of the width, and the visible gaps all equal innerSpacing. With innerSpacing 45 and
            // sideSpacing 60, column 0 gets 45 and 15, column 1 gets 30 and 30, column 2 gets 15
            // and 45, giving gaps of 45, 15 + 30, 30 + 15 and 45.
            int column = itemPos % 3;
            if (column == 0) {
                outRect.left = innerSpacing;
                outRect.right = sideSpacing - outRect.left;
            } else if (column == 2) {
                outRect.right = innerSpacing;
                outRect.left =  sideSpacing - outRect.right;
            } else {
                // For a normal position this branch is column 1. getChildAdapterPosition returns
                // -1 for a view with no adapter position, and -1 % 3 is -1 in Java, so such a view
                // falls to the inner else and gets sideSpacing - innerSpacing on the left.
                if (column % 2 == 1) {
                    outRect.left = innerSpacing * 2 - sideSpacing;
                    outRect.right = sideSpacing - outRect.left;
                } else {
                    outRect.left = sideSpacing - innerSpacing;
                    outRect.right = sideSpacing - outRect.left;
                }
            }
            outRect.bottom = innerSpacing;
        }

    }
}
