/*
 * Shows Media items that a subclass loads and keeps the RecyclerView in step as the data changes.
 * `refresh` runs `fetchData` on a background executor and posts the result to the main thread.
 * There `update` diffs it against the current list, swaps the contents, and notifies both the
 * RecyclerView and the listener. Glide loads each thumbnail when a view is bound and is cleared
 * when the view is recycled, and clicks and change events go to the OnMediaListener passed in.
 */
package com.lanmezo.extras.debug;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.WorkerThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.lanmezo.universal.media.Media;

import java.util.ArrayList;
import java.util.List;

abstract class MediaAdapter extends RecyclerView.Adapter<MediaAdapter.ViewHolder> {
    private final Handler uiHandler;
    /**
     * Only `update` changes this list, and `refresh` always posts `update` to the main thread,
     * where the adapter callbacks read it.
     */
    private final List<Media> images = new ArrayList<>();
    private final OnMediaListener listener;
    private final RequestManager glide;

    public MediaAdapter(OnMediaListener listener, RequestManager glide) {
        this.listener = listener;
        this.glide = glide;
        this.uiHandler = new Handler(Looper.getMainLooper());
        // Stable ids let RecyclerView match item views across updates by `getItemId` rather than
        // by position.
        setHasStableIds(true);
        // The first load is only queued here, so the list starts empty and fills in once
        // `fetchData` returns.
        refresh();
    }

    private synchronized void update(List<Media> newImages) {
        DiffUtil.DiffResult result = DiffUtil.calculateDiff(new DiffUtil.Callback() {
            // `oldList` refers to the live `images` list, not a copy. The diff must therefore run
            // before the clear below; otherwise the new list would be diffed against an empty one.
            private final List<Media> oldList = images;
            private final List<Media> newList = newImages;

            @Override
            public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                Media old = oldList.get(oldItemPosition);
                Media recent = newList.get(newItemPosition);
                return old.equals(recent);
            }

            @Override
            public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                Media old = oldList.get(oldItemPosition);
                Media recent = newList.get(newItemPosition);
                // Items are matched by image file name. A file that keeps its name but changes
                // content is reported as a change, not as a removal plus an insert.
                return old.image().getName().equals(recent.image().getName());
            }

            @Override
            public int getNewListSize() {
                return newList.size();
            }

            @Override
            public int getOldListSize() {
                return oldList.size();
            }
        });
        // The contents are swapped before `dispatchUpdatesTo`, so any binds those notifications
        // cause read the new list.
        images.clear();
        images.addAll(newImages);
        result.dispatchUpdatesTo(this);
        // `onMediaChange` is posted, so it runs after the current dispatch has completed.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onMediaChange();
            }
        });
    }

    @WorkerThread
    public abstract List<Media> fetchData();

    @Override
    public int getItemCount() {
        return images.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids come from `Media.hashCode`, so an item keeps its view identity only while that hash
        // stays the same.
        return images.get(position).hashCode();
    }

    public void refresh() {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                final List<Media> newImages = fetchData();

                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        update(newImages);
                    }
                });
            }
        });
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind(images.get(position), glide);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        FrameLayout layout = (FrameLayout) inflater.inflate(R.layout.universal_extras_debug_item_media, parent, false);
        return new ViewHolder(layout, listener);
    }

    @Override
    public void onViewRecycled(ViewHolder holder) {
        super.onViewRecycled(holder);
        // Cancels any pending Glide load for the recycled view, so a late result cannot land in a
        // view now showing another item.
        glide.clear(holder.image);
    }

    public interface OnMediaListener {
        void onMediaChange();

        void onMediaClick(View view, Media media);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final OnMediaListener listener;

        private CardView card;
        private AppCompatImageView image;

        /**
         * The inflated layout must contain views with these two ids, because `bind` uses both
         * fields without null checks.
         */
        public ViewHolder(FrameLayout itemView, OnMediaListener listener) {
            super(itemView);

            this.listener = listener;
            this.card = itemView.findViewById(R.id.universal_extras_debug_item_media_card);
            this.image = itemView.findViewById(R.id.universal_extras_debug_item_media_image);
        }

        public void bind(Media media, RequestManager glide) {
            glide.load(media.image()).into(image);
            // The click listener is replaced on each bind and captures the media bound now, so a
            // recycled card reports its current item.
            card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onMediaClick(view, media);
                }
            });
        }
    }
}
