package cc.evdedor.c1.deviceNew.diagnose;

/**
 * A check's outcome: what was found (data), whether it is fine, and the answer as received.
 */
public class DiagnoseItemResponse {
    public String data;
    public boolean success;
    public String originalData;
}
