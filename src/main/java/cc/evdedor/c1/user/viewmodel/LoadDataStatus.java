/*
 * Two load states: loading, and unloading once it ends.
 */
package cc.evdedor.c1.user.viewmodel;

public enum LoadDataStatus {
    loading, unloading
}
