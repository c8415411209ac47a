// Stand-in for the ads SDK's AdView (no ad service is rebuilt here): it loads no ad and only
// takes its AdSize's place on screen, as a banner does.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

	private AdSize adSize;

	public AdView(Context context) {
		super(context);
	}

	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
	}

	/**
	 * The unit ID is ignored here, unlike the SDK, which keeps it.
	 */
	public void setAdUnitId(String adUnitId) {
	}

	public void loadAd(AdRequest request) {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension((int) (adSize.width * density),
				(int) (adSize.height * density));
	}
}
