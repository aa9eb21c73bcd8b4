/*
 * Binds a list of review records to rows of a RecyclerView, filling each row's text, rating,
 * comment, vote counts and first image, and wiring its taps. The adapter holds the review list;
 * each bind reads one review by position and pushes its fields into the views that the inner
 * holder looked up once at creation. Taps on "view more" open the review detail screen with the
 * product and review ids, while image and vote taps are handed back to the two callbacks supplied
 * by the caller. Vote taps pick a vote-type string from the review's current vote flags, store it
 * on the holder, then pass it with the review to the vote callback.
 */
package com.qualaro.robin.kotlin.review.list.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.shopleandco.R;
import com.qualaro.robin.ViewIds;
import com.qualaro.robin.kotlin.data.model.review.ReviewData;
import com.qualaro.robin.kotlin.customWidget.CustomTextView;
import com.qualaro.robin.kotlin.ui.reviewdetail.activity.ReviewDetailActivity;
import com.qualaro.utils.StringUtils;
import com.qualaro.widget.other.AspectRatioImageView;
import com.qualaro.widget.other.CustomRatingBar;
import com.qualaro.widget.other.FontTextView;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;

/**
 * Owns no loading logic of its own: rows come only from whatever the caller puts into the list
 * returned by getReviews.
 */
public final class ReviewAdapter extends RecyclerView.Adapter<ReviewAdapter.ReviewViewHolder> {
    private final Context context;
    /**
     * Called with a review's full image list when its image is tapped; the list is passed through
     * unchanged.
     */
    private final Function1<List<String>, Unit> onLoadImages;
    /**
     * Called with the review id, the chosen vote-type string and the review itself, in that order.
     */
    private final Function3<String, String, ReviewData, Unit> voteReview;
    private final String productId;
    /**
     * Starts empty and is never reassigned in this class, so the item count stays zero until a
     * caller fills the list.
     */
    private List<ReviewData> reviews;

    /**
     * The Kotlin null checks throw at once if any argument is null, so every field here is
     * non-null after construction.
     */
    public ReviewAdapter(Context mContext, Function1<? super List<String>, Unit> onLoadImages, Function3<? super String, ? super String, ? super ReviewData, Unit> voteReview, String productId) {
        super();
        Intrinsics.checkNotNullParameter(mContext, "mContext");
        Intrinsics.checkNotNullParameter(onLoadImages, "onLoadImages");
        Intrinsics.checkNotNullParameter(voteReview, "voteReview");
        Intrinsics.checkNotNullParameter(productId, "productId");
        this.context = mContext;
        // The wildcard-typed callbacks are narrowed by an unchecked cast; they are only ever
        // invoked with List, String and ReviewData arguments, so the narrowing holds in practice.
        this.onLoadImages = (Function1<List<String>, Unit>) onLoadImages;
        this.voteReview = (Function3<String, String, ReviewData, Unit>) voteReview;
        this.productId = productId;
        this.reviews = new ArrayList<>();
    }

    public final Context getContext() {
        return this.context;
    }

    public final String getProductId() {
        return this.productId;
    }

    /**
     * Hands out the live list rather than a copy, so a caller that adds reviews here changes what
     * the next bind and getItemCount see.
     */
    public final List<ReviewData> getReviews() {
        return this.reviews;
    }

