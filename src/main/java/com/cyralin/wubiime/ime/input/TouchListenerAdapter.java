package com.cyralin.wubiime.ime.input;

import android.view.View;

import com.cyralin.framework.widget.ViewActionListener;

 /**
  * Every action on the watched view, indexed or not, ends in the same hideKeyPopup call.
  */
 class TouchListenerAdapter extends ViewActionListener {

    TouchListenerAdapter(HandwritingSession controller) {
        super();
        this.controller = controller;
    }

    @Override
    protected void onAction(View view)
    {
        controller.hideKeyPopup();
    }

    @Override
    protected void onIndexedAction(View view, int i)
    {
        controller.hideKeyPopup();
    }

     final HandwritingSession controller;
}
