package app.core.agora.live.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.settings.VideoChatMessage;

import com.qualaro.robin.kotlin.livevideo.cart.MessageAdapter;

import java.util.ArrayList;

/**
 * The broadcaster's chat list: the live chat's rows (MessageAdapter, item_chat), given the
 * messages at once and older pages added on top. Messages sent with loginEmail sit on the right.
 */
public class ChatAdapter extends RecyclerView.Adapter<MessageAdapter.MessageViewHolder> {
    private final MessageAdapter rows;

    /**
     * The row adapter gets the messages at once through replaceMessages, so the first layout
     * already shows them.
     */
    public ChatAdapter(ArrayList<VideoChatMessage> messages, Context context, String loginEmail) {
        rows = new MessageAdapter(context, loginEmail);
        rows.replaceMessages(messages);
    }

    /** Puts an older page above the messages shown; refreshAll redraws the whole list instead of the new rows. */
    public void addOlderMessages(ArrayList<VideoChatMessage> older, boolean refreshAll) {
        // The page is inserted into the rows before notifying; notifying first would have
        // RecyclerView read the old count.
        rows.insertMessages(older);
        // The range notice puts the new rows at 0 to n-1. For example, 20 older messages move the
        // row that was at 0 to 20.
        if (refreshAll) notifyDataSetChanged();
        else notifyItemRangeInserted(0, older.size());
    }

    /**
     * Creation, binding and count all go to the same MessageAdapter, so positions always match its
     * list.
     */
    @Override
    public MessageAdapter.MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return rows.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(MessageAdapter.MessageViewHolder holder, int position) {
        rows.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return rows.getItemCount();
    }
}
