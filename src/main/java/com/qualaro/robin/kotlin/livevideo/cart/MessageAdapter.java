/*
 * Shows live video chat messages in a RecyclerView, each row inflated from one chat layout that
 * holds a left and a right bubble. Callers either swap in a whole list with replaceMessages or add
 * a batch to the top with insertMessages. onBindViewHolder then shows one bubble per row, chosen
 * by whether the message's email matches the email given at construction. Errors while updating or
 * binding are logged through the app logger instead of thrown.
 */
package com.qualaro.robin.kotlin.livevideo.cart;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.settings.VideoChatMessage;

import com.shopleandco.R;
import com.qualaro.robin.ViewIds;
import com.qualaro.robin.kotlin.MyApplicationKt;
import com.qualaro.widget.other.FontTextView;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MessageViewHolder> {

    /**
     * Backing list for the rows. replaceMessages stores the caller's list reference itself, so
     * later changes the caller makes to that list reach these rows without any notify call.
     */
    private ArrayList<VideoChatMessage> messages;
    /**
     * Set once in the constructor. A null value makes every bind throw at the length check and
     * fall into the catch block.
     */
    private String emailId;

    public MessageAdapter(Context context, String emailId) {
        this.emailId = emailId;
        this.messages = new ArrayList();
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        // The viewer's own messages (sent with their email) sit on the right, the others' on the left.
        VideoChatMessage message = this.messages.get(position);
        try {
            // A message counts as the viewer's own only when emailId is non-empty and equal to the
            // message's email, so an empty emailId puts every message on the left.
            boolean own = this.emailId.length() > 0 && this.emailId.equals(message.getEmail());
            holder.getRightContainer().setVisibility(own ? View.VISIBLE : View.GONE);
            holder.getLeftContainer().setVisibility(own ? View.GONE : View.VISIBLE);
            holder.getDateText().setVisibility(View.GONE);
            holder.getNameText().setText(message.getCustomer_name());
            holder.getMessageText().setText(message.getMessage());
        } catch (Exception e) {

            // Any exception during binding hides both bubbles, so a recycled row never keeps
            // showing the previous message's text.
            holder.getRightContainer().setVisibility(View.GONE);
            holder.getLeftContainer().setVisibility(View.GONE);
            MyApplicationKt.logger.logException(e, true);

        }


    }

    @Override
    public MessageAdapter.MessageViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat, parent, false);
        return new MessageAdapter.MessageViewHolder(view);
    }

    /**
     * Swaps in the caller's list and redraws every row, with no diffing between old and new
     * contents.
     */
    public final void replaceMessages(ArrayList<VideoChatMessage> messages) {

        try {
            this.messages = messages;
            this.notifyDataSetChanged();
        } catch (Exception e) {
            MyApplicationKt.logger.logException(e, true);
        }

    }


    /**
     * Puts the batch at the top in its given order. With rows [C] and data [A, B], A goes to index
     * 0 and B to index 1, giving [A, B, C]. Each insert is notified on its own, so the list
     * animates row by row.
     */
    public final void insertMessages(ArrayList<VideoChatMessage> data) {

        try {
            int i = 0;


            for (int size = data.size(); i < size; ++i) {
                messages.add(i, data.get(i));
                this.notifyItemInserted(i);
            }
        } catch (Exception e) {
            MyApplicationKt.logger.logException(e, true);
        }

    }


    @Override
    public int getItemCount() {
        // Guards against replaceMessages having been given null, so the count is 0 instead of
        // throwing.
        if (this.messages == null) {
            this.messages = new ArrayList<>();
        }


        return this.messages.size();
    }

    public static final class MessageViewHolder extends RecyclerView.ViewHolder {
        private LinearLayoutCompat rightContainer;

        private LinearLayoutCompat leftContainer;

        private FontTextView messageText;
        private FontTextView dateText;
        private FontTextView nameText;

        /**
         * Looks up each sub-view once per holder. checkNotNull throws if the item layout lacks one
         * of these ids, so a layout that drops a view fails here, when the holder is created.
         */
        public MessageViewHolder(View itemView) {
            super(itemView);


            this.leftContainer = itemView.findViewById(ViewIds.chatLeftLayout);

            Intrinsics.checkNotNull(this.leftContainer);

            this.rightContainer = itemView.findViewById(ViewIds.chatRightLayout);

            Intrinsics.checkNotNull(this.rightContainer);

            this.messageText = itemView.findViewById(ViewIds.chatMessageText);

            Intrinsics.checkNotNull(this.messageText);

            this.nameText = itemView.findViewById(ViewIds.chatNameText);

            Intrinsics.checkNotNull(this.nameText);

            this.dateText = itemView.findViewById(ViewIds.chatDateText);

            Intrinsics.checkNotNull(this.dateText);

        }

        public final LinearLayoutCompat getRightContainer() {
            return this.rightContainer;
        }


        public final LinearLayoutCompat getLeftContainer() {
            return this.leftContainer;
        }


        public final FontTextView getMessageText() {
            return this.messageText;
        }

        public final FontTextView getDateText() {
            return this.dateText;
        }

        public final FontTextView getNameText() {
            return this.nameText;
        }
    }
}
