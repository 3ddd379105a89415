/*
 * Pairs, in final fields, a check with the camera's response to it. The view model builds one per
 * answered check, and the adapters read both halves.
 */
package cc.evdedor.c1.deviceNew.diagnose;

public class DiagnoseResult {
    private final DiagnoseItem diagnoseItem;
    private final DiagnoseItemResponse response;

    public DiagnoseResult(DiagnoseItem diagnoseItem, DiagnoseItemResponse response) {
        this.diagnoseItem = diagnoseItem;
        this.response = response;
    }

    public DiagnoseItem getDiagnoseItem() {
        return diagnoseItem;
    }

    public DiagnoseItemResponse getResponse() {
        return response;
    }
}
