/*
 * Response payload of a report upload, holding the request id the cloud returns.
 */
package cc.evdedor.c1.deviceNew.diagnose;

public class DiagnoseUploadResp {
    public String request_id;
}
