// Stand-in for the app's modified video player library: the surface a video is drawn on (nothing
// is decoded here; it keeps the effect asked for).
package cc.shuyu.gsyvideoplayer.render;

public class GSYRenderView {
    private Object effectFilter;

    public void setEffectFilter(Object effectFilter) {
        this.effectFilter = effectFilter;
    }

    public Object getEffectFilter() {
        return effectFilter;
    }
}
