/*
 * Marker interface with no members, which DateItemData implements.
 */
package cc.evdedor.c1.album

interface ItemData
