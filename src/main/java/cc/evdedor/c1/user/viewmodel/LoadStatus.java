package cc.evdedor.c1.user.viewmodel;

/**
 * A request's progress: status 1 loading, 2 done, 3 failed (statusMsg says why).
 */
public class LoadStatus {
    public int status;
    public String statusMsg;

    public LoadStatus(int status, String statusMsg) {
        this.status = status;
        this.statusMsg = statusMsg;
    }
}
