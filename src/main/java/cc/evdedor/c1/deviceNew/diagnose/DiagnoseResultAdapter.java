package cc.evdedor.c1.deviceNew.diagnose;

import android.content.Context;

/**
 * All the results of the last check-up.
 */
public class DiagnoseResultAdapter extends DeviceDiagnoseAdapter {

    public DiagnoseResultAdapter(Context context) {
    }
}
