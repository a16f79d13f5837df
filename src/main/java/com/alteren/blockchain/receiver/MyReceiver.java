/*
 * Handles JPush broadcasts for the app. It stores the registration id and announces it locally,
 * relays custom messages to MainActivity while that screen is in front, shows a progress screen
 * for type 300 notifications on arrival, and opens a screen chosen by a notification's type when
 * the user taps it. The app state from getPackageTaskState decides how most screens open. When the
 * app is not running, the screen is launched behind MainActivity through a two-intent
 * PendingIntent, so Back returns to the main screen. Otherwise the screen is started alone. The
 * static shownPush300 links the arrival and tap handling of type 300, so a push already shown on
 * arrival is not shown a second time. extrasToString only formats bundle contents for the log.
 */
package com.alteren.blockchain.receiver;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.alteren.blockchain.prefs.AppPreferences;
import com.alteren.blockchain.prefs.UserPreferences;
import com.alteren.blockchain.ui.announcement.AnnouncementdetailsActivity;
import com.alteren.blockchain.ui.circle.CircleDetailActivity;
import com.alteren.blockchain.ui.dialog.Push300ProgressActivity;
import com.alteren.blockchain.ui.main.MainActivity;
import com.alteren.blockchain.ui.market.OptionalDetailActivity;
import com.alteren.blockchain.ui.news.NewsDetailActivity;
import com.alteren.blockchain.ui.personal.CommentMessageActivity;
import com.alteren.blockchain.ui.personal.MessageActivity2;
import com.alteren.blockchain.ui.personal.MessageDetailActivity;
import com.alteren.blockchain.ui.personal.SignInActivity;
import com.alteren.blockchain.ui.personal.SugarHistoryActivity;
import com.alteren.blockchain.ui.search.ArticleDetailActivity;
import com.alteren.blockchain.ui.set.FeedBackDetailsActivity;
import com.alteren.blockchain.ui.video.VideoDetailActivity;
import com.alteren.blockchain.utils.StringUtils;

