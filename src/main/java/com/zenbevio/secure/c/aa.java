/*
 * Callback for a payment request that keeps the outer t and a request token. A payment result goes
 * to c.a, returned data goes back to t with t's g_3 and the token, and the other two callbacks do
 * nothing.
 */
package com.zenbevio.secure.c;

import android.content.Context;

class aa extends com.zenbevio.secure.g.a_2 {
    
	final t a;
    
    private final String f;
    
    aa(t outer, Context context, com.zenbevio.secure.e.d orderInfo, com.zenbevio.secure.e.a_2 cardInfo, String message, String requestToken) {
        super(context, orderInfo, cardInfo, message);
        this.a = outer;
        this.f = requestToken;
    }
    
    @Override
    public void a(com.zenbevio.secure.e.f payResp){
        c.a(payResp);
    }
    
    @Override
    public void a(com.zenbevio.secure.e.f payResp, String text){}
    
    @Override
    public void a(String data){
        t.access$10200(this.a, this.a.g_3, data, this.f);
    }
    
    @Override
    public void a() {}
}
