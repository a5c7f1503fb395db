/*
 * Callback that receives the bound position of a tapped row.
 */
package com.solrenor.adapters;

public interface WrapperAdapterOnItemClickListener {
    void onItemClick(int position);
}
