/*
 * Binds album entries to list rows. getView inflates a row once, caches its child views in a
 * ViewHolder stored as the row's tag, and reuses that holder for recycled rows. bindView fills in
 * the name, the item count, the selection mark and a Glide-loaded square thumbnail sized by
 * thumbSize.
 */
package app.photo.album;

import app.base.IdRes;
import app.base.LayoutIds;
import app.editor.DefaultBackground;
import app.gallery.media.MediaItem;
import app.support.ViewUtils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.galreria.photo.picker.PhotoRoundView;

import java.util.ArrayList;

public class AlbumAdapter extends ArrayAdapter<MediaItem> {

    private static class ViewHolder {
        PhotoRoundView image;
        TextView title;
        TextView size;
        ImageView selectMark;
    }

    /**
     * Edge length in pixels of the square thumbnail request; a change applies only to rows bound
     * after it.
     */
    private int thumbSize = 150;

    public AlbumAdapter(Context context, ArrayList<MediaItem> list) {
        // Resource id 0 is passed because getView below inflates the rows itself.
        super(context, 0, list);
    }

    public void setThumbSize(int size) {
        thumbSize = size;
    }

    private void bindView(ViewHolder holder, MediaItem info) {
        // GONE rather than INVISIBLE, so an unselected row reserves no layout space for the mark.
        if (info.selected) {
            holder.selectMark.setVisibility(View.VISIBLE);
        } else {
            holder.selectMark.setVisibility(View.GONE);
        }

        holder.title.setText(info.displayName);
        holder.size.setText(String.valueOf(info.count));
        // The placeholder shows until the thumbnail loads; override plus centerCrop fills a
        // thumbSize-by-thumbSize square, 150 by 150 pixels by default.
        Glide.with(getContext()).asBitmap().load(info.uri)
                        .apply(new RequestOptions().override(thumbSize, thumbSize).placeholder(DefaultBackground.getBackground()).centerCrop())
                        .into(holder.image);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        MediaItem info = getItem(position);
        ViewHolder holder;

        if (convertView == null) {
            convertView = View.inflate(getContext(), LayoutIds.photo_album_item_layout, null);
            // The tag is set on the wrapped view, which is the view returned and later handed back
            // as convertView.
            convertView = ViewUtils.wrap(convertView, true);
            holder = new ViewHolder();
            holder.image = convertView.findViewById(IdRes.photo_album_image);
            holder.title = convertView.findViewById(IdRes.photo_album_title);
            holder.size = convertView.findViewById(IdRes.photo_album_size);
            holder.selectMark = convertView.findViewById(IdRes.photo_album_select_mark);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        bindView(holder, info);
        return convertView;
    }
}
