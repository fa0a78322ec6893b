/*
 * Shows the logged-in user's QR code. onCreate reads the passport ID and phone number, then
 * UserVerifyInfoQueryTask asks the server for the user's verification record. When that record has
 * a non-empty idnumber, the real name, phone number and realidnumber are joined with commas and
 * encoded by the static createImage into a 400 by 400 bitmap shown in iv_erweima. createImage can
 * overlay a centred logo, which getScaleLogo scales to at most one fifth of each side, and
 * logoBitmap is passed as that logo. createQRImage makes a plain 400 by 400 code from a string
 * without a logo.
 */
package com.solvivo.zf.activity;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.entity.QueryResult2;
import com.solvivo.zf.entity.RealNameIdentifyResultEntity;
import com.solvivo.zf.net.Apn;
import com.solvivo.zf.net.HttpApi;
import com.solvivo.zf.utils.DESUtil;
import com.solvivo.zf.utils.JsonUtils;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.TimeConversionUtils;
import com.solvivo.zf.utils.Utils;
import com.solvivo.zf.utils.UtilsLog;
import com.solvivo.zf.utils.analytics.Analytics;
import com.solvivo.zfb.login.LoginManager;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

public class ErWeiMaActivity extends BaseActivity {
	private ImageView iv_erweima;//中间二维码位置
	private Bitmap logoBitmap;
	private String userID;
	private String  phoneNumber;
	private String message;
	private String realName;
	private String IDNumber;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_er_wei_ma,1);
		setHeaderBar("", "我的二维码", "");
		iv_erweima=(ImageView)findViewById(R.id.erweima);
		
		userID=LoginManager.getPassportID();
		phoneNumber=mApp.getUserInfo().phone;
		UtilsLog.i("TAG", "二维码界面：" + userID+phoneNumber);
		// The query runs off the main thread, and the bitmap is set later from onPostExecute.
		new UserVerifyInfoQueryTask().execute();
		Analytics.showPageView("租房帮-" + Apn.version+ "-A-我的二维码页");
	}
	/**
	 * 根据传入的内容生成二维码并显示
	 *
	 */
	
	public void createQRImage(String url)
    {
        try
        {
            //判断URL合法性
            if (url == null || "".equals(url) || url.length() < 1)
            {
                return;
            }

            Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
            // The UTF-8 hint lets the encoder accept non-ASCII characters in the content.
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            //图像数据转换，使用了矩阵转换
            BitMatrix bitMatrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE,400, 400, hints);
            int[] pixels = new int[400 * 400];
            //下面这里按照二维码的算法，逐个生成二维码的图片，
            //两个for循环是图片横列扫描的结果
            for (int y = 0; y < 400; y++)
            {
                for (int x = 0; x < 400; x++)
                {
                    if (bitMatrix.get(x, y))
                    {
                        // Pixels are stored row by row at y * 400 + x, so x 3 and y 2 land at
                        // index 803. Set modules are opaque black and all others opaque white.
                        pixels[y * 400 + x] = 0xff000000;
                    }
                    else
                    {
                        pixels[y * 400 + x] = 0xffffffff;
                    }
                }
            }
            //生成二维码图片的格式，使用ARGB_8888
            Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, 400, 0, 0, 400, 400);
            //显示到一个ImageView上面
            iv_erweima.setImageBitmap(bitmap);
            
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
	/**
	 * 二维码图片加中间logo的列子
	 */
	
    public static Bitmap createImage(String text, int w, int h, Bitmap logo) {
        Bitmap bitmap = null;
        try {

            Bitmap logo2 = getScaleLogo(logo, w, h);
            int offsetX = 0;
            int offsetY = 0;
            if (logo2 != null) {
                // This centres the logo: with w 400 and an 80-wide logo, offsetX is 160, so the
                // logo covers x 160 to 239.
                offsetX = (w - logo2.getWidth()) / 2;
                offsetY = (h - logo2.getHeight()) / 2;
            }

            Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
            BitMatrix matrix = new QRCodeWriter().encode(text,
                    BarcodeFormat.QR_CODE, w, h, hst);

            int[] pixels = new int[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    // If either offset is zero (no logo, or a logo as wide or tall as the image),
                    // every pixel comes from the matrix, and the short-circuit means logo2 is
                    // never touched when it is null. Otherwise only pixels outside the logo
                    // rectangle do.
                    if (offsetX == 0 || offsetY == 0 || x < offsetX
                            || x >= offsetX + logo2.getWidth() || y < offsetY
                            || y >= offsetY + logo2.getHeight()) {
                        if (matrix.get(x, y)) {
                            pixels[y * w + x] = 0xff000000;
                        } else {
                            pixels[y * w + x] = 0xffffffff;
                        }
                    } else {
                        int color = logo2.getPixel(x - offsetX, y - offsetY);
                        // Only fully transparent logo pixels (exactly 0x00000000) let the QR
                        // module show through; any other value, including a partly transparent
                        // one, is copied unchanged.
                        if (color == 0x00000000) {
                            if (matrix.get(x, y)) {
                                color = 0xff000000;
                            } else {
                                color = 0xffffffff;
                            }
                        }
                        pixels[y * w + x] = color;
                    }
                }
            }

            // ARGB_8888 keeps the logo's colours and alpha exactly as they are in pixels.
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, w, 0, 0, w, h);

        } catch (WriterException e) {
            e.printStackTrace();
        }
        return bitmap;
    }
    private class UserVerifyInfoQueryTask extends
    AsyncTask<Void, Void, QueryResult2<RealNameIdentifyResultEntity>> 
    {
    	Dialog dialog;
    	@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is created here and dismissed at the start of onPostExecute.
			dialog = Utils.showProcessDialog(mContext, "加载中...");
		}
    	@Override
    	protected QueryResult2<RealNameIdentifyResultEntity> doInBackground(Void... params) {
    		HashMap<String, String> map = new HashMap<String,String>();
    		
    		// These fields are turned into JSON and passed through DESUtil.encodeDES to form the
    		// single "param" value, which is sent with returntype and messagename.
    		map.put("AccreditID", "YOUR_ACCREDIT_ID");
    		map.put("PassportID", LoginManager.getPassportID());
    		map.put("CallTime", TimeConversionUtils.getStringDateFor3Decimal());
    		HashMap<String, String> mmap = new HashMap<String,String>();
			UtilsLog.i("TAG", "二维码界面：认证信息查询");
			try {
				mmap.put("param",DESUtil.encodeDES(JsonUtils.getJsonStr(map)));
				mmap.put("returntype", "2");
				mmap.put("messagename", "UserVerifyInfoQuery_V1");
			}catch(Exception e){
				e.printStackTrace();
			}
    		QueryResult2<RealNameIdentifyResultEntity>detail = null;
    		try {
    			detail= HttpApi.getQueryResult2ByPullXml(mmap, "item", RealNameIdentifyResultEntity.class);
			} catch (Exception e) {
				e.printStackTrace();
			}	
    		return detail;
    	}
 
    	@Override
    	protected void onPostExecute(QueryResult2<RealNameIdentifyResultEntity> result) {
    		try{
    		dialog.dismiss();
    		// A null result and an empty list both show the same network-failure toast.
    		if (result==null||result.getList().size()==0) {
				toast("抱歉，网络连接失败，请重试!");
				return;
			} 
    			UtilsLog.i("TAG", "result="+result.toString());
	    			List<RealNameIdentifyResultEntity>rea=result.getList();
	    			UtilsLog.i("TAG", "rea="+rea.toString());
	    			// Only the first record in the list is used.
	    			RealNameIdentifyResultEntity bean=rea.get(0);
	    			UtilsLog.i("TAG", "bean="+bean.toString());
	    		// The code is drawn only when idnumber is non-empty, while the encoded text uses
	    		// realidnumber.
	    		if(!StringUtils.isNullOrEmpty(bean.idnumber)){
    			realName=bean.realname;
    			IDNumber=bean.realidnumber;
    			message=realName+","+phoneNumber+","+IDNumber;
    			UtilsLog.i("TAG", "二维码界面："+"message="+message);
    			iv_erweima.setImageBitmap(
    	    			ErWeiMaActivity.createImage(
    	    					message,400, 400, logoBitmap));
    			}
	    		// With an empty idnumber the name and number are still stored, but no image is
	    		// drawn.
	    		if(StringUtils.isNullOrEmpty(bean.idnumber)){
	    			realName=bean.realname;
	    			IDNumber=bean.realidnumber;
	    		}
	    	}catch(Exception e){
	    			e.printStackTrace();
	    	}
    		}
    }
    private static Bitmap getScaleLogo(Bitmap logo, int w, int h) {
        if (logo == null)
            return null;
        Matrix matrix = new Matrix();
        // This fits the logo into one fifth of the code on both sides while keeping its aspect
        // ratio. For w = h = 400 and a 200 by 100 logo, min(80/200, 80/100) = 0.4, giving 80 by
        // 40. A 40 by 40 logo is enlarged by 2.
        float scaleFactor = Math.min(w * 1.0f / 5 / logo.getWidth(), h * 1.0f
                / 5 / logo.getHeight());
        matrix.postScale(scaleFactor, scaleFactor);
        // The true argument filters while scaling, which smooths the resized logo.
        Bitmap resizeBmp = Bitmap.createBitmap(logo, 0, 0, logo.getWidth(),
                logo.getHeight(), matrix, true);
        return resizeBmp;
    }


}
