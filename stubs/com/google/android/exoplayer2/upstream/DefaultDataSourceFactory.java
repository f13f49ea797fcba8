/*
 * Stand-in for ExoPlayer 2.7's DefaultDataSourceFactory (ExoPlayer is not served here). No data is
 * read, so the arguments are not used.
 */
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public final class DefaultDataSourceFactory implements DataSource.Factory {

    public DefaultDataSourceFactory(Context context, String userAgent, TransferListener<? super DataSource> listener) {
    }
}
