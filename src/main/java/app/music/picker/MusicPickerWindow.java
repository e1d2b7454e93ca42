/*
 * Lists the device's audio tracks so the user can select one, preview it, and confirm it with a
 * "next" title-bar action that reports the chosen path through the config listener. The
 * constructor builds the views, a MusicLoader of its own and an AudioPlayer. When the window is
 * shown, the loader runs, and its callback copies the loaded list into musicItems and refreshes
 * the list. Each row and its play button carry their MusicItem as a view tag, and the window is
 * their single click listener, telling them apart by view id. Pausing or stopping the window
 * pauses or stops playback. Player callbacks rebind the rows so each play icon follows the
 * player's state.
 */
package app.music.picker;

import app.base.BaseWindow;
import app.base.DimenIds;
import app.base.DrawableIds;
import app.base.IdRes;
import app.base.LayoutIds;
import app.base.PageListener;
import app.base.StringIds;
import ui.setting.TitleBar;
import app.common.ResourceUtils;
import app.media.AudioPlayer;
import app.support.SystemUtils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galreria.framework.ui.ActionItem;

import java.util.ArrayList;

public class MusicPickerWindow extends BaseWindow implements View.OnClickListener, AudioPlayer.PlayerListener {

    public LayoutInflater inflater;
    public RecyclerView recyclerView;
    /**
     * Backing list for the adapter, filled only by reload.
     */
    public ArrayList<MusicItem> musicItems = new ArrayList<>();
    public MusicLoader loader;
    public AudioPlayer player;
    public MusicAdapter adapter;

    public PickerConfig config;

    /**
     * setupViews must create the loader, player and adapter here, because state changes and clicks
     * use them later.
     */
    public MusicPickerWindow(Context context, PageListener listener, PickerConfig config) {
        super(context, listener);
        this.config = config;
        setTitle(StringIds.music_picker);
        setupViews(context);
        addNextAction(context);
    }

    public class MusicViewHolder extends RecyclerView.ViewHolder {
        public ImageView playButton;
        public TextView titleText;
        public TextView artistText;
        public TextView durationText;

        /**
         * The window is the one listener for the row and the play button; onClick tells them apart
         * by view id. A thumbnail click counts as a click on the row.
         */
        public MusicViewHolder(@NonNull View itemView, View.OnClickListener clickListener) {
            super(itemView);
            playButton = itemView.findViewById(IdRes.music_play_button);
            titleText = itemView.findViewById(IdRes.music_title_text);
            artistText = itemView.findViewById(IdRes.music_artist_text);
            durationText = itemView.findViewById(IdRes.music_duration_text);
            View thumbView = itemView.findViewById(IdRes.music_thumb_view);
            thumbView.setOnClickListener(v -> clickListener.onClick(itemView));
            itemView.setOnClickListener(clickListener);
            playButton.setOnClickListener(clickListener);
        }

        /**
         * Both the row and the play button are tagged with the item so onClick can recover it. The
         * button shows only on the selected row, and its icon is pause only while the player is
         * playing this row's path.
         */
        public void bind(MusicItem item) {
            // bind full item
            itemView.setTag(item);
            itemView.setSelected(item.selected);

            // bind playButton
            playButton.setTag(item);

            titleText.setText(item.title);
            artistText.setText(item.artist);
            durationText.setText(SystemUtils.formatDuration(item.duration));

            // INVISIBLE rather than GONE keeps the button's space, so the row layout does not
            // shift when the selection changes.
            playButton.setVisibility(item.selected ? View.VISIBLE : View.INVISIBLE);
            if (item.selected) {
                if (player.isPlaying() && isCurrentPath(item.path)) {
                    playButton.setImageResource(DrawableIds.music_pause);
                } else {
                    playButton.setImageResource(DrawableIds.music_start);
                }
            }
        }
    }

    public class MusicAdapter extends RecyclerView.Adapter<MusicViewHolder> {

        @Override
        public void onBindViewHolder(@NonNull MusicViewHolder holder, int position) {
            // Guards against a bind arriving for a position past the end of musicItems.
            if (position < musicItems.size()) {
                holder.bind(musicItems.get(position));
            }
        }

        @NonNull
        @Override
        public MusicViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = inflater.inflate(LayoutIds.music_item_layout, parent, false);
            // The enclosing window is the click listener for every row.
            return new MusicViewHolder(itemView, MusicPickerWindow.this);
        }

