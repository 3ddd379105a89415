/*
 * Mutable download row for one recording, matched by url. It holds a progress fraction from 0 to
 * 1, a speed text and the status code that the adapter maps to its views.
 */
package cc.evdedor.c1.deviceNew.main;

public class RecordScreen {
    public String url;
    public double progressPre;
    public String speed;

    /**
     * 状态涵义：
     *
     * 0 等待下载
     * 1 正在下载
     * 2 下载完成
     * 3 下载失败
     * 4 停止下载
     */
    public int status = 0;

    public RecordScreen(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "RecordScreen{" +
                "url='" + url + '\'' +
                ", progressPre=" + progressPre +
                ", speed='" + speed + '\'' +
                ", status=" + status +
                '}';
    }
}
