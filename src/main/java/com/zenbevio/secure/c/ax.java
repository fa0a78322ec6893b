/*
 * Cancel listener for the as dialog: when the dialog is cancelled, for example by the back key, it
 * reports the same ret_code 1006 result as au but does not call b().
 */
package com.zenbevio.secure.c;

import android.content.DialogInterface;

class ax implements DialogInterface.OnCancelListener {
	
	final as a;
    
    ax(as smsdialogwithcancel) {
        super();
        this.a = smsdialogwithcancel;
    }
    
    @Override
    public void onCancel(final DialogInterface dialogInterface){
        this.a.g_3.a(new com.zenbevio.secure.e.f("{'ret_code':'1006','ret_msg':'用户中途取消支付操作'}"));
    }
}
