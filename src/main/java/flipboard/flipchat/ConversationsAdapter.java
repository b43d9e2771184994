/*
 * Shows one two-line row per entry of the public conversations list in a RecyclerView. Each row
 * holds the other participant's name and the last message's text, and a tap opens that
 * conversation. Callers fill the list themselves.
 */
package flipboard.flipchat;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The inbox rows: the other person's name and the last message. A tap opens the conversation.
 */
public class ConversationsAdapter extends RecyclerView.Adapter<ConversationsAdapter.Holder> {
    /**
     * getItemCount and onBindViewHolder read this list directly, so whoever changes it must then
     * call the adapter's notify methods or the RecyclerView will show stale rows.
     */
    public final List<FLConversation> conversations = new ArrayList<>();
    private final Context context;

    public ConversationsAdapter(Context context) {
        this.context = context;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The platform two-line item layout supplies the text1 and text2 views that Holder looks
        // up. attachToRoot is false because RecyclerView attaches the row itself.
        return new Holder(LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final FLConversation conversation = conversations.get(position);
        holder.name.setText(conversation.getOnlyOtherParticipant().name);
        // A conversation without a last message gets null here, which leaves the second line
        // empty.
        holder.lastMessage.setText(conversation.lastMessage != null ? conversation.lastMessage.text : null);
        // The listener is set again on every bind, so a recycled row opens the conversation it now
        // shows and not the one it showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(ConversationActivity.newIntent(context, conversation));
            }
        });
    }

    @Override
    public int getItemCount() {
        return conversations.size();
    }

    /**
     * Looks up the two text views once per row, so binding does not search the view tree on each
     * scroll.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView lastMessage;

        Holder(View view) {
            super(view);
            name = (TextView) view.findViewById(android.R.id.text1);
            lastMessage = (TextView) view.findViewById(android.R.id.text2);
        }
    }
}
