/*
 * Callback that receives the position of an item the user clicked.
 */
package com.DalreTo.apps;

public interface ItemClickListener {
    void onItemClick(int position);
}
