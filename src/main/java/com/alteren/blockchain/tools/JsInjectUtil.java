package com.alteren.blockchain.tools;

/**
 * The script run in a video page after it has loaded: the page's full-screen requests (the
 * video's own button) go to the app's "onClick" bridge, whose fullscreen() toggles the app's
 * full-screen layout, instead of the page's HTML5 full screen.
 */
public class JsInjectUtil {

    public static String buildScript(String url) {
        String page = url == null ? "" : url.replace("\\", "\\\\").replace("'", "\\'");
        return "javascript:(function(){"
                + "if(window.__appFullscreenHooked==='" + page + "'){return;}"
                + "window.__appFullscreenHooked='" + page + "';"
                + "var toggle=function(){if(window.onClick){window.onClick.fullscreen();}};"
                + "var videos=document.getElementsByTagName('video');"
                + "for(var i=0;i<videos.length;i++){"
                + "videos[i].webkitEnterFullscreen=toggle;"
                + "videos[i].requestFullscreen=toggle;"
                + "videos[i].webkitRequestFullscreen=toggle;}"
                + "})()";
    }
}