    @Override
    public ReviewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // Inflates with attachToRoot false because RecyclerView attaches the row itself; passing
        // the parent still lets the layout params resolve.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_review_adapter_kt, parent, false);
        Intrinsics.checkNotNullExpressionValue(view, "LayoutInflater.from(pare\u2026dapter_kt, parent, false)");
        return new ReviewViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return this.reviews.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Using the position as the view type gives every row a distinct type, so a holder is only
        // ever rebound to the same position it was created for.
        return position;
    }

    @Override
    public void onBindViewHolder(ReviewViewHolder holder, final int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        // The review is captured as final so the click listeners below act on this row's review
        // even though they run later.
        final ReviewData review = this.reviews.get(position);
        // Both "view more" links start the same detail screen; the extras are read from the
        // adapter and the captured review at tap time, not at bind time.
        holder.getViewMore().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Intent intent = new Intent(ReviewAdapter.this.getContext(), ReviewDetailActivity.class);
                intent.putExtra("productId", ReviewAdapter.this.getProductId());
                intent.putExtra("reviewId", review.getId());
                ReviewAdapter.this.getContext().startActivity(intent);
            }
        });
        holder.getCommentViewMore().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Intent intent = new Intent(ReviewAdapter.this.getContext(), ReviewDetailActivity.class);
                intent.putExtra("productId", ReviewAdapter.this.getProductId());
                intent.putExtra("reviewId", review.getId());
                ReviewAdapter.this.getContext().startActivity(intent);
            }
        });

        // Any exception in this block, such as a null field caught by a Kotlin null check, stops
        // the rest of the field binding for the row but still lets the click listeners below be
        // attached.
        try {
            Boolean isReadMore = review.getRead_more();
            // A null read_more flag throws here, so date, content and every later field stay
            // unbound for that row.
            Intrinsics.checkNotNull(isReadMore);
            // Only switches the link on; nothing here hides it when the flag is false, so the
            // layout's default visibility applies.
            if (isReadMore.booleanValue()) {
                holder.getViewMore().setVisibility(View.VISIBLE);
            }

            holder.getDate().setText(review.getDate());
            CharSequence charSequence = review.getContent();
            Intrinsics.checkNotNull(charSequence);
            // An empty content string hides the text view; a null one throws at the check above
            // instead of being treated as empty.
            if (charSequence.length() == 0) {
                holder.getContentView().setVisibility(View.GONE);
            } else {
                holder.getContentView().setText(review.getContent());
                holder.getContentView().setVisibility(View.VISIBLE);
            }

            charSequence = review.getLocation();
            Intrinsics.checkNotNull(charSequence);
            if (charSequence.length() == 0) {
                holder.getLocation().setVisibility(View.GONE);
            } else {
                holder.getLocation().setText(review.getLocation());
                holder.getLocation().setVisibility(View.VISIBLE);
            }

            holder.getCustomerName().setText(review.getCustomerName());
            Float rating = review.getRating();
            Intrinsics.checkNotNull(rating);
            // The rating must be non-null; the boxed Float is passed straight to the bar's score.
            holder.getRatingBar().setScore(rating);
            // Only the last row shows the spinner; with five reviews, position 4 shows it and
            // positions 0 to 3 hide it.
            if (position == this.reviews.size() - 1) {
                holder.getLoader().setVisibility(View.VISIBLE);
            } else {
                holder.getLoader().setVisibility(View.GONE);
            }

            // The votes block is shown only when the up-vote count is present; the down-vote count
            // is then written with String.valueOf, which gives the text "null" if it alone is
            // missing.
            if (review.getVotesUp() != null) {
                holder.getVotesLayout().setVisibility(View.VISIBLE);
                holder.getVotesUpView().setText(String.valueOf(review.getVotesUp()));
                holder.getVotesDownView().setText(String.valueOf(review.getVotesDown()));
            }

            // The reply block, its two texts and its own "view more" link are filled only when a
            // comment exists; as above, nothing hides them otherwise.
            if (review.getComment() != null) {
                holder.getCommentLayout().setVisibility(View.VISIBLE);
                holder.getCommentContent().setText(review.getComment().getContent());
                holder.getCommentCustomerName().setText(review.getComment().getCustomer_name());
                if (review.getComment().getRead_more()) {
                    holder.getCommentViewMore().setVisibility(View.VISIBLE);
                }
            }

            // Checks for null before unboxing so a missing verified flag leaves the icon as laid
            // out instead of throwing.
            if (review.isVerifiedBuyer() != null && review.isVerifiedBuyer()) {
                holder.getVerifiedBuyerIcon().setVisibility(View.VISIBLE);
            }

            // Image failures are caught here separately so that any error while loading hides the
            // image area instead of aborting the outer bind.
            try {
                Intrinsics.checkNotNull(review.getImages());
                if (!review.getImages().isEmpty()) {
                    try {
                        // Errors while applying the aspect ratio are swallowed so the image still
                        // loads at its natural shape.
                        if (review.getAspectRatio() != null) {
                            holder.getReviewImage().setAspectRatioEnabled(true);
                            holder.getReviewImage().setAspectRatio(review.getAspectRatio());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Glide is asked for the image at a width from StringUtils, with all disk
                    // caching and high priority, and only the first image is shown with a
                    // cross-fade.
                    int width = StringUtils.getImageWidth();
                    RequestOptions requestOptions = (new RequestOptions()).override(width).diskCacheStrategy(DiskCacheStrategy.ALL).priority(Priority.HIGH);
                    Intrinsics.checkNotNullExpressionValue(requestOptions, "RequestOptions()\n       \u2026 .priority(Priority.HIGH)");
                    Glide.with(this.context).load(review.getImages().get(0)).transition(DrawableTransitionOptions.withCrossFade()).apply(requestOptions).into(holder.getReviewImage());
                } else {
                    // An empty image list hides the whole image area, including the count card
                    // inside it.
                    holder.getImageLayout().setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
                holder.getImageLayout().setVisibility(View.GONE);
            }

            // Runs after the image block, so a null image list throws here and is caught by the
            // outer handler, leaving the count card as laid out.
            Intrinsics.checkNotNull(review.getImages());
            if (review.getImages().size() > 1) {
                // With three images this reads "+3" followed by the str_more resource string; with
                // one image the card is hidden.
                holder.getImageCount().setText("+" + review.getImages().size() + this.context.getResources().getString(R.string.str_more));
            } else {
                holder.getImageCountCard().setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Re-reads the images at tap time and only calls the callback when there is at least one.
        holder.getReviewImage().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Intrinsics.checkNotNull(review.getImages());
                if (!review.getImages().isEmpty()) {
                    ReviewAdapter.this.onLoadImages.invoke(review.getImages());
                }

            }
        });
        // Chooses the request from the current flags: cancel when already up-voted, swap when
        // down-voted, otherwise a plain up-vote.
        holder.getUpvoteLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (review.isUpVoted()) {
                    holder.setVoteType("upvote-cancel");
                    // Only this cancel path clears a flag locally; the swap and new-vote paths
                    // leave the review's flags as they are here.
                    review.setUpVoted(false);
                } else if (review.isDownVoted()) {
                    holder.setVoteType("swap-to-upvote");
                } else {
                    holder.setVoteType("upvote");
                }

                // Reads the id into a local so it is null-checked once; a review without an id
                // sends no vote at all.
                String id = review.getId();
                if (id != null) {
                    ReviewAdapter.this.voteReview.invoke(id, holder.getVoteType(), review);
                }

            }
        });
        holder.getDownvoteLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Mirrors the up-vote choice: cancel when already down-voted, swap when up-voted,
                // otherwise a plain down-vote, with no local flag change.
                if (review.isDownVoted()) {
                    holder.setVoteType("downvote-cancel");
                } else if (review.isUpVoted()) {
                    holder.setVoteType("swap-to-downvote");
                } else {
                    holder.setVoteType("downvote");
                }

                String id = review.getId();
                if (id != null) {
                    ReviewAdapter.this.voteReview.invoke(id, holder.getVoteType(), review);
                }

            }
        });
    }

    /**
     * Looks up every child view once in the constructor so binds reuse the references; being an
     * inner class, it is tied to the adapter instance that created it.
     */
    public final class ReviewViewHolder extends RecyclerView.ViewHolder {
        private final FontTextView contentView;
        private final FontTextView viewMore;
        private final FontTextView commentViewMore;
        private final FontTextView location;
        private final FontTextView imageCount;
        private final FontTextView customerName;
        private final FontTextView date;
        private final CustomRatingBar ratingBar;
        private final RelativeLayout imageLayout;
        private final AspectRatioImageView reviewImage;
        private final ImageView verifiedBuyerIcon;
        private final CardView imageCountCard;
        private final ProgressBar loader;
        private CustomTextView votesUpView;
        private CustomTextView votesDownView;
        /**
         * Set by each vote click just before the callback reads it back; it stays null until the
         * first vote tap on this row.
         */
        public String voteType;
        private LinearLayoutCompat upvoteLayout;
        private LinearLayoutCompat downvoteLayout;
        private final CustomTextView commentContent;
        private final CustomTextView commentCustomerName;
        private final LinearLayout commentLayout;
        private final LinearLayout votesLayout;

        public final FontTextView getContentView() {
            return this.contentView;
        }

        public final FontTextView getViewMore() {
            return this.viewMore;
        }

        public final FontTextView getCommentViewMore() {
            return this.commentViewMore;
        }

        public final FontTextView getLocation() {
            return this.location;
        }

        public final FontTextView getImageCount() {
            return this.imageCount;
        }

        public final FontTextView getCustomerName() {
            return this.customerName;
        }

        public final FontTextView getDate() {
            return this.date;
        }

        public final CustomRatingBar getRatingBar() {
            return this.ratingBar;
        }

        public final RelativeLayout getImageLayout() {
            return this.imageLayout;
        }

        public final AspectRatioImageView getReviewImage() {
            return this.reviewImage;
        }

        public final ImageView getVerifiedBuyerIcon() {
            return this.verifiedBuyerIcon;
        }

        public final CardView getImageCountCard() {
            return this.imageCountCard;
        }

        public final ProgressBar getLoader() {
            return this.loader;
        }

        public final CustomTextView getVotesUpView() {
            return this.votesUpView;
        }

        public final CustomTextView getVotesDownView() {
            return this.votesDownView;
        }

        /**
         * Behaves like a Kotlin lateinit property: reading before any vote tap has set a value
         * throws an uninitialized-property exception rather than returning null.
         */
        public final String getVoteType() {
            String voteType = this.voteType;
            if (voteType == null) {
                Intrinsics.throwUninitializedPropertyAccessException("getVoteType");
                throw null;
            } else {
                return voteType;
            }
        }

        /**
         * Rejects null, so once set the getter can never fail again for this holder.
         */
        public final void setVoteType(String voteType) {
            Intrinsics.checkNotNullParameter(voteType, "<set-?>");
            this.voteType = voteType;
        }

        public final LinearLayoutCompat getUpvoteLayout() {
            return this.upvoteLayout;
        }

        public final LinearLayoutCompat getDownvoteLayout() {
            return this.downvoteLayout;
        }

        public final CustomTextView getCommentContent() {
            return this.commentContent;
        }

        public final CustomTextView getCommentCustomerName() {
            return this.commentCustomerName;
        }

        public final LinearLayout getCommentLayout() {
            return this.commentLayout;
        }

        public final LinearLayout getVotesLayout() {
            return this.votesLayout;
        }

        /**
         * Each lookup is followed by a Kotlin null check, so a row layout missing any of these ids
         * makes holder creation throw instead of binding later.
         */
        public ReviewViewHolder(View view) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "view");
            View root = this.itemView;
            Intrinsics.checkNotNullExpressionValue(root, "itemView");
            FontTextView textView = root.findViewById(ViewIds.tvContent);
            Intrinsics.checkNotNullExpressionValue(textView, "itemView.tvContent");
            this.contentView = textView;
            root = this.itemView;
            Intrinsics.checkNotNullExpressionValue(root, "itemView");
            textView = root.findViewById(ViewIds.tvViewMore);
            Intrinsics.checkNotNullExpressionValue(textView, "itemView.tvViewMore");
            this.viewMore = textView;
            root = this.itemView;
            Intrinsics.checkNotNullExpressionValue(root, "itemView");
            textView = root.findViewById(ViewIds.tvCommentViewMore);
            Intrinsics.checkNotNullExpressionValue(textView, "itemView.tvCommentViewMore");
            this.commentViewMore = textView;
            root = this.itemView;
            Intrinsics.checkNotNullExpressionValue(root, "itemView");
            textView = root.findViewById(ViewIds.tvLocation);
            Intrinsics.checkNotNullExpressionValue(textView, "itemView.tvLocation");
            this.location = textView;
            root = this.itemView;
            Intrinsics.checkNotNullExpressionValue(root, "itemView");
            textView = root.findViewById(ViewIds.tvImageCount);
            Intrinsics.checkNotNullExpressionValue(textView, "itemView.tvImageCount");
            this.imageCount = textView;
            root = this.itemView;
            Intrinsics.checkNotNullExpressionValue(root, "itemView");
            textView = root.findViewById(ViewIds.tvCustomerName);
            Intrinsics.checkNotNullExpressionValue(textView, "itemView.tvCustomerName");
            this.customerName = textView;
            root = this.itemView;
            Intrinsics.checkNotNullExpressionValue(root, "itemView");
            textView = root.findViewById(ViewIds.tvDate);
            Intrinsics.checkNotNullExpressionValue(textView, "itemView.tvDate");
            this.date = textView;
            root = this.itemView;
            Intrinsics.checkNotNullExpressionValue(root, "itemView");
            CustomRatingBar bar = root.findViewById(ViewIds.ratingBar);
            Intrinsics.checkNotNullExpressionValue(bar, "itemView.ratingBar");
            this.ratingBar = bar;
            root = this.itemView;
            Intrinsics.checkNotNullExpressionValue(root, "itemView");
            RelativeLayout relativeLayout = root.findViewById(ViewIds.rlLayout);
            Intrinsics.checkNotNullExpressionValue(relativeLayout, "itemView.rlLayout");
            this.imageLayout = relativeLayout;
            root = this.itemView;
            Intrinsics.checkNotNullExpressionValue(root, "itemView");
            AspectRatioImageView imageView = root.findViewById(ViewIds.ivReviewImage);
            Intrinsics.checkNotNullExpressionValue(imageView, "itemView.ivReviewImage");
            this.reviewImage = imageView;
            root = this.itemView;
            Intrinsics.checkNotNullExpressionValue(root, "itemView");
            AppCompatImageView verifiedIcon = root.findViewById(ViewIds.ivVerifiedBuyer);
            Intrinsics.checkNotNullExpressionValue(verifiedIcon, "itemView.ivVerifiedBuyer");
            this.verifiedBuyerIcon = verifiedIcon;
            root = this.itemView;
            Intrinsics.checkNotNullExpressionValue(root, "itemView");
            CardView cardView = root.findViewById(ViewIds.cvLayout);
            Intrinsics.checkNotNullExpressionValue(cardView, "itemView.cvLayout");
            this.imageCountCard = cardView;
            root = this.itemView;
            Intrinsics.checkNotNullExpressionValue(root, "itemView");
            ProgressBar progressBar = root.findViewById(ViewIds.reviewListLoader);
            Intrinsics.checkNotNullExpressionValue(progressBar, "itemView.reviewListLoader");
            this.loader = progressBar;
            root = this.itemView;
            Intrinsics.checkNotNullExpressionValue(root, "itemView");
            // These four views are stored first and then checked in place, unlike the ones above
            // that are checked before assignment; either way a missing view throws here.
            this.votesUpView = root.findViewById(ViewIds.tvVotesUp);
            Intrinsics.checkNotNull(this.votesUpView);
            root = this.itemView;
            Intrinsics.checkNotNullExpressionValue(root, "itemView");
            this.votesDownView = root.findViewById(ViewIds.tvVotesDown);
            Intrinsics.checkNotNull(this.votesDownView);
            root = this.itemView;
            Intrinsics.checkNotNullExpressionValue(root, "itemView");
            this.upvoteLayout = root.findViewById(ViewIds.llUpvote);
            Intrinsics.checkNotNull(this.upvoteLayout);
            root = this.itemView;
            Intrinsics.checkNotNullExpressionValue(root, "itemView");
            this.downvoteLayout = root.findViewById(ViewIds.llDownvote);
            Intrinsics.checkNotNull(this.downvoteLayout);
            root = this.itemView;
            Intrinsics.checkNotNullExpressionValue(root, "itemView");
            // The comment and votes views are looked up the same way; their containers start in
            // whatever visibility the layout gives them until a bind switches them on.
            CustomTextView customTextView = root.findViewById(ViewIds.tvCommentContent);
            Intrinsics.checkNotNull(customTextView);
            this.commentContent = customTextView;
            root = this.itemView;
            Intrinsics.checkNotNullExpressionValue(root, "itemView");
            customTextView = root.findViewById(ViewIds.tvCommentCustomerName);
            Intrinsics.checkNotNull(customTextView);
            this.commentCustomerName = customTextView;
            root = this.itemView;
            Intrinsics.checkNotNullExpressionValue(root, "itemView");
            LinearLayout linearLayout = root.findViewById(ViewIds.llComment);
            Intrinsics.checkNotNull(linearLayout);
            this.commentLayout = linearLayout;
            root = this.itemView;
            Intrinsics.checkNotNullExpressionValue(root, "itemView");
            linearLayout = root.findViewById(ViewIds.llVotes);
            Intrinsics.checkNotNull(linearLayout);
            this.votesLayout = linearLayout;
        }
    }
}
