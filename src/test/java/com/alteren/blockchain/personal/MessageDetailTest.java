/*
 * Opens message and comment-message detail screens the way a tapped push does. opened broadcasts
 * the notification-opened intent with a JSON extra, takes the activity that started, and builds it
 * with the same intent. One DETAIL template, with comment_type filled in by String.format, answers
 * member-message-detail for both screens. The tests check shown texts, the id and message_type
 * sent, and where the post card and comment button lead; with comment_type 7 the comment button
 * starts nothing. @Before logs in and @After stops the server.
 */
package com.alteren.blockchain.personal;

import static com.alteren.blockchain.AppTestSupport.last;
import static com.alteren.blockchain.AppTestSupport.serve;
import static com.alteren.blockchain.AppTestSupport.texts;
import static com.alteren.blockchain.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;

import com.alteren.blockchain.R;
import com.alteren.blockchain.home.HomeTest;
import com.alteren.blockchain.ui.circle.CircleDetailActivity;
import com.alteren.blockchain.ui.circle.SquareReplyActivity;
import com.alteren.blockchain.ui.personal.CommentMessageActivity;
import com.alteren.blockchain.ui.personal.MessageDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.backend.BackendServer;

/** A message's and a comment message's detail, each opened as its push opens it. */
@RunWith(RobolectricTestRunner.class)
public class MessageDetailTest {
    /**
     * The %d slot is comment_obj's comment_type; comment_obj's id 6 is the post the card opens,
     * root_obj's id 31 and member_id 5 go to the reply screen, and list holds one reply row.
     */
    private static final String DETAIL = "{\"status\":1,\"data\":{\"title\":\"Maintenance\",\"content\":\"Back at noon\","
            + "\"created\":\"09:00\",\"comment_obj\":{\"id\":\"6\",\"comment_type\":%d,\"content\":\"my post\",\"title\":\"\","
            + "\"thumb\":[],\"member\":{\"nickname\":\"Mia\"}},\"root_obj\":{\"id\":31,\"member_id\":5,\"content\":\"nice one\","
            + "\"laud_num\":2,\"member\":{\"nickname\":\"Ann\"}},\"list\":[{\"content\":\"a reply\",\"created\":\"刚刚\","
            + "\"member\":{\"nickname\":\"Cy\"}}]}}";
    /**
     * The application is the broadcast's sender and the context whose started activities are read.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private BackendServer server;

    @Before
    public void setUp() {
        HomeTest.login();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Taps a push with these extras and returns the screen it opens, set up. */
    private Activity opened(String extra) throws Exception {
        // setPackage limits the broadcast to this app, so only its own receiver handles the push.
        app.sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").setPackage(app.getPackageName())
                .putExtra("cn.jpush.android.EXTRA", extra));
        waitFor(() -> true);
        Intent intent = shadowOf(app).getNextStartedActivity();
        // The started class is resolved by name and built with that same intent, so the screen
        // sees the push's extras.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The screen's comment button; its reply rows show their texts under the same id. */
    private static void tapCommentButton(Activity screen) {
        // Searches only the children of tv_send's parent, the bottom bar, so a reply row sharing
        // the tv_comment id is never the one clicked.
        ViewGroup bar = (ViewGroup) screen.findViewById(R.id.tv_send).getParent();
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i).getId() == R.id.tv_comment) {
                bar.getChildAt(i).performClick();
            }
        }
    }

    @Test
    public void messageAndCommentMessageShowTheirDetails() throws Exception {
        server = serve("v1/member-message-detail.html", String.format(DETAIL, 1));
        Activity message = opened("{\"type\":103,\"id\":3}");
        assertTrue(message instanceof MessageDetailActivity);
        assertTrue(waitFor(() -> texts(message).contains("Back at noon")));
        assertTrue(texts(message).contains("Maintenance"));
        // Push type 103 with id 3 makes the screen ask member-message-detail for id 3.
        assertEquals("3", last(server, "v1/member-message-detail.html").fields.get("id"));

        // Push type 102 sends member_message_id 8 as id, and the request must carry message_type
        // 2.
        Activity comment = opened("{\"type\":102,\"comment_type\":1,\"member_message_id\":\"8\"}");
        assertTrue(comment instanceof CommentMessageActivity);
        assertTrue(waitFor(() -> texts(comment).contains("a reply")));
        assertTrue(texts(comment).contains("my post"));
        assertEquals("8", last(server, "v1/member-message-detail.html").fields.get("id"));
        assertEquals("2", last(server, "v1/member-message-detail.html").fields.get("message_type"));
        // The post card must open CircleDetailActivity with comment_obj's id.
        comment.findViewById(R.id.cardView).performClick();
        Intent post = shadowOf(comment).getNextStartedActivity();
        assertEquals(CircleDetailActivity.class.getName(), post.getComponent().getClassName());
        assertEquals("6", post.getStringExtra("id"));
        tapCommentButton(comment);
        Intent replies = shadowOf(comment).getNextStartedActivity();
        assertEquals(SquareReplyActivity.class.getName(), replies.getComponent().getClassName());
        // getIntExtra returns 0 when the extra is missing, so 31 and 5 prove root_obj's id and
        // member_id were passed to SquareReplyActivity.
        assertEquals(31, replies.getIntExtra("root_id", 0));
        assertEquals(5, replies.getIntExtra("member_id", 0));
    }

    @Test
    public void commentMessageOfAnotherTypeStillShowsItsReplies() throws Exception {
        server = serve("v1/member-message-detail.html", String.format(DETAIL, 7));
        Activity comment = opened("{\"type\":102,\"comment_type\":7,\"member_message_id\":\"8\"}");
        assertTrue(waitFor(() -> texts(comment).contains("a reply")));
        tapCommentButton(comment);
        // With comment_type 7 the replies still show, but the same tap starts no activity.
        assertNull(shadowOf(comment).getNextStartedActivity());
    }
}
