/*
 * Keeps a local JS package up to date. a() compares the minutes since the last update with the
 * configured frequency and, when an update is due, calls b(), which asks a server whether a newer
 * package exists and requests it into the temp directory. c() installs the zip into the JS root
 * only after its signature check passes. The static b field carries the local version from a() to
 * the request in b().
 */
package com.tencent.connect.a;

import android.content.Context;

import com.tencent.jsutil.JsConfig;
import com.tencent.sdkutil.HttpUtils;
import com.tencent.sdkutil.Security;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class b {
  
   JsConfig a;
   
   private Context c;
   
   /**
    * Static, so a version read by one instance is seen by all; it stays "0" if b() runs before
    * a().
    */
   private static String b = "0";
   
   public b(Context context){
      this.c = context;
      a = JsConfig.getInstance(context);
   }  
  
   /**
    * 用于检查JS是否需要更新的方法
    * 即需要跟更新频率和最后更新时间
    */
   public void a(){
       JSONObject conf = a.getConfig();
       long frequency;
       try {
           frequency = conf.getLong("frequency");
       } catch(JSONException e){
           e.printStackTrace();
           // A missing or unreadable frequency ends the check without any download.
           return;
       } catch (Exception e){
           e.printStackTrace();
           return;
       }
       long currentTime = System.currentTimeMillis();
       long lastUpdatedTime = a.getLastUpdateTime();
       // Minutes since the last update. For example, a last update 90 minutes ago with a frequency
       // of 60 gives 90 >= 60, so a download starts.
       long duration = (currentTime - lastUpdatedTime)/(1000*60);
       //若两次更新的时间不小于更新频率，则重新下载
       if(duration >= frequency){
           //获取本地js包的版本号
           b = a.getJsVersion();
           b = (b == null ? "0":b);
             this.b();
       }
   }
   

   /**
    * 用于下载js包的方法
    */
   public void b(){
       String url = ("http://s.p.qq.com/pub/check_bizup?qver=2.2&hver="+b+"&pf=3&biz=107&uin=0&t="+System.currentTimeMillis());
       String fromUrl = HttpUtils.getFromUrl(url);
       if(fromUrl != null){  //fromUrl是服务器返回的JSON格式的字符串。
           try {
               JSONObject jo = new JSONObject(fromUrl);
               // Only r == 0 together with type > 0 goes on to fetch the package.
               if(jo.getInt("r") != 0 || jo.getInt("type") <= 0)//如果无需更新
               {
                   return;  
               }
               url = jo.getString("url");
               if(url != null && a_2.a(url, a.getDirZipTemp(), "js.zip")){
                   /**
                    * 下载完JS更新包之后要重新修改更新时间
                    * 注意要在返回成功的时候才修改，不然下次就不会再去拉取js了。
                    */
                   a.setLastUpdateTime(System.currentTimeMillis());
                   //更新成功了，要修改本地保存的jsversion
                   
                   //从压缩包中读取配置文件
                   JSONObject configFromZip = a.readConfigFromZip(new File(a.getDirZipTemp() + File.separator + "js.zip"));
                   // Version and frequency come from the downloaded zip's config, so the next a()
                   // uses the new frequency.
                   if(configFromZip != null) {
                       a.setJsVersion(configFromZip.getString("version"));
                       a.setFrequency(configFromZip.getLong("frequency"));                                              
                   }
               }
            
           } catch (JSONException e) {
               e.printStackTrace();
           }
       }
   
   }
   
   /**
    * 用于安装zip包的方法
    */
   public boolean c(){
       File zipFile = new File(a.getDirZipTemp() + File.separator + "js.zip");
       // a(zipFile) runs before the install calls, so a package that fails verification never
       // reaches the JS root directory.
       if(zipFile.exists() && a(zipFile)){
           a_2.a(zipFile, new File(a.getDirJsRoot()));
           a_2.a(a.getDirZipTemp());
           return true;
       }
       return false;
   }
   
   
   /**
    * 解压缩，校验签名。
    */
   public boolean a(File zipFile){
       boolean verify;
       a_2.a(zipFile, new File(a.getDirZipTemp()));
       // Verification checks the temp directory, which is where the zip was just passed.
       verify = Security.verify(a.getDirZipTemp());
       return verify;
   }


    
}
