package cc.evdedor.c2.business.storage

/**
 * The camera's SD card in bytes; a total of 0 means no card.
 */
data class StorageInfo(val totalSize: Long, val freeSize: Long)
