/*
 * Cancel-button handler for as: calls b() first, then reports the ret_code 1006 user-cancel result
 * to the order through g_3.
 */
package com.zenbevio.secure.c;

import android.view.View;

class au implements View.OnClickListener {
    
	final as a;
    
    au(as smsdialogwithcancel) {
        super();
        this.a=smsdialogwithcancel;
    }
    
    @Override
    public void onClick(final View v){
        a.b();
        a.g_3.a(new com.zenbevio.secure.e.f("{'ret_code':'1006','ret_msg':'用户中途取消支付操作'}"));
    }
}
