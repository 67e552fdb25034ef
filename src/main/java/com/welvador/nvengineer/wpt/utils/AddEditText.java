/*
 * An EditText that reports each key event to an optional listener before the input method sees it.
 */
package com.welvador.nvengineer.wpt.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class AddEditText extends EditText {
   public KeyPreImeListener keyPreImeListener;

    public AddEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setKeyPreImeListener(final KeyPreImeListener listener) {
        this.keyPreImeListener = listener;
    }


    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
         if(keyPreImeListener!=null){
            keyPreImeListener.onKeyPreIme2(keyCode,event);
        }
        // Returning false leaves the event unconsumed, so the input method and default handling
        // still get it after the listener.
        return false;
    }

    public interface KeyPreImeListener{
        void onKeyPreIme2(int keyCode, KeyEvent event);
    }
}
