/*
 * Stand-in for ExoPlayer 2.7's ExtractorsFactory (ExoPlayer is not served here). Only a type here:
 * nothing is extracted.
 */
package com.google.android.exoplayer2.extractor;

public interface ExtractorsFactory {
}
