// Stand-in for ijkplayer's tv.danmaku.ijk.media.player.IMediaPlayer (library not served): a
// player, with the prepared callback the app listens to.
package tv.danmaku.ijk.media.player;

public interface IMediaPlayer {
    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }
}
