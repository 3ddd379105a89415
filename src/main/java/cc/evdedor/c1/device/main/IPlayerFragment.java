package cc.evdedor.c1.device.main;

/**
 * Declares one back-press hook for player fragments that returns a boolean.
 */
public interface IPlayerFragment {
    boolean onBackPressed();
}
