/*
 * Shows the butterfly animals in a three-column grid. Tapping an item toggles its picked state, a
 * pinned item opens an unlock dialog that can lead to a rewarded ad, and a title-bar button clears
 * all picks. Each time the window is shown it reloads the list from AnimalRepository into the
 * adapter's backing list and rewrites the picked count in the title bar. Toggles and resets set
 * dataChanged and push updates through AnimalUtils; on leaving, a set flag opens ANIMALS_CHANGED
 * once. Ad results arrive as ADS_REWARD events and unlock the butterflies only for request id 200.
 */
package app.butterfly.ui;

import app.base.BaseWindow;
import app.base.PageListener;
import app.events.ActionCodes;
import app.events.Event;
import app.events.EventType;
import ui.setting.TitleBar;
import app.ads.AnimalUtils;
import app.butterfly.animal.AnimalKind;
import app.butterfly.animal.AnimalPrefs;
import app.butterfly.animal.AnimalRepository;
import app.butterfly.stats.ButterflyStats;
import app.settings.widget.UnlockPanelDialog;
import app.common.ResourceUtils;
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

/**
 * Butterfly picker grid. Keeps the title-bar count, the adapter and the repository's picks in
 * step, and broadcasts a change when the window leaves.
 */
public class ButterflyWindow extends BaseWindow {

    /**
     * Item id of the reset action added in initTitleBar; onMenuItemClick matches it to run
     * resetCollection.
     */
    private static final int ID_CLEAR = 101;

    private RecyclerView recyclerView;
    private AnimalAdapter adapter;
    private LoadingLayout loadingLayout;
    private ActionItem countItem;
    /**
     * Set by toggleAnimal and resetCollection and cleared when the window leaves and broadcasts,
     * so one leave sends at most one ANIMALS_CHANGED.
     */
    private boolean dataChanged;
    private LayoutInflater inflater;
    /**
     * Backing list for the adapter. loadAnimals replaces its contents in place, so the adapter
     * always reads this same list object.
     */
    private ArrayList<AnimalInfo> animals = new ArrayList<>();

    /**
     * initTitleBar runs before any load or toggle can happen, and those write the count into the
     * countItem it creates.
     */
    public ButterflyWindow(Context context, PageListener pageListener) {
        super(context, pageListener, false);
        setTitle(R.string.main_butterfly);
        initTitleBar(context);
        initViews(context);
        // Ad reward outcomes arrive as events and are handled in onEvent.
        registerEvent(EventType.ADS_REWARD);
    }

    @Override
    public void onWindowStateChange(int state) {
        super.onWindowStateChange(state);
        // Showing reloads the list every time, so the grid and the count follow the repository.
        // Leaving sends ANIMALS_CHANGED only after a toggle or a reset has set dataChanged.
        if (state == STATE_SHOWN) {
            loadAnimals();
        } else if (state == STATE_LEAVING && dataChanged) {
            // Cleared before openPage, so a later leave with no new changes sends nothing.
            dataChanged = false;
            openPage(ActionCodes.ANIMALS_CHANGED);
        }
    }

    private void initTitleBar(Context context) {
        TitleBar titleBar = getTitleBar();
        // Without a title bar, neither the count item nor the reset item is created.
        if (titleBar == null)
            return;

        countItem = new ActionItem(context);
        countItem.setShouldRipple(false);
        countItem.setTouchFeedbackEnabled(false);
        countItem.setTextColor(ResourceUtils.getColor(com.galreria.umeng.R.color.black_light));
        countItem.setTextSize(ResourceUtils.getDimensionPixelSize(com.galreria.umeng.R.dimen.space_16));
        // Holds this placeholder until loadAnimals or a toggle writes the repository count.
        countItem.setText("0");
        titleBar.addItem(countItem);

        ActionItem reset = new ActionItem(context);
        reset.setTouchFeedbackEnabled(false);
        reset.setShouldRipple(true);
        reset.setItemId(ID_CLEAR);
        reset.setDrawable(ResourceUtils.getDrawable(R.drawable.icon_clear));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_VERTICAL;
        lp.rightMargin = ResourceUtils.getDimensionPixelSize(com.galreria.umeng.R.dimen.space_10);
        reset.setItemLayoutParams(lp);
        titleBar.addItem(reset);
    }

