/*
 * Started service that shows a notification for one incoming message. newIntent packs the message
 * text and conversation id. onStartCommand looks up the conversation, loads the sender's avatar
 * and posts the notification through the subscriber, which then stops the service for that start
 * id.
 */
package flipboard.flipchat;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.IBinder;

import rx.Observable;
import rx.functions.Func1;

public class NotificationPresenterService extends Service {
    /**
     * Maps an avatar URL to an Observable of one bitmap; the step that turns a conversation into a
     * pair uses it.
     */
    Func1<? super String, ? extends Observable<Bitmap>> bitmapLoader = new NotificationPresenterService$3(this);

    public static Intent newIntent(Context context, String message, String conversationId) {
        Intent intent = new Intent(context, NotificationPresenterService.class);
        intent.putExtra("message", message);
        intent.putExtra("conversation_id", conversationId);
        return intent;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final String message = intent.getStringExtra("message");
        String conversationId = intent.getStringExtra("conversation_id");

        ConversationStore.observeConversation(conversationId).flatMap(new NotificationPresenterService$2(this))
                .subscribe(new NotificationPresenterService$1(this, this, message, startId));
        // START_NOT_STICKY means a killed service is not restarted until a new start intent
        // arrives.
        return START_NOT_STICKY;
    }
}
