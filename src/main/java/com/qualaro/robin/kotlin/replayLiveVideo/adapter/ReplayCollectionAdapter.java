/*
 * Shows replayed live videos as cards, each with a thumbnail, title, start time, duration and an
 * optional viewer count, and opens the replay screen when a thumbnail is tapped. The list starts
 * empty and is held in liveVideos; callers reach it through getLiveVideos, and getItemCount
 * reports its size. onCreateViewHolder inflates a card, and the holder looks up its five views
 * once. onBindViewHolder then fills those views from the ReplayVideo at the row's position. A tap
 * copies the row's value and viewer count into static fields of ReplayLiveVideoFragment and then
 * starts ReplayLiveVideoActivity.
 */
package com.qualaro.robin.kotlin.replayLiveVideo.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.shopleandco.R;
import com.qualaro.robin.ViewIds;
import com.qualaro.robin.kotlin.customWidget.CustomTextView;
import com.qualaro.robin.kotlin.customWidget.countdown.model.time.TimeDuration;
import com.qualaro.robin.kotlin.data.model.response.replay.ReplayVideo;
import com.qualaro.robin.kotlin.utils.ImageLoader;
import com.qualaro.robin.kotlin.integrations.liveVideo.replayLiveVideo.activity.ReplayLiveVideoActivity;
import com.qualaro.robin.kotlin.integrations.liveVideo.replayLiveVideo.fragment.ReplayLiveVideoFragment;
import com.qualaro.utils.LocalizationUtils;
import com.qualaro.widget.other.AspectRatioImageView;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class ReplayCollectionAdapter extends RecyclerView.Adapter<ReplayCollectionAdapter.ReplayCollectionViewHolder> {
    private Context context;
    /**
     * Passed to each thumbnail's setAspectRatio on every bind; only the constructor sets it.
     */
    private float aspectRatio;
    /**
     * Set once at construction; it decides for every row whether the viewer count is shown.
     */
    private boolean showViewerCount;
    /**
     * Only the constructor assigns this list, so any change to the rows goes through the same list
     * object that getLiveVideos returns.
     */
    private ArrayList<ReplayVideo> liveVideos;

    public ReplayCollectionAdapter(Context mContext, boolean showViewerCount, float aspectRatio) {
        Intrinsics.checkNotNullParameter(mContext, "mContext");
        this.context = mContext;
        this.showViewerCount = showViewerCount;
        this.aspectRatio = aspectRatio;
        this.liveVideos = new ArrayList<>();
    }

    public final Context getContext() {
        return this.context;
    }

    public final ArrayList<ReplayVideo> getLiveVideos() {
        return this.liveVideos;
    }

    @Override
    public void onBindViewHolder(ReplayCollectionViewHolder holder, final int position) {
        boolean hasTranslatedTitle;
        Intrinsics.checkNotNullParameter(holder, "holder");
        // The aspect ratio is applied again on every bind rather than once in the holder, so each
        // card uses the adapter's ratio.
        holder.getThumbnail().setAspectRatioEnabled(true);
        holder.getThumbnail().setAspectRatio(this.aspectRatio);
        // Parsing the viewer count or formatting the start time can throw, for example
        // Long.parseLong on a non-numeric or null count. The exception is printed and binding
        // carries on with the thumbnail, title and duration. A failure on the count also skips
        // setting the start time.
        try {
            // When the count is hidden the view is set to GONE, not INVISIBLE, so it takes no
            // space in the card.
            if (this.showViewerCount) {
                ArrayList<ReplayVideo> viewerVideos = this.liveVideos;
                Intrinsics.checkNotNull(viewerVideos);
                String viewerCount = viewerVideos.get(position).getViewer_count();
                Intrinsics.checkNotNull(viewerCount);
                // The count string is parsed to a long before formatCount, so "1500" reaches it as
                // 1500L.
                holder.getViewerCount().setText(ImageLoader.Companion.formatCount(Long.parseLong(viewerCount)));
                holder.getViewerCount().setVisibility(View.VISIBLE);
            } else {
                holder.getViewerCount().setVisibility(View.GONE);
            }
            ArrayList<ReplayVideo> startVideos = this.liveVideos;
            Intrinsics.checkNotNull(startVideos);
            String startTime = startVideos.get(position).getStart_time();
            Intrinsics.checkNotNull(startTime);
            holder.getStartTime().setText(ImageLoader.Companion.formatDate(startTime, this.context));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Glide loads the thumbnail URL into the image view asynchronously, with the request tied
        // to this adapter's context.
        RequestManager requestManager = Glide.with(this.context);
        ArrayList<ReplayVideo> thumbnailVideos = this.liveVideos;
        Intrinsics.checkNotNull(thumbnailVideos);
        String thumbnailImage = thumbnailVideos.get(position).getThumbnail_image();
        Intrinsics.checkNotNull(thumbnailImage);
        requestManager.load(thumbnailImage).into(holder.getThumbnail());
        ArrayList<ReplayVideo> translateVideos = this.liveVideos;
        Intrinsics.checkNotNull(translateVideos);
        String translateKey = translateVideos.get(position).getTranslate_key();
        Intrinsics.checkNotNull(translateKey);
        // The translate key is looked up first. A non-empty translation becomes the title, and
        // only an empty result falls back to live_video_name.
        CharSequence titleTranslateText = LocalizationUtils.translate(translateKey);
        Intrinsics.checkNotNullExpressionValue(titleTranslateText, "titleTranslateText");
        if (titleTranslateText.length() > 0) {
            hasTranslatedTitle = true;
        } else {
            hasTranslatedTitle = false;
        }
        if (hasTranslatedTitle) {
            holder.getTitle().setText(titleTranslateText);
        } else {
            ArrayList<ReplayVideo> nameVideos = this.liveVideos;
            Intrinsics.checkNotNull(nameVideos);
            String liveVideoName = nameVideos.get(position).getLive_video_name();
            Intrinsics.checkNotNull(liveVideoName);
            holder.getTitle().setText(liveVideoName);
        }
        ArrayList<ReplayVideo> endVideos = this.liveVideos;
        Intrinsics.checkNotNull(endVideos);
        String endTime = endVideos.get(position).getEnd_time();
        Intrinsics.checkNotNull(endTime);
        // The duration is the end time minus the start time, after both are parsed as longs. For
        // example, an end of "5400" and a start of "1800" give 3600, which getDuration turns into
        // the TimeDuration shown as text.
        long endSeconds = Long.parseLong(endTime);
        ArrayList<ReplayVideo> startTimeVideos = this.liveVideos;
        Intrinsics.checkNotNull(startTimeVideos);
        String replayStartTime = startTimeVideos.get(position).getStart_time();
        Intrinsics.checkNotNull(replayStartTime);
        TimeDuration duration = ImageLoader.Companion.getDuration(endSeconds - Long.parseLong(replayStartTime));
        holder.getDuration().setText(duration.toString());
        // A new listener is set on every bind and replaces the one from the holder's previous row.
        // When the tap happens, it reads the list at the position captured here.
        holder.getThumbnail().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                String value = ReplayCollectionAdapter.this.getLiveVideos().get(position).getValue();
                Intrinsics.checkNotNull(value);
                // Both static fields are written before the activity is started, so they hold this
                // row's value and viewer count when the launch begins.
                ReplayLiveVideoFragment.selectedReplayValue = value;
                String viewerCount = ReplayCollectionAdapter.this.getLiveVideos().get(position).getViewer_count();
                Intrinsics.checkNotNull(viewerCount);
                ReplayLiveVideoFragment.selectedReplayViewerCount = viewerCount;
                // The intent carries no extras; the selection reaches the replay screen only
                // through the static fields set above.
                Intent intent = new Intent(ReplayCollectionAdapter.this.getContext(), ReplayLiveVideoActivity.class);
                ReplayCollectionAdapter.this.getContext().startActivity(intent);
            }
        });
    }

    @Override
    public ReplayCollectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // The view is inflated with attachToRoot set to false, because RecyclerView attaches item
        // views itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.template_replay_collection_item, parent, false);
        Intrinsics.checkNotNullExpressionValue(view, "v");
        return new ReplayCollectionViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return this.liveVideos.size();
    }

    public static final class ReplayCollectionViewHolder extends RecyclerView.ViewHolder {
        private AspectRatioImageView thumbnail;
        private CustomTextView startTime;
        private CustomTextView duration;
        private CustomTextView viewerCount;
        private CustomTextView title;

        /**
         * Each view is looked up once here and cached. A missing id makes checkNotNull throw, and
         * a view of another type makes the cast throw.
         */
        public ReplayCollectionViewHolder(View view) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "itemView");
            View thumbnailView = view.findViewById(ViewIds.replayThumbnail);
            Intrinsics.checkNotNull(thumbnailView);
            this.thumbnail = (AspectRatioImageView) thumbnailView;
            View startTimeView = view.findViewById(ViewIds.replayStartTime);
            Intrinsics.checkNotNull(startTimeView);
            this.startTime = (CustomTextView) startTimeView;
            View titleView = view.findViewById(ViewIds.replayTitle);
            Intrinsics.checkNotNull(titleView);
            this.title = (CustomTextView) titleView;
            View durationView = view.findViewById(ViewIds.replayDuration);
            Intrinsics.checkNotNull(durationView);
            this.duration = (CustomTextView) durationView;
            View viewerCountView = view.findViewById(ViewIds.replayViewerCount);
            Intrinsics.checkNotNull(viewerCountView);
            this.viewerCount = (CustomTextView) viewerCountView;
        }

        public final AspectRatioImageView getThumbnail() {
            return this.thumbnail;
        }

        public final CustomTextView getStartTime() {
            return this.startTime;
        }

        public final CustomTextView getDuration() {
            return this.duration;
        }

        public final CustomTextView getTitle() {
            return this.title;
        }

        public final CustomTextView getViewerCount() {
            return this.viewerCount;
        }
    }
}