    /**
     * Sets the count to 0 directly instead of recounting. The selected butterflies are read before
     * clearPickedFlags runs, and that earlier list is what sendUpdateList receives.
     */
    private void resetCollection() {
        dataChanged = true;
        countItem.setText(String.valueOf(0));
        ArrayList<AnimalInfo> selected = AnimalRepository.getSelectedAnimals(AnimalKind.Butterfly);
        AnimalRepository.clearPickedFlags(getContext(), AnimalKind.Butterfly);
        adapter.notifyDataSetChanged();
        AnimalUtils.sendUpdateList(getContext(), selected);
    }

    /**
     * Only request id 200, the id showUnlockAd sends, is handled; rewards for other ids fall
     * through. A granted reward unlocks the butterflies in the repository and redraws the grid so
     * the lock icons update, while a refused one only shows a toast. Both outcomes are reported.
     */
    private void onRewardResult(AdsReward reward) {
        switch (reward.requestId) {
            case 200:
                if (reward.rewarded) {
                    ToastUtils.showToast(R.string.unlock_success);
                    AnimalRepository.unlockAnimals(getContext(), AnimalKind.Butterfly);
                    adapter.notifyDataSetChanged();
                    ButterflyStats.reportUnlockState(true);
                } else {
                    ToastUtils.showToast(R.string.unlock_failed);
                    ButterflyStats.reportUnlockState(false);
                }
                break;
        }
    }


    private void toggleAnimal(AnimalInfo info) {
        // Pinned items are never toggled here and do not set dataChanged; they open the unlock
        // dialog instead.
        if (info.pinned) {
            showUnlockDialog();
            return;
        }
        dataChanged = true;
        // Flips the flag on the AnimalInfo the adapter shows and redraws. After that, the count is
        // read back from the repository, and the change is sent, saved and reported, in that
        // order.
        info.enabled = !info.enabled;
        adapter.notifyDataSetChanged();
        int selected = AnimalRepository.countSelected(AnimalKind.Butterfly);
        countItem.setText(String.valueOf(selected));
        AnimalUtils.sendUpdate(getContext(), info);
        AnimalPrefs.updatePickedAnimal(getContext(), info, AnimalKind.Butterfly);
        ButterflyStats.reportButterflyId(info.name);
    }

    /**
     * Reports false when the dialog is shown and true when the user chooses to unlock, which also
     * starts the rewarded ad.
     */
    private void showUnlockDialog() {
        UnlockPanelDialog dlg = new UnlockPanelDialog(getContext());
        dlg.setUnlockListener(new UnlockPanelDialog.UnlockListener() {
            @Override
            public void onUnlock() {
                showUnlockAd();
                ButterflyStats.reportUnlockShow(true);
            }
        });
        dlg.show();
        ButterflyStats.reportUnlockShow(false);
    }

    private void initViews(Context context) {
        inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.butterfly_window_layout, null);
        getBaseLayer().addView(view, getContentLPForBaseLayer());

