// Stand-in for the JPush Android client's cn.jpush.android.api.JPushMessage (SDK not served):
// the result of a tag/alias/mobile-number operation, handed to JPushMessageReceiver's callbacks.
// The app only passes it on, so it carries nothing here.
package cn.jpush.android.api;

public class JPushMessage {
}
