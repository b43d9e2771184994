/*
 * Follows the conversation store's change stream, keeping changes to the conversation named in the
 * intent that are not deletions, and hands each to show on the main thread. show builds the
 * participant names once and replaces the message list with the conversation's. It then tells the
 * adapter either of a full change or of the rows appended at the end.
 */
package flipboard.flipchat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.toolbox.rx.RxLifecycle;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * One conversation: the other participants (a tap opens their profile) and the messages, new ones
 * growing in as they arrive.
 */
public class ConversationActivity extends FlipboardActivity {
    static final String EXTRA_CONVERSATION_ID = "conversation_id";

    /**
     * Shared with MessagesAdapter as its data; replaced on each show call, which runs on the main
     * thread.
     */
    final List<FLMessage> messages = new ArrayList<>();
    LinearLayout participantsView;
    RecyclerView messagesView;
    private final MessagesAdapter adapter = new MessagesAdapter();

    public static Intent newIntent(Context context, FLConversation conversation) {
        return new Intent(context, ConversationActivity.class).putExtra(EXTRA_CONVERSATION_ID, conversation.id);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation);
        participantsView = (LinearLayout) findViewById(R.id.conversation_participants);
        messagesView = (RecyclerView) findViewById(R.id.conversation_messages);
        messagesView.setLayoutManager(new LinearLayoutManager(this));
        messagesView.setItemAnimator(new ConversationItemAnimator(this));
        messagesView.setAdapter(adapter);

        final String id = getIntent().getStringExtra(EXTRA_CONVERSATION_ID);
        // observeOn moves delivery to the main thread before show touches views, and the
        // subscription is bound to this activity's lifecycle.
        ConversationStore.observeChanges()
                .filter(new Func1<Change<FLConversation>, Boolean>() {
                    @Override
                    public Boolean call(Change<FLConversation> change) {
                        // Changes to other conversations and deletions are dropped, so a deleted
                        // conversation stays on screen as last shown.
                        return change.item.id.equals(id) && change.type != Change.Type.DELETE;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycle.bindActivity(this))
                .subscribe(new Action1<Change<FLConversation>>() {
                    @Override
                    public void call(Change<FLConversation> change) {
                        show(change.item);
                    }
                });
    }

    void show(FLConversation conversation) {
        // Names are built only while the row is empty, so later updates never add them again.
        if (participantsView.getChildCount() == 0) {
            for (FLParticipant participant : conversation.participants) {
                if (!participant.uid.equals(manager.user.uid)) {
                    TextView name = new TextView(this);
                    name.setText(participant.name);
                    name.setOnClickListener(new ParticipantClickListener(this, participant));
                    participantsView.addView(name);
                }
            }
        }
        // The old count is taken before the list is replaced, to tell which rows are new.
        int shown = messages.size();
        messages.clear();
        messages.addAll(conversation.messages);
        // Messages are only ever added at the end; they grow in through ConversationItemAnimator.
        if (shown == 0 || messages.size() <= shown) {
            adapter.notifyDataSetChanged();
        } else {
            // Example: 3 messages shown and 5 arrive, so an insert starting at 3 with count 2 is
            // announced.
            adapter.notifyItemRangeInserted(shown, messages.size() - shown);
        }
    }

    @Override
    public String getScreenName() {
        return "conversation";
    }

    /**
     * Binds each row of the two-line system layout to one message: author name above, text below;
     * it reads the activity's list directly.
     */
    class MessagesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(ConversationActivity.this).inflate(android.R.layout.simple_list_item_2, parent, false);
            // An empty anonymous subclass, because RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            FLMessage message = messages.get(position);
            ((TextView) holder.itemView.findViewById(android.R.id.text1)).setText(message.author.name);
            ((TextView) holder.itemView.findViewById(android.R.id.text2)).setText(message.text);
        }

        @Override
        public int getItemCount() {
            return messages.size();
        }
    }
}
