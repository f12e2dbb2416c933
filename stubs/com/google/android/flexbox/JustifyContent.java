// Stand-in for Flexbox's justify values (the support-library era Flexbox is not served).
package com.google.android.flexbox;

public interface JustifyContent {
    int FLEX_START = 0;
}
