/*
 * List item holding a date string, one implementation of ItemData.
 */
package cc.evdedor.c1.album

class DateItemData(val date: String) : ItemData
