/*
 * Response shape of the camera's check list: the DiagnoseItem entries it can run, each run by its
 * name.
 */
package cc.evdedor.c1.deviceNew.diagnose;

import java.util.List;

public class DiagnoseListResponse {
    public List<DiagnoseItem> data;
}
