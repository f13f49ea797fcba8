/*
 * Stand-in for ExoPlayer 2.7's DefaultExtractorsFactory (ExoPlayer is not served here). Nothing is
 * extracted, so it holds nothing.
 */
package com.google.android.exoplayer2.extractor;

public final class DefaultExtractorsFactory implements ExtractorsFactory {

    public DefaultExtractorsFactory() {
    }
}
