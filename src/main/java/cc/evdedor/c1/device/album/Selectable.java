package cc.evdedor.c1.device.album;

/**
 * Declares a single query reporting whether selection mode is active.
 */
interface Selectable {
    boolean isSelectionMode();
}
