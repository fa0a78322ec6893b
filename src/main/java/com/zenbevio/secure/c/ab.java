/*
 * Shows a payment dialog that asks for an SMS code for one card. a() builds the view once, binds a
 * countdown and shows the dialog, and a default card is picked from the order's card list to fill
 * the label. h() requests a code and starts the countdown, and g() submits the entered code, both
 * through background tasks. d() picks again when the current card is no longer in the list.
 */
package com.zenbevio.secure.c;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.zenbevio.secure.widget.InputSmsEditText;
import com.zenbevio.secure.widget.SendSmsTimeCount;

import java.util.List;
import java.util.Locale;

public class ab
{
  Context b = null;
  com.zenbevio.secure.e.a_2 k;
  private TextView d;
  private TextView e;
  private k c = null;
  private View g_3;
  InputSmsEditText h;
  Button i;
  TextView f;
  e m = null;
  j n = new ac(this);
  
  SendSmsTimeCount l;
  
  SendSmsTimeCount.OnTimeTick a = new ad(this);
  com.zenbevio.secure.e.d j;

  public ab(Context context, com.zenbevio.secure.e.d orderInfo)
  {
    this.b = context;
    this.j = orderInfo;
  }

  final void a(com.zenbevio.secure.e.a_2 cardInfo)
  {
    this.k = cardInfo;

    String type = com.zenbevio.secure.d.ai.k;
    // Uses label ai.j when the card's c field is "1", and ai.k otherwise.
    if (this.k.c.equals("1"))
    {
      type = com.zenbevio.secure.d.ai.j;
    }

    String acctFinance = this.k.a;
    // Shows only the last four characters, so "6222021234" becomes "1234"; shorter values are used
    // whole.
    if (acctFinance.length() >= 4)
    {
      acctFinance = acctFinance.substring(acctFinance.length() - 4);
    }

    String smsText = String.format(Locale.getDefault(), com.zenbevio.secure.d.ai.n, new Object[] { this.k.b, type, acctFinance });

    this.e.setText(smsText);
  }

  private void e()
  {
    this.c = new k(this.b);

    View view = new com.zenbevio.secure.d.v(this.b);

    this.d = ((TextView)view.findViewById(com.zenbevio.secure.d.ah.al));
    this.g_3 = view.findViewById(com.zenbevio.secure.d.ah.j);
    this.e = ((TextView)view.findViewById(com.zenbevio.secure.d.ah.k));
    this.h = ((InputSmsEditText)view.findViewById(com.zenbevio.secure.d.ah.x));
    this.i = ((Button)view.findViewById(com.zenbevio.secure.d.ah.z));
    this.f = ((TextView)view.findViewById(com.zenbevio.secure.d.ah.J));

    // The price is wrapped in a coloured font tag, and the text goes through Html.fromHtml so that
    // the colour renders.
    String goodsInfo = String.format(Locale.getDefault(), com.zenbevio.secure.f.g.e(this.b, "ll_googds_info"), new Object[] { "<font color='#fe5000'>¥" + this.j.d().k + "</font>", this.j.d().i });
    this.d.setText(Html.fromHtml(goodsInfo));

    // A default card is chosen only when the order carries card data.
    if (this.j.b() != null)
    {
      f();
    }

    this.c.a(new ae(this), com.zenbevio.secure.d.ai.C, new com.zenbevio.secure.d.j(this.b));

    this.g_3.setOnClickListener(new af(this));

    this.i.setOnClickListener(new ag(this));

    this.c.a();
    this.c.a(com.zenbevio.secure.f.g.e(this.b, "ll_title"));
    this.c.a(com.zenbevio.secure.f.g.c(this.b, "ll_dialog_logo"));
    this.c.a(com.zenbevio.secure.f.g.c(this.b, 300114), new ah(this));

    this.c.a(view);
    this.c.setOnCancelListener(new ai(this));
  }

  private void f()
  {
    com.zenbevio.secure.e.a_2 selectedCard = null;com.zenbevio.secure.e.a_2 hsbcCard = null;

    List cards = this.j.b().b;
    // Walks the list from the end, skipping cards rejected by either o.a check. The first card
    // with m equal to "0" wins; otherwise the last one seen wins, which is the lowest-index
    // eligible card. For [A, B(m=0), C], B is chosen; for [A, C] with no "0", the pass ends at A.
    for (int i = cards.size() - 1; i >= 0; i--)
    {
      com.zenbevio.secure.e.a_2 card = (com.zenbevio.secure.e.a_2)cards.get(i);
      if ((com.zenbevio.secure.f.o.a(card)) || (com.zenbevio.secure.f.o.a(this.j.b(), card)))
      {
        continue;
      }

      if (card.m.equals("0")) {
        selectedCard = card;
        break;
      }

      hsbcCard = card;
    }
    if (selectedCard != null)
      a(selectedCard);
    else if (hsbcCard != null)
      a(hsbcCard);
  }

  final void g()
  {
    com.zenbevio.secure.e.a_2 card = this.k;

    String sms = this.h.getText().toString().trim();
    if (TextUtils.isEmpty(sms))
    {
      // Empty input only shows a toast; no request is sent.
      Toast.makeText(this.b, com.zenbevio.secure.d.ai.P, 0).show();
    }
    else
      new aj(this, this.b, this.j, card, com.zenbevio.secure.d.ai.ag).execute(new String[] { this.j.b().t, "", sms });
  }

  final void h()
  {
    com.zenbevio.secure.e.a_2 card = this.k;

    String mobileNo = com.zenbevio.secure.f.g.b(card.g);

    this.h.updateSmsInfo(com.zenbevio.secure.f.g.c(card.a), this.j.d().k);

    // Sends the request with an empty code in the third slot, then starts the countdown. l is set
    // in a(), so a() must have run first.
    new ak(this, this.b, this.j, card, 0, mobileNo).execute(new String[] { this.j.b().t, "", "" });

    this.l.start();
  }

  public void a()
  {
    if (this.c == null)
    {
      e();
    }

    // The countdown is fetched and rebound on every show, while the dialog view is built only
    // once.
    this.l = SendSmsTimeCount.getTimeCount(1);
    this.l.setTimeTickListener(this.a);

    this.c.show();
  }

  public void b()
  {
    com.zenbevio.secure.f.g.a(this.c);
    com.zenbevio.secure.f.g.a(this.m);
  }

  public boolean c()
  {
    if (this.c != null)
    {
      return this.c.isShowing();
    }

    // Returns false when the dialog has never been built.
    return false;
  }

  public void d()
  {
    if ((this.k != null) && (this.j.b() != null))
    {
      com.zenbevio.secure.e.a_2 selectedCard = null;

      List cards = this.j.b().b;
      for (int i = 0; i < cards.size(); i++)
      {
        // Looks for a card in the current list with the same f as the selected card.
        if (!((com.zenbevio.secure.e.a_2)cards.get(i)).f.equals(this.k.f))
        {
          continue;
        }

        selectedCard = (com.zenbevio.secure.e.a_2)cards.get(i);
      }

      if ((selectedCard == null) && 
        (!cards.isEmpty()))
      {
        // If the selected card is gone and cards remain, a new default is picked.
        f();
      }
    }
  }
}