        loadingLayout = view.findViewById(com.galreria.umeng.R.id.loading_layout);
        recyclerView = view.findViewById(R.id.butterfly_recycler_view);
        // GridLayoutManager extends LinearLayoutManager, so it fits this variable; three spans
        // give three columns that scroll vertically.
        LinearLayoutManager layoutManager = new GridLayoutManager(context, 3);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        int itemWidth = ResourceUtils.getDimensionPixelSize(R.dimen.animal_item_width);
        // edge is one of four equal spaces left when three items fill the screen width. A screen
        // of 1080 and an item of 300 give (1080 - 900) / 4 = 45. A negative result, when three
        // items do not fit, is clamped to 0.
        int edge = (Dimens.screenWidth - itemWidth * 3) / 4;
        if (edge < 0) {
            edge = 0;
        }
        // gap is the spare width per column, where each column is a third of the screen: 1080 / 3
        // - 300 = 60. SpacingDecoration splits it into each item's left and right offsets.
        int gap = Dimens.screenWidth / 3  - itemWidth;
        recyclerView.addItemDecoration(new SpacingDecoration(gap, edge));
        adapter = new AnimalAdapter();
        recyclerView.setAdapter(adapter);
    }

    /**
     * Keeps the loading view up until the repository calls back. The callback replaces the list,
     * redraws, writes the count and hides the loader.
     */
    private void loadAnimals() {
        loadingLayout.showLoading();
        AnimalRepository.requestAnimals(getContext(), new AnimalRepository.ResultCallback() {
            @Override
            public void onAnimalsLoaded(ArrayList<AnimalInfo> list) {
                animals.clear();
                animals.addAll(list);
                adapter.notifyDataSetChanged();
                int selected = AnimalRepository.countSelected(AnimalKind.Butterfly);
                countItem.setText(String.valueOf(selected));
                loadingLayout.finishLoading(false);
            }
        }, AnimalKind.Butterfly);
    }

    private void showUnlockAd() {
        AppAdsInfo adsInfo = new AppAdsInfo();
        // Must stay 200 to match the case handled in onRewardResult.
        adsInfo.requestId = 200;
        adsInfo.isReward = true;
        adsInfo.showLoading = true;
        adsInfo.autoShow = true;
        AppAdsManager adsManager = AppAdsManager.getInstance();
        // With no manager, no ad is shown and no ADS_REWARD event follows.
        if (adsManager != null) {
            adsManager.showRewardAd(adsInfo);
        }
    }

    @Override
    public void onMenuItemClick(int itemId) {
        switch (itemId) {
            case ID_CLEAR:
                resetCollection();
                break;
        }
    }

    @Override
    public void onEvent(Event event) {
        super.onEvent(event);
        if (event.what == EventType.ADS_REWARD) {
            // ADS_REWARD events carry an AdsReward in obj.
            onRewardResult((AdsReward) event.obj);
        }
    }

    /**
     * Gives each item left and right offsets that add up to gap, so every column keeps the same
     * content width. With edge 45 and gap 60, column 0 gets 45 and 15, column 1 gets 30 and 30,
     * and column 2 gets 15 and 45. The outer margins and both inner gaps (15 + 30) then all equal
     * 45.
     */
    private class SpacingDecoration extends RecyclerView.ItemDecoration {

        private int gap;
        private int minSpacing;
        private int edge;

        SpacingDecoration(int gap, int edge) {
            this.gap = gap;
            this.edge = edge;
            minSpacing = ResourceUtils.getDimensionPixelSize(com.galreria.umeng.R.dimen.space_8);
            if (minSpacing < edge) {
                minSpacing = edge;
            }
        }

        // Splits the horizontal spacing between the three grid columns.
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            // A view with no adapter position yields -1, and -1 % 3 is -1 in Java, so it lands in
            // the innermost else branch with left = gap - edge.
            int pos = parent.getChildAdapterPosition(view);
            int col = pos % 3;
            if (col == 0) {
                outRect.left = edge;
                outRect.right = gap - outRect.left;
            } else if (col == 2) {
                outRect.right = edge;
                outRect.left = gap - outRect.right;
            } else {
                // With three columns, only column 1 reaches this branch for a real position and
                // takes the odd case: left = 2 * 45 - 60 = 30.
                if (col % 2 == 1) {
                    outRect.left = edge * 2 - gap;
                    outRect.right = gap - outRect.left;
                } else {
                    outRect.left = gap - edge;
                    outRect.right = gap - outRect.left;
                }
            }
            // Row spacing below each item equals the outer edge spacing.
            outRect.bottom = edge;
        }
    }

    /**
     * The adapter is its own click listener, and bind attaches it to each item view.
     */
    private class AnimalAdapter extends RecyclerView.Adapter<AnimalViewHolder> implements View.OnClickListener {

        @NonNull
        @Override
        public AnimalViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.animal_item_layout, parent, false);
            return new AnimalViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull AnimalViewHolder holder, int position) {
            AnimalInfo item = animals.get(position);
            holder.bind(item, this);
        }

        @Override
        public int getItemCount() {
            return animals.size();
        }

        @Override
        public void onClick(View view) {
            // The AnimalInfo comes from the tag set in bind, so the click acts on the item
            // currently bound to that recycled view.
            if (view.getId() == R.id.animal_item_layout) {
                AnimalInfo info = (AnimalInfo) view.getTag();
                toggleAnimal(info);
            }
        }
    }

    private class AnimalViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;
        private ImageView checkedView;
        private ImageView lockView;

        AnimalViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.animal_item_image_view);
            checkedView = itemView.findViewById(R.id.animal_item_checked_view);
            lockView = itemView.findViewById(R.id.animal_item_lock_view);
        }

        /**
         * Resets the tag, the listener and every visual state on each bind, because recycled
         * holders carry over the previous item's state. INVISIBLE, unlike GONE, keeps the icons'
         * space, so the item layout does not shift.
         */
        void bind(AnimalInfo item, View.OnClickListener listener) {
            itemView.setTag(item);
            itemView.setOnClickListener(listener);
            imageView.setImageResource(item.thumbRes);
            itemView.setSelected(item.enabled);
            checkedView.setVisibility(item.enabled ? View.VISIBLE : View.INVISIBLE);
            lockView.setVisibility(item.pinned ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
