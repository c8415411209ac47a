// Stand-in for the ads SDK's AdSize (no ad service is rebuilt here): it carries a banner's size in dp.
package com.google.android.gms.ads;

public class AdSize {

	public static final AdSize BANNER = new AdSize(320, 50);

	final int width, height;

	AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
