/*
 * Fetches one rental-knowledge article by the "newsId" extra on a background task and renders its
 * HTML in a WebView, with a non-cancelable progress dialog shown meanwhile. onCreate reads the
 * extras and binds the views before starting the task, because the request needs newsId and
 * fillData needs the views. A null result shows a network-failure toast instead. toDBC,
 * Stringinsert and jointContent reshape the article body into a styled HTML page stored in notice.
 */
package com.solvivo.zf.activity;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.entity.News;
import com.solvivo.zf.net.HttpApi;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.Utils;
import com.solvivo.zf.utils.UtilsLog;

import java.util.HashMap;

public class ZFKnowledgeDetailActivity extends BaseActivity {
	private TextView tvTitle;
	private LinearLayout llTitle;
	private WebView webView;
	private News news;
	private String newsId;
	private String title;
	private String childname;
	private String content;
	private String notice;
	private TextView tvTips;
	/**
	 * Eight non-breaking spaces used as a paragraph indent; jointContent appends a character to
	 * this field on each call, so it grows.
	 */
	private String blank="&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_zf_knowledge_detail, 1);
		setHeaderBar("租房知识");
		getIntentData();
		initView();
		getAsyncTask();
	}

	private void getAsyncTask() {
		new FetchNewInfoTask().execute();
	}


	private void initView() {
		llTitle = (LinearLayout) findViewById(R.id.ll_title);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTips = (TextView) findViewById(R.id.tv_tips);
		webView = (WebView) findViewById(R.id.wv_content);
	}
	private void getIntentData() {
		newsId = getIntent().getStringExtra("newsId");
		UtilsLog.e("TAG", "newsId="+newsId);
		childname=getIntent().getStringExtra("childname");
		title=getIntent().getStringExtra("title");
	}
	private void fillData() {
		// Does nothing until the fetch has stored a non-null article.
		if (news != null) {
			//填充内容
			if(!StringUtils.isNullOrEmpty(title)){
				llTitle.setVisibility(View.VISIBLE);
				tvTips.setText(title);
			}else{
				llTitle.setVisibility(View.GONE);
			}
			if(!StringUtils.isNullOrEmpty(news.NewsContent)){
				// The HTML string is rendered directly with an about:blank base, so relative links
				// have no host to resolve against.
				webView.loadDataWithBaseURL("about:blank", news.NewsContent, "text/html", "utf-8", null);
			}

		}
	}
	private void jointContent(){
		content=toDBC(news.NewsContent);
		StringBuilder sb=new StringBuilder();
		sb.append(content);
		if(content.startsWith("<p")){
			// Assumes the body opens with exactly this 16-character tag: the character at index 16
			// is replaced by the indent followed by that same character, so the indent is
			// effectively inserted before the first text character.
			String before="<p align='left'>";
			int position = before.length();
			char flag=content.charAt(position);
			blank=blank+flag;
			content = Stringinsert(content, blank, position);
		}else if(!content.startsWith("<p")&&!content.startsWith("<img")){
			content=content.replace(content, blank+content);
		}
		//处理图片标签
		if(content.indexOf("<img")>-1&&content.indexOf("<p")>-1&&content.indexOf("/>")>-1&&(content.indexOf("/></p>")<0)){
			// Every "/>" gets a closing paragraph tag and indent after it, but only when the body
			// has an image and a paragraph and no "/></p>" yet.
			content=content.replace("/>", "/></p>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp");
		}
		notice = "<html>"
				+ "<meta http-equiv='Content-Type' content='text/html; charset=utf-8'/>"
				+ "<body letter-spacing:'8px'>" + "<p style='line-height:200%'>"
				+ "<font size='3' color='#888888'>" +content + "</font>" + "</p>"
				+ "</body></html>";
	}
	/**
	 * 用insert替换original中position处的字符
	 */
	public String Stringinsert(String original,String insert,int position) {
		// Replaces the single character at position: ("abc", "XY", 1) gives "a" + "XY" + "c" =
		// "aXYc". position must be below the string length, or substring throws.
		String before=original.substring(0, position);
		String after=original.substring(position+1, original.length());
		String newStr=before+insert+after;
		return newStr;

	}
	/**
	* 全角转换为半角
	*/
	public static String toDBC(String input) {
			char c[] = input.toCharArray();
			for (int i = 0; i < c.length; i++) {
			// 12288 is the full-width space, mapped to an ASCII space; full-width ASCII forms
			// shift down by 65248, so full-width 'A' (65313) becomes 'A' (65).
			if (c[i] == 12288) {
			c[i] = (char) 32;
			continue;
			}

			if (c[i] > 65280&& c[i] < 65375)
			c[i] = (char) (c[i] - 65248);
			}
			return new String(c);
	}
	/**
	 * 获取租房知识详情的任务
	 */
	private class FetchNewInfoTask extends AsyncTask<Void, Void, News> {

		private Dialog dialog;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog=Utils.showProcessDialog(mContext);
			// Blocks the back key so the dialog stays up until onPostExecute dismisses it.
			dialog.setCancelable(false);
		}

		@Override
		protected News doInBackground(Void... params) {
			News news=null;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("messagename", "getBaikeInfo");
			map.put("specialsign","2");
			map.put("newsId", newsId);
			try {
				// Any request or parse failure is only logged, and the null result leads to the
				// failure toast.
				news = HttpApi.getBeanByPullXml(map, News.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return news;
		}

		@Override
		protected void onPostExecute(News result) {
			super.onPostExecute(result);
			// The dialog is dismissed before the result is handled, on both success and failure.
			if (null != dialog && dialog.isShowing()) {
				dialog.dismiss();
			}
			if(result!=null){
				news=result;
				fillData();
			}else{
				toast("网络请求失败，请检查网络");
			}
		}
	}
}