import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {

    /** The notification id of the last type 300 push shown on arrival, the app being in front. */
    private static int shownPush300 = -1;

    /**
     * Dispatches JPush broadcasts by action. Everything runs inside one try whose catch only logs.
     * A missing bundle, an EXTRA that is not valid JSON, or a non-numeric member_message_id ends
     * handling of that broadcast with no screen opened and the exception logged.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Bundle bundle = intent.getExtras();
            // The log line is built before the action is checked, so extrasToString walks the
            // bundle on every broadcast, including actions that are only logged further down.
            Logger.debug("JIGUANG-Example", "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + extrasToString(bundle));
            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                // Bundle.getString returns null when the REGISTRATION_ID extra is absent, and that
                // value is stored as it is.
                String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
                Logger.debug("JIGUANG-Example", "[MyReceiver] 接收Registration Id : " + regId);
                // The same id is written to both UserPreferences and AppPreferences, so code
                // reading either store finds it.
                UserPreferences.setRegistrationId(context, regId);
                AppPreferences.setRegisterId(context, regId);
                // The local broadcast carries no extras. It is sent only after both stores are
                // written, so a listener that reacts by reading preferences sees the new id.
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.alteren.blockchain.MESSAGE_REGISTRATION_ID"));
            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                Logger.debug("JIGUANG-Example", "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
                // Custom messages are only relayed here. sendForegroundMessage drops them when
                // MainActivity is not in front.
                sendForegroundMessage(context, bundle);
            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                Logger.debug("JIGUANG-Example", "[MyReceiver] 接收到推送下来的通知");
                // The id is kept because a type 300 notification shown here is recognised by this
                // id when the user later taps it.
                int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
                Logger.debug("JIGUANG-Example", "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId + "\nbundle:" + bundle.toString());
                JSONObject jsonObject = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                // optInt yields 0 when type is missing or not numeric, so such a notification
                // opens nothing on arrival.
                int type = jsonObject.optInt("type");
                // The progress screen starts at arrival only when the app is in front (state 1).
                // In states 0 and 2 nothing happens here, and the screen is opened when the
                // notification is tapped.
                if (type == 300 && getPackageTaskState(context, "com.alteren.blockchain") == 1) {
                    Intent push300 = new Intent(context, Push300ProgressActivity.class);
                    String content = jsonObject.optString("content");
                    String title = jsonObject.optString("title");
                    String url = jsonObject.optString("url");
                    push300.putExtra("content", content);
                    push300.putExtra("title", title);
                    push300.putExtra("url", url);
                    context.startActivity(push300.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    // Recording the id lets the tap branch of type 300 skip a second start of the
                    // same screen. Only the most recently shown id is remembered, and each shown
                    // push overwrites it.
                    shownPush300 = notifactionId;
                }
            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                Logger.debug("JIGUANG-Example", "[MyReceiver] 用户点击打开了通知");
                // The EXTRA JSON is parsed again from the bundle of the open event. Nothing from
                // the arrival branch is reused apart from shownPush300.
                JSONObject jsonObject = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                String url = jsonObject.optString("url");
                // id is read twice: as text for screens that take a String, and as an int for
                // screens that take a number. optInt converts numeric text, so "id":"42" gives
                // "42" and 42, while a missing or non-numeric id gives "" and 0.
                String id = jsonObject.optString("id");
                int numericId = jsonObject.optInt("id");
                int type = jsonObject.optInt("type");
                // A missing comment_type reads as 0, which type 102 sends to CircleDetailActivity.
                int commentType = jsonObject.optInt("comment_type");
                Log.i("JIGUANG-Example", "onReceive: " + url + "id:" + id);
                // The state is read once, before dispatch, and every branch below uses this one
                // value.
                int taskState = getPackageTaskState(context, "com.alteren.blockchain");
                // Types not listed reach the default case and open nothing. Many branches follow
                // one pattern: in state 0 the screen is launched behind MainActivity, and in
                // states 1 and 2 it is started alone with FLAG_ACTIVITY_NEW_TASK, which a
                // receiver's context needs to start an activity.
                switch (type) {
                    // Types 1, 5 and 7 pass the text id under the extra id to their detail screen.
                    case 1: {
                        switch (taskState) {
                            case 1:
                            case 2: {
                                Intent intent1 = new Intent(context, NewsDetailActivity.class);
                                intent1.putExtra("id", id);
                                context.startActivity(intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                                break;
                            }
                            // With the app not running, MainActivity and the detail screen are
                            // launched together, so the detail is shown and Back returns to
                            // MainActivity instead of leaving the app.
                            case 0: {
                                Intent mainIntent = new Intent(context, MainActivity.class);
                                Intent intent1 = new Intent(context, NewsDetailActivity.class);
                                intent1.putExtra("id", id);
                                // getActivities shows the last intent and places the earlier ones
                                // beneath it in the back stack. Every such call in this method
                                // uses request code 0 and flags 0.
                                PendingIntent intents = PendingIntent.getActivities(context, 0, new Intent[]{mainIntent, intent1}, 0);
                                try {
                                    // If sending fails with CanceledException, only a stack trace
                                    // is printed, and this broadcast ends without a screen.
                                    intents.send();
                                } catch (PendingIntent.CanceledException e) {
                                    e.printStackTrace();
                                }
                                break;
                            }
                        }
                        break;
                    }
                    case 5: {
                        switch (taskState) {
                            case 0: {
                                Intent mainIntent = new Intent(context, MainActivity.class);
                                Intent intent1 = new Intent(context, ArticleDetailActivity.class);
                                intent1.putExtra("id", id);
                                PendingIntent intents = PendingIntent.getActivities(context, 0, new Intent[]{mainIntent, intent1}, 0);
                                try {
                                    intents.send();
                                } catch (PendingIntent.CanceledException e) {
                                    e.printStackTrace();
                                }
                                break;
                            }
                            case 1:
                            case 2: {
                                Intent intent1 = new Intent(context, ArticleDetailActivity.class);
                                intent1.putExtra("id", id);
                                context.startActivity(intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                                break;
                            }
                        }
                        break;
                    }
                    case 7: {
                        //视频
                        switch (taskState) {
                            case 0: {
                                Intent mainIntent = new Intent(context, MainActivity.class);
                                Intent intent1 = new Intent(context, VideoDetailActivity.class);
                                intent1.putExtra("id", id);
                                PendingIntent intents = PendingIntent.getActivities(context, 0, new Intent[]{mainIntent, intent1}, 0);
                                try {
                                    intents.send();
                                } catch (PendingIntent.CanceledException e) {
                                    e.printStackTrace();
                                }
                                break;
                            }
                            case 1:
                            case 2: {
                                Intent intent1 = new Intent(context, VideoDetailActivity.class);
                                intent1.putExtra("id", id);
                                context.startActivity(intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                                break;
                            }
                        }
                        break;
                    }
                    case 101: {
                        // optString gives "" when member_message_id is missing, and
                        // Integer.parseInt("") throws. The outer catch then logs it and no
                        // screen opens.
                        String memberMessageId = jsonObject.optString("member_message_id");
                        // Both states parse member_message_id to an int. MessageDetailActivity
                        // then receives it with type 1, the same extras that case 103 builds from
                        // numericId.
                        switch (taskState) {
                            case 1:
                            case 2: {
                                Intent nextIntent = new Intent(context, MessageDetailActivity.class);
                                nextIntent.putExtra("id", Integer.parseInt(memberMessageId));
                                nextIntent.putExtra("type", 1);
                                context.startActivity(nextIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                                break;
                            }
                            case 0: {
                                Intent mainIntent = new Intent(context, MainActivity.class);
                                Intent nextIntent = new Intent(context, MessageDetailActivity.class);
                                nextIntent.putExtra("id", Integer.parseInt(memberMessageId));
                                nextIntent.putExtra("type", 1);
                                PendingIntent intents = PendingIntent.getActivities(context, 0, new Intent[]{mainIntent, nextIntent}, 0);
                                try {
                                    intents.send();
                                } catch (PendingIntent.CanceledException e) {
                                    e.printStackTrace();
                                }
                                break;
                            }
                        }
                        break;
                    }
                    // Comment notifications ignore the app state and always start their screen
                    // alone, so even when the app is not running no MainActivity is placed beneath
                    // it.
                    case 102: {
                        // comment_type 0, including a missing value, opens the post by its text
                        // id. Any other value opens the comment screen by member_message_id.
                        if (commentType == 0) {
                            //动态评论
                            Intent intent1 = new Intent(context, CircleDetailActivity.class);
                            intent1.putExtra("id", id);
                            context.startActivity(intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        } else {
                            //评论
                            String memberMessageId = jsonObject.optString("member_message_id");
                            Intent nextIntent = new Intent(context, CommentMessageActivity.class);
                            // As in case 101, parseInt throws on a missing or non-numeric
                            // member_message_id, and the outer catch ends handling.
                            nextIntent.putExtra("id", Integer.parseInt(memberMessageId));
                            nextIntent.putExtra("type", 2);
                            context.startActivity(nextIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        }
                        break;
                    }
                    // This branch takes its id from the id field as an int, not from
                    // member_message_id, and a missing id passes 0.
                    case 103: {
                        Intent nextIntent = new Intent(context, MessageDetailActivity.class);
                        nextIntent.putExtra("id", numericId);
                        nextIntent.putExtra("type", 1);
                        context.startActivity(nextIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        break;
                    }
                    // The sugar history screen takes no extras. Like cases 102, 103, 109 and 201,
                    // it opens alone whatever the app state.
                    case 105: {
                        Intent intent1 = new Intent(context, SugarHistoryActivity.class);
                        context.startActivity(intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        break;
                    }
                    // Types 107 and 108 share one branch and open the message list without any id.
                    case 107:
                    case 108: {
                        //系统消息
                        switch (taskState) {
                            case 0: {
                                Intent mainIntent = new Intent(context, MainActivity.class);
                                Intent messageIntent = new Intent(context, MessageActivity2.class);
                                PendingIntent intents = PendingIntent.getActivities(context, 0, new Intent[]{mainIntent, messageIntent}, 0);
                                try {
                                    intents.send();
                                } catch (PendingIntent.CanceledException e) {
                                    e.printStackTrace();
                                }
                                break;
                            }
                            case 1:
                            case 2: {
                                Intent messageIntent = new Intent(context, MessageActivity2.class);
                                context.startActivity(messageIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                                break;
                            }
                        }
                        break;
                    }
                    case 201: {
                        //意见反馈
                        Intent intent1 = new Intent(context, FeedBackDetailsActivity.class);
                        // numericId is passed as an int, and a missing or non-numeric id becomes
                        // 0.
                        intent1.putExtra("id", numericId);
                        context.startActivity(intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        break;
                    }
                    case 110: {
                        //系统公告
                        String announcementId = jsonObject.optString("id");
                        switch (taskState) {
                            case 0: {
                                Intent mainIntent = new Intent(context, MainActivity.class);
                                Intent intent1 = new Intent(context, AnnouncementdetailsActivity.class);
                                intent1.putExtra("id", announcementId);
                                PendingIntent intents = PendingIntent.getActivities(context, 0, new Intent[]{mainIntent, intent1}, 0);
                                try {
                                    intents.send();
                                } catch (PendingIntent.CanceledException e) {
                                    e.printStackTrace();
                                }
                                break;
                            }
                            case 1:
                            case 2: {
                                Intent intent1 = new Intent(context, AnnouncementdetailsActivity.class);
                                intent1.putExtra("id", announcementId);
                                context.startActivity(intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                                break;
                            }
                        }
                        break;
                    }
                    // Types 601, 602 and 603 open MainActivity in every state with pos 1. pos2 is
                    // 0, 1 or 2 for 601, 602 or 603 respectively.
                    case 602: {
                        switch (taskState) {
                            case 0:
                            case 1:
                            case 2:
                                Intent mainIntent = new Intent(context, MainActivity.class).putExtra("pos", 1).putExtra("pos2", 1);
                                context.startActivity(mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                                break;
                        }
                        break;
                    }
                    case 603: {
                        switch (taskState) {
                            case 0:
                            case 1:
                            case 2:
                                Intent mainIntent = new Intent(context, MainActivity.class).putExtra("pos", 1).putExtra("pos2", 2);
                                context.startActivity(mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                                break;
                        }
                        break;
                    }
                    case 601: {
                        switch (taskState) {
                            case 0:
                            case 1:
                            case 2:
                                Intent mainIntent = new Intent(context, MainActivity.class).putExtra("pos", 1).putExtra("pos2", 0);
                                context.startActivity(mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                                break;
                        }
                        break;
                    }
                    case 300: {
                        // content, title and url are read once and copied into whichever intent
                        // the app state selects. Missing fields become empty strings.
                        Intent push300 = new Intent(context, Push300ProgressActivity.class);
                        String content = jsonObject.optString("content");
                        String title = jsonObject.optString("title");
                        String url1 = jsonObject.optString("url");
                        switch (taskState) {
                            case 1: {
                                // A push that arrived while the app was in the background was not shown on arrival.
                                if (bundle.getInt("cn.jpush.android.NOTIFICATION_ID") != shownPush300) {
                                    push300.putExtra("content", content);
                                    push300.putExtra("title", title);
                                    push300.putExtra("url", url1);
                                    context.startActivity(push300.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                                }
                                break;
                            }
                            case 0:
                            case 2: {
                                // In states 0 and 2 shownPush300 is not checked, and the screen is
                                // always opened above MainActivity.
                                Intent mainIntent = new Intent(context, MainActivity.class);
                                Intent push3002 = new Intent(context, Push300ProgressActivity.class);
                                push3002.putExtra("content", content);
                                push3002.putExtra("title", title);
                                push3002.putExtra("url", url1);
                                PendingIntent intents = PendingIntent.getActivities(context, 0, new Intent[]{mainIntent, push3002}, 0);
                                try {
                                    intents.send();
                                } catch (PendingIntent.CanceledException e) {
                                    e.printStackTrace();
                                }
                                break;
                            }
                        }
                        break;
                    }
                    case 301: {
                        // Sign-in follows the pattern of the detail types but carries no extras.
                        switch (taskState) {
                            case 0: {
                                Intent mainIntent = new Intent(context, MainActivity.class);
                                Intent signInIntent = new Intent(context, SignInActivity.class);
                                PendingIntent intents = PendingIntent.getActivities(context, 0, new Intent[]{mainIntent, signInIntent}, 0);
                                try {
                                    intents.send();
                                } catch (PendingIntent.CanceledException e) {
                                    e.printStackTrace();
                                }
                                break;
                            }
                            case 1:
                            case 2: {
                                Intent signInIntent = new Intent(context, SignInActivity.class);
                                context.startActivity(signInIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                                break;
                            }
                        }
                        break;
                    }
                    case 106: {
                        //多类型
                        Intent intent1 = new Intent();
                        // optString never yields null, so a missing cate_type becomes an empty
                        // string and the switch falls to default without an exception.
                        String cateType = jsonObject.optString("cate_type");
                        // Only the value circle opens a screen. Any other cate_type opens nothing.
                        switch (cateType) {
                            case "circle":
                                intent1.setClass(context, CircleDetailActivity.class);
                                // The id goes through optInt and back to text, so "id":"12" passes
                                // "12", while a non-numeric id passes "0".
                                intent1.putExtra("id", String.valueOf(numericId));
                                context.startActivity(intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                                break;
                            default:
                        }
                        break;
                    }
                    case 109: {
                        Intent intent1 = new Intent(context, CircleDetailActivity.class);
                        // Type 109 opens the same screen as cate_type circle under type 106, with
                        // the same id conversion.
                        intent1.putExtra("id", String.valueOf(numericId));
                        context.startActivity(intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        break;
                    }
                    case 604: {
                        // coin_id is read as an int and passed as text under the extra id, so a
                        // missing coin_id passes "0".
                        String coinId = String.valueOf(jsonObject.optInt("coin_id"));
                        switch (taskState) {
                            case 0: {
                                Intent mainIntent = new Intent(context, MainActivity.class);
                                Intent intent1 = new Intent(context, OptionalDetailActivity.class);
                                intent1.putExtra("id", coinId);
                                PendingIntent intents = PendingIntent.getActivities(context, 0, new Intent[]{mainIntent, intent1}, 0);
                                try {
                                    intents.send();
                                } catch (PendingIntent.CanceledException e) {
                                    e.printStackTrace();
                                }
                                break;
                            }
                            case 1:
                            case 2: {
                                Intent intent1 = new Intent(context, OptionalDetailActivity.class);
                                intent1.putExtra("id", coinId);
                                context.startActivity(intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                                break;
                            }
                        }
                        break;
                    }
                    case 605: {
                        // Unlike type 604, this value travels under the extra pair_id, so
                        // OptionalDetailActivity receives either id or pair_id depending on the
                        // type.
                        String pairId = String.valueOf(jsonObject.optInt("pair_id"));
                        switch (taskState) {
                            case 0: {
                                Intent mainIntent = new Intent(context, MainActivity.class);
                                Intent intent1 = new Intent(context, OptionalDetailActivity.class);
                                intent1.putExtra("pair_id", pairId);
                                PendingIntent intents = PendingIntent.getActivities(context, 0, new Intent[]{mainIntent, intent1}, 0);
                                try {
                                    intents.send();
                                } catch (PendingIntent.CanceledException e) {
                                    e.printStackTrace();
                                }
                                break;
                            }
                            case 1:
                            case 2: {
                                Intent intent1 = new Intent(context, OptionalDetailActivity.class);
                                intent1.putExtra("pair_id", pairId);
                                context.startActivity(intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                                break;
                            }
                        }
                        break;
                    }
                    default: {
                        break;
                    }
                }
            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
                Logger.debug("JIGUANG-Example", "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));
                JSONObject jsonObject = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
            } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                // A missing CONNECTION_CHANGE extra reads as false.
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                Logger.verbose("JIGUANG-Example", "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
            } else {
                // Any other action is only logged.
                Logger.debug("JIGUANG-Example", "[MyReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e) {
            // Any exception from the branches above, including JSON parse errors and
            // NumberFormatException from parseInt, is logged here and the receiver returns
            // normally.
            Log.e("JIGUANG-Example", "[MyReceiver] onReceive failed", e);
        }

    }


    // 打印所有的 intent extra 数据
    private static String extrasToString(Bundle bundle) {
        // Builds one line per bundle key for logging. NOTIFICATION_ID and CONNECTION_CHANGE are
        // read with typed getters, EXTRA is expanded into one line per JSON member, and any other
        // key uses its value's string form.
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                // An EXTRA that StringUtils.isEmpty reports as empty adds no line, only an info
                // log, and the loop moves on to the next key.
                if (StringUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    Logger.info("JIGUANG-Example", "This message has no Extra data");
                    continue;
                }

                try {
                    // Example: EXTRA {"type":1,"id":"5"} adds two lines, one reading
                    // key:cn.jpush.android.EXTRA, value: [type - 1] and one with id - 5.
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    // Invalid JSON in EXTRA is logged and skipped. Lines already added, and lines
                    // for keys that follow, are kept.
                    Logger.error("JIGUANG-Example", "Get message extra JSON error!");
                }

            } else {
                // bundle.get returns a value of any type, and string concatenation prints its text
                // form, or null.
                sb.append("\nkey:" + key + ", value:" + bundle.get(key));
            }
        }
        return sb.toString();
    }


    //send msg to MainActivity
    private void sendForegroundMessage(Context mContext, Bundle bundle) {
        // Messages are relayed only while MainActivity.isForeground is true. Otherwise the method
        // returns without sending anything.
        if (MainActivity.isForeground) {
            String message = bundle.getString("cn.jpush.android.MESSAGE");
            String extras = bundle.getString("cn.jpush.android.EXTRA");
            Intent msgIntent = new Intent("com.alteren.blockchain.MESSAGE_RECEIVED_ACTION");
            msgIntent.putExtra("message", message);
            // extras is attached only when ExtrasUtils.isEmpty reports it non-empty and it parses
            // as a JSON object with at least one member. "{}" or invalid JSON leaves it out, and
            // the message is still sent.
            if (!ExtrasUtils.isEmpty(extras)) {
                try {
                    JSONObject extraJson = new JSONObject(extras);
                    if (extraJson.length() > 0) {
                        msgIntent.putExtra("extras", extras);
                    }
                } catch (JSONException e) {

                }

            }
            // LocalBroadcastManager delivers only to receivers registered in this process.
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(msgIntent);
        }
    }

    /**
     * 判断app进程的状态：
     * 0：未开启
     * 1：在前台
     * 2：在后台
     */
    public static int getPackageTaskState(Context context, String packageName) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // The result rests on the task list ActivityManager reports, which the platform orders
        // with the most recent task first. At most 20 tasks are requested.
        List<ActivityManager.RunningTaskInfo> list = manager.getRunningTasks(20);

        // No task of this app is running.
        if (list.isEmpty()) {
            // An empty task list is treated as not running.
            return 0;
        }
        ActivityManager.RunningTaskInfo info = list.get(0);
        // If the most recent task's top activity belongs to the package, the app is in front.
        if (info.topActivity.getPackageName().equals(packageName)) {
            return 1;
        }
        // Otherwise any listed task topped by the package means the app runs in background.
        // Example: tasks [launcher, app] give 2, [app, launcher] give 1, and [launcher] gives 0.
        for (ActivityManager.RunningTaskInfo info1 : list) {
            if (info1.topActivity.getPackageName().equals(packageName)) {
                return 2;
            }
        }
        // Only each task's top activity is compared. A task of this package covered by another
        // package's activity therefore also counts as not running.
        return 0;

    }


}