        @Override
        public int getItemCount() {
            return musicItems.size();
        }
    }

    @Override
    public void onWindowStateChange(int actionId) {
        super.onWindowStateChange(actionId);

        switch (actionId) {
            case STATE_SHOWN:
                // load the music list
                loader.load(getContext(), new MusicLoader.LoadCallback() {
                    @Override
                    public void onLoaded() {
                        reload();
                    }
                });
                break;
            case STATE_PAUSED:
                player.pause();
                break;
            case STATE_STOPPED:
                player.stop();
                break;
        }

    }

    /**
     * The loader's list is cloned rather than shared, but the items are the same objects, so
     * selection flags set here also change the loader's items.
     */
    public final void reload() {
        musicItems.clear();
        musicItems.addAll(loader.copyMusicList());
        adapter.notifyDataSetChanged();
    }

    public final void onPlayButtonClick(ImageView v) {
        MusicItem item = null;
        Object tag = v.getTag();
        if (tag instanceof MusicItem) {
            item = (MusicItem) tag;
        }
        // Only the selected row shows a play button, so taps on any other item are ignored.
        if (item == null || !item.selected) {
            return;
        }
        if (player.isPlaying() && isCurrentPath(item.path)) {
            player.pause();
        } else {
            player.play(item.path, true);
        }
    }

    /**
     * A tap on an unselected row clears every other selection, selects this row and does not touch
     * playback. A tap on the selected row toggles playback. If the player is playing this path, it
     * pauses. If it is paused on this path, it resumes. If another path is loaded, this path
     * starts playing.
     */
    public final void onItemClick(MusicItem item) {
        if (!item.selected) {
            for (MusicItem temp : musicItems) {
                temp.selected = false;
            }
            item.selected = true;
            adapter.notifyDataSetChanged();
            return;
        }
        // same item
        if (player.isPlaying()) {
            if (isCurrentPath(item.path)) {
                player.pause();
            } else {
                // not same
                player.play(item.path, true);
            }
        } else {
            if (isCurrentPath(item.path)) {
                player.resume();
            } else {
                player.play(item.path, true);
            }
        }
    }

    public final void addNextAction(Context context) {
        TitleBar titleBar = getTitleBar();
        if (titleBar == null) {
            return;
        }
        // add next action
        ActionItem item = new ActionItem(context);
        item.setShouldRipple(false);
        // Matched by onMenuItemClick.
        item.setItemId(10);
        item.setText(ResourceUtils.getString(StringIds.next));
        int hpad = ResourceUtils.getDimensionPixelSize(DimenIds.space_12);
        int vpad = ResourceUtils.getDimensionPixelSize(DimenIds.space_6);
        item.setPadding(hpad, vpad, hpad, vpad);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        params.rightMargin = ResourceUtils.getDimensionPixelSize(DimenIds.space_16);

        item.setItemLayoutParams(params);
        // Yellow rounded-rectangle background for the "next" button, built from two colours and a
        // small corner radius.
        item.setBackground(ResourceUtils.createRoundRectDrawable(
                Color.parseColor("#f9c309"),
                Color.parseColor("#d8aa0c"),
                ResourceUtils.getDimensionPixelSize(DimenIds.space_2)));

        titleBar.addItem(item);
    }

    public final void setupViews(Context context) {
        inflater = LayoutInflater.from(context);
        loader = new MusicLoader();
        // init player
        player = new AudioPlayer(context);
        player.setListener(this);
        // inflate layout
        View layout = View.inflate(context, LayoutIds.music_window_layout, null);
        // The inflated window layout goes into the base layer, using the content layout params
        // that BaseWindow supplies.
        getBaseLayer().addView(layout, getContentLPForBaseLayer());

        // recyclerView
        recyclerView = layout.findViewById(IdRes.music_recycler_view);
        // linear layoutManager
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // divider decorator
        DividerItemDecoration decoration = new DividerItemDecoration(
                context, DividerItemDecoration.VERTICAL);
        decoration.setDrawable(new ColorDrawable(Color.parseColor("#cecece")));
        recyclerView.addItemDecoration(decoration);

        // adapter
        adapter = new MusicAdapter();
        recyclerView.setAdapter(adapter);
    }

    /**
     * A null path never counts as current, even if the player reports no path.
     */
    public final boolean isCurrentPath(String path) {
        return path != null && path.equals(player.getPath());
    }

    @Override
    public void onStart() {
        // Rebinding every row brings each play button's icon in line with the player's current
        // state.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onMenuItemClick(int itemId) {
        // 10: the "next" action added in addNextAction
        if (itemId == 10) {
            // With no listener set, nothing is reported, but the window can still close below.
            if (config.listener != null) {
                MusicItem item = getSelectedMusic();
                if (item != null) {
                    // The path of the first selected item is reported, or null when nothing is
                    // selected.
                    config.listener.onPicked(item.path);
                } else {
                    config.listener.onPicked(null);
                }
            }

            if (config.closeOnPick) {
                callback.hideWindow(this, true);
            }
        }
    }

    /**
     * Returns the first item whose selected flag is set. onItemClick keeps at most one flagged,
     * but flags copied in from the loader are not checked.
     */
    private MusicItem getSelectedMusic() {
        for (MusicItem item : musicItems) {
            if (item.selected) {
                return item;
            }
        }
        return null;
    }

    @Override
    public void onReady() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onStop() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Thumbnail taps arrive here as the row view, because the view holder forwards them that
        // way.
        if (id == IdRes.music_item_layout) {
            Object tag = v.getTag();
            if (tag instanceof  MusicItem) {
                onItemClick((MusicItem) tag);
            }
        } else if (id == IdRes.music_play_button) {
            onPlayButtonClick((ImageView) v);
        }
    }

}
