/*
 * Done button handler: it saves the repeat count, sets RESULT_OK for the caller and finishes the
 * screen. Saving comes first, so the value is stored before the screen closes.
 */
package com.belrevex.truecallerplussmstalker;

import android.app.Activity;
import android.view.View;

class SpeechRepeatDoneClickListener implements View.OnClickListener {

    private final SpeechRepeat speechRepeat;

    SpeechRepeatDoneClickListener(SpeechRepeat pSpeechRepeat) {
        speechRepeat = pSpeechRepeat;
    }

    @Override
    public void onClick(final View view) {
        speechRepeat.saveRepeatTimes();
        speechRepeat.setResult(Activity.RESULT_OK);
        speechRepeat.finish();
    }

}
