package cc.evdedor.c1.device;

/**
 * Compares dotted firmware versions number by number, e.g. "1.2.10" > "1.2.9".
 */
public class DeviceVersionHelper {

    /**
     * Below 0 when current is older than latest, 0 when equal, above 0 when newer.
     */
    public static int compareVersion(String current, String latest) {
        String[] a = current == null ? new String[0] : current.trim().split("\\.");
        String[] b = latest == null ? new String[0] : latest.trim().split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int result = Long.compare(part(a, i), part(b, i));
            if (result != 0) return result;
        }
        return 0;
    }

    private static long part(String[] parts, int index) {
        if (index >= parts.length) return 0;
        String digits = parts[index].replaceAll("\\D", "");
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }
}
