/*
 * A callback fired when a paged list needs its next page.
 */
package com.garlelio.freemobilerecharge.adapter;

public interface OnLoadMoreListener {

    void onLoadMore();
}
