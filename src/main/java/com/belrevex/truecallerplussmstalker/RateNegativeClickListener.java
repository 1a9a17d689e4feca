/*
 * On the rate dialog's no button, asks the chooser screen to show an ad; the refusal is not
 * stored.
 */
package com.belrevex.truecallerplussmstalker;

import android.content.DialogInterface;

class RateNegativeClickListener implements DialogInterface.OnClickListener {

	final RateDialogRunnable rateDialog;

	RateNegativeClickListener(RateDialogRunnable rateDialog) {
		this.rateDialog = rateDialog;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		rateDialog.apps.showAd();
	}

}
