package com.cyralin.wubiime.ime.input;

import android.view.View;

import com.cyralin.framework.widget.ViewActionListener;

 /**
  * Every action on the watched view, indexed or not, ends in the same handleDelete call.
  */
 class TouchListenerAdapter extends ViewActionListener {

    TouchListenerAdapter(HandwritingSession controller) {
        super();
        this.controller = controller;
    }

    @Override
    protected void onAction(View view)
    {
        controller.handleDelete();
    }

    @Override
    protected void onIndexedAction(View view, int i)
    {
        controller.handleDelete();
    }

     final HandwritingSession controller;
}
