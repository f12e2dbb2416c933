// Stand-in for Matisse's Picasso thumbnail engine (this library is not served): the platform
// picker draws its own thumbnails.
package com.zhihu.matisse.engine.impl;

public class PicassoEngine {
}
