/*
 * Shows short toasts through one static Toast.
 */
package com.evtaza.util;

import android.content.Context;
import android.widget.Toast;

import java.text.DecimalFormat;

public class ToastUtil {
	
    private static Toast toast;
    
    static DecimalFormat priceFormat = new DecimalFormat(".00");
    
    public static void show(Context pContext, CharSequence pContent) {
        // The first call creates the toast; later calls only swap its text and show it again.
        if (toast == null) {
            toast = Toast.makeText(pContext, pContent, Toast.LENGTH_SHORT);
        } else {
            toast.setText(pContent);
        }
        toast.show();
    }
}
