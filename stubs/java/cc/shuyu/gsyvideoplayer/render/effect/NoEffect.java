// Stand-in for the app's modified video player library: a picture effect (kept, not drawn).
package cc.shuyu.gsyvideoplayer.render.effect;

public class NoEffect {
}
