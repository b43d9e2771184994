/*
 * Subscriber that turns the loaded conversation and the sender's avatar into a system
 * notification. It stops the presenting service for its own start when the stream completes or
 * fails. The pair comes from NotificationPresenterService$2, with the conversation first and the
 * bitmap second, and the message text comes from the intent that started the service.
 */
package flipboard.flipchat;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.NotificationCompat;
import android.support.v4.util.Pair;

import flipboard.app.R;
import flipboard.toolbox.rx.NoOpObserver;

final class NotificationPresenterService$1 extends NoOpObserver {
    final NotificationPresenterService service;

    NotificationPresenterService$1(NotificationPresenterService service, Context context, String message, int startId) {
        super();
        this.service = service;
        this.context = context;
        this.message = message;
        this.startId = startId;
    }

    final Context context;
    final String message;
    /**
     * The start this notification came from; stopping with it leaves a later start running.
     */
    final int startId;

    @Override
    public final void onNext(Object obj) {
        Pair<FLConversation, Bitmap> result = (Pair<FLConversation, Bitmap>) obj;
        FLConversation conversation = result.first;
        Bitmap avatar = result.second;
        // The name of the single other participant is used in both the title and the body.
        String senderName = conversation.getOnlyOtherParticipant().name;
        // A tap opens the conversation and dismisses the notification. FLAG_CANCEL_CURRENT cancels
        // an earlier matching pending intent rather than reusing it with stale extras, and the
        // lights blink blue, 100 ms on and 1900 ms off.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setLargeIcon(avatar)
                .setSmallIcon(R.drawable.fl_app_icon)
                .setContentTitle(context.getResources().getString(R.string.sent_you_a_message, senderName))
                .setContentText(context.getResources().getString(R.string.conversation_sent_you, senderName, message))
                .setAutoCancel(true)
                .setLights(context.getResources().getColor(R.color.blue), 100, 1900)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE)
                .setContentIntent(PendingIntent.getActivity(context, 0, ConversationActivity.newIntent(context, conversation), PendingIntent.FLAG_CANCEL_CURRENT));
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(1, builder.build());
    }

    @Override
    public final void onCompleted() {
        service.stopSelf(startId);
    }

    @Override
    public final void onError(Throwable t) {
        // A failed load shows no notification and still stops this start.
        service.stopSelf(startId);
    }
}
