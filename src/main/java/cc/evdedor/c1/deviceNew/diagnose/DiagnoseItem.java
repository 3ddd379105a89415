package cc.evdedor.c1.deviceNew.diagnose;

/**
 * One check the camera can run, by name.
 */
public class DiagnoseItem {
    public String name;

    public DiagnoseItem(String name) {
        this.name = name;
    }
}
