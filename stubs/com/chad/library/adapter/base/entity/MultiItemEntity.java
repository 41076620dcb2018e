/*
 * Replacement for MultiItemEntity of the RecyclerView adapter library com.chad.library (not served
 * by a registry): an item that tells its row type.
 */
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
