package flipboard.flipchat;

import flipboard.service.AuthorizationService;
import flipboard.service.FlipboardManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Func0;
import rx.functions.Func1;

/**
 * The user's conversations and their messages, read from the API server.
 */
public final class ConversationStore {
    /**
     * How often the server is asked for the conversations while someone observes them.
     */
    static final long POLL_SECONDS = 2;

    /**
     * Only static methods; never instantiated.
     */
    private ConversationStore() {
    }

    /**
     * Polls the server while subscribed: the first poll reports every conversation as added, later
     * ones report what was added, deleted or got a new last message since. A failed poll is
     * skipped.
     */
    public static Observable<Change<FLConversation>> observeChanges() {
        // defer gives every subscriber its own known map, so two subscribers never share diff
        // state and each starts with a full list of ADDs.
        return Observable.defer(new Func0<Observable<Change<FLConversation>>>() {
            @Override
            public Observable<Change<FLConversation>> call() {
                // Lives as long as one subscription. It starts empty, so the first successful poll
                // reports every conversation as ADD.
                final Map<String, FLConversation> known = new HashMap<>();
                // An initial delay of 0 polls at once on subscribe, then every POLL_SECONDS
                // seconds.
                return Observable.interval(0, POLL_SECONDS, TimeUnit.SECONDS, FlipboardManager.backgroundScheduler)
                        .concatMap(new Func1<Long, Observable<Change<FLConversation>>>() {
                            @Override
                            public Observable<Change<FLConversation>> call(Long tick) {
                                return Observable.fromCallable(new Callable<List<FLConversation>>() {
                                    @Override
                                    public List<FLConversation> call() {
                                        return fetch();
                                    }
                                }).onErrorResumeNext(Observable.<List<FLConversation>>empty())
                                        .flatMapIterable(new Func1<List<FLConversation>, Iterable<Change<FLConversation>>>() {
                                            @Override
                                            public Iterable<Change<FLConversation>> call(List<FLConversation> conversations) {
                                                // Mutates known; only this per-subscription chain
                                                // reaches it.
                                                return diff(known, conversations);
                                            }
                                        });
                            }
                        });
            }
        });
    }

    /**
     * The conversation with this id, fetched once; an error when the user has none with that id.
     */
    public static Observable<FLConversation> observeConversation(final String id) {
        return Observable.fromCallable(new Callable<FLConversation>() {
            @Override
            public FLConversation call() {
                for (FLConversation conversation : fetch()) {
                    // A null id argument matches nothing and ends in NoSuchElementException.
                    if (conversation.id.equals(id)) {
                        return conversation;
                    }
                }
                // Delivered to the subscriber's onError; there is no retry.
                throw new NoSuchElementException("no conversation " + id);
            }
        }).subscribeOn(FlipboardManager.backgroundScheduler);
    }

    /**
     * Returns the list synchronously and needs a signed-in user; callers run it on the background
     * scheduler.
     */
    static List<FLConversation> fetch() {
        return AuthorizationService.client().conversations(FlipboardManager.instance.user.uid);
    }

    /**
     * The changes from what is known to the latest list; known is brought up to date.
     */
    static List<Change<FLConversation>> diff(Map<String, FLConversation> known, List<FLConversation> latest) {
        // Example: known {a, b}, latest [b' with a new last message, c] gives UPDATE b', ADD c,
        // DELETE a, and known becomes {b', c}.
        List<Change<FLConversation>> changes = new ArrayList<>();
        // Starts as a copy of known; each id seen in latest is taken out, so what remains has been
        // deleted.
        Map<String, FLConversation> gone = new HashMap<>(known);
        for (FLConversation conversation : latest) {
            // If latest repeats an id, the second copy finds nothing here and is reported as ADD
            // again.
            FLConversation old = gone.remove(conversation.id);
            if (old == null) {
                changes.add(new Change<>(Change.Type.ADD, conversation));
            } else if (!Objects.equals(old.lastMessage, conversation.lastMessage)) {
                changes.add(new Change<>(Change.Type.UPDATE, conversation));
            }
            // Stored even when unchanged, so known always holds the newest copy.
            known.put(conversation.id, conversation);
        }
        // DELETEs come after all ADDs and UPDATEs, in HashMap order, and carry the last known
        // copy.
        for (FLConversation conversation : gone.values()) {
            known.remove(conversation.id);
            changes.add(new Change<>(Change.Type.DELETE, conversation));
        }
        return changes;
    }
}
