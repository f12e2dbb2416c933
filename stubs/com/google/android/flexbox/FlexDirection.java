// Stand-in for Flexbox's direction values (the support-library era Flexbox is not served).
package com.google.android.flexbox;

public interface FlexDirection {
    int ROW = 0;
}
