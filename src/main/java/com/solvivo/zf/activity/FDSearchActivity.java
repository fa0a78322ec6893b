/*
 * Lets a landlord search for a community, with three sources feeding one shared keywordList behind
 * FDSearchAdapter. With an empty query it shows up to three recent history rows for the current
 * city plus a "clear" footer. If there is no history, it fetches communities within distance "5"
 * of the stored location. Each text change starts a KeywordSearchTask for autocomplete, and
 * results for text that is no longer in the box are thrown away. Tapping a row records it in the
 * SearchProjectsHistory table (count raised, or a new row) and opens FDDistrictInfoActivity with
 * the community's id and name.
 */
package com.solvivo.zf.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.SolvivoApp;
import com.solvivo.zf.activity.adpater.FDSearchAdapter;
import com.solvivo.zf.db.DB;
import com.solvivo.zf.entity.Keyword;
import com.solvivo.zf.entity.PrivateConditionList;
import com.solvivo.zf.entity.QueryResult;
import com.solvivo.zf.entity.SearchProjectsHistory;
import com.solvivo.zf.entity.ZFDetail;
import com.solvivo.zf.net.HttpApi;
import com.solvivo.zf.utils.UtilsLog;
import com.solvivo.zf.utils.UtilsVar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FDSearchActivity  extends BaseActivity{
	private ListView mSearchListView;
	private FDSearchAdapter adapter;
	private TextView delete;
	private EditText mSearchEditText;
	private List<String> searchList;//搜索记录和数据库的数据
	DB mDb;
	View view;//搜索记录按钮布局
	private ImageView mClearImage;
	Keyword keyword;
	private List<Keyword> keywordList;//当前搜索栏操作结果list
	/**
	 * Tracks whether the footer is attached, so addFooterView is not called a second time on each
	 * resume.
	 */
	boolean ifFooterView = false;//底部清空按钮按照显示标示
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.landlord_search);
		init();
		addListener();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		querySearchRecordDB();
	}
	
	private void init(){
		mSearchListView = (ListView) findViewById(R.id.FD_searchlist);
		mSearchEditText = (EditText) findViewById(R.id.serach_view);
		
		searchList = new ArrayList<String>();
		mDb = SolvivoApp.getSelf().getDb();
		keyword = new Keyword();
		keywordList = new ArrayList<Keyword>();
	// The adapter keeps this list reference. Every update must mutate keywordList and call
	// notifyDataSetChanged; it must never assign a new list.
	adapter = new FDSearchAdapter(this, keywordList);
	mSearchListView.setAdapter(adapter);
		delete = (TextView) findViewById(R.id.cancel_view);
		// The footer is inflated once and reused; it is added when history is shown and removed
		// when suggestions replace it.
		view = ((LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
						R.layout.fdsearchlist_item, null);
		mClearImage = (ImageView) findViewById(R.id.clear_view);
	}

	private void addListener() {
		
		delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		mSearchEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence text, int start, int before, int count) {
				
				// An empty box restores history. Any other text starts a new request on every
				// keystroke, with no cancel of the previous one; stale replies are filtered in
				// onPostExecute.
				if(text.length()==0){
					querySearchRecordDB();
					mClearImage.setVisibility(View.GONE);
				}else if(text.length()>0){
					new KeywordSearchTask().execute(text.toString(),"住宅");
					mClearImage.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence text, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable editable) {
				
			}
		});
		
		mClearImage.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View view) {
				mSearchEditText.setText("");
			}
		});
		
		mSearchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				// 点击底部清空按钮时清除搜索记录
				if(position>=keywordList.size()){
					// Footer positions come after all adapter items, so any position at or past
					// the list size is the footer. Tapping it clears the stored history and
					// removes the footer row that was tapped.
					mDb.delete("SearchProjectsHistory");
					mSearchListView.removeFooterView(itemView);
					ifFooterView = false;
					keywordList.clear();
					adapter.notifyDataSetChanged();
				}else{
					UtilsLog.i("zjyTest", "gengxin:"+position+",size:"+keywordList.size());
					// The tap is recorded in history before the next screen opens, so the row is
					// saved even if the user never comes back.
					updateToDB(position);
					Intent intent = new Intent(FDSearchActivity.this,FDDistrictInfoActivity.class);
					intent.putExtra("id", keywordList.get(position).id);
					intent.putExtra("name", keywordList.get(position).projname);
					// the result screen reads the community from a ZFDetail
					ZFDetail community = new ZFDetail();
					// The id of the chosen entry is passed as projcode, matching what the result
					// screen reads from the ZFDetail extra.
					community.projcode = keywordList.get(position).id;
					community.projname = keywordList.get(position).projname;
					intent.putExtra("zfdetail", community);
					startActivity(intent);
			}
		}});
	}

	private void querySearchRecordDB(){
		if(mDb.isDBExist("SearchProjectsHistory")){
			UtilsLog.i("zjyTest", "isDBExist");
			// Reads only rows whose city matches UtilsVar.CITY; keywordList is cleared just before
			// it is refilled.
			List<SearchProjectsHistory> searchHistoryList = mDb.queryAll(SearchProjectsHistory.class, "city='"+UtilsVar.CITY+"'");
			keywordList.clear();
			UtilsLog.i("zjyTest", "searchHistoryList.size:"+searchHistoryList.size());
			// 只取最近的三条记录，按倒序放入列表
			for(int i = searchHistoryList.size()-1;i>=0;i--){
				if(i>=searchHistoryList.size()-3){
					Keyword kwd = new Keyword();
					kwd.projname = searchHistoryList.get(i).projectname;
					kwd.id = searchHistoryList.get(i).projectcode;
					keywordList.add(searchHistoryList.size()-1-i, kwd);
				}
				UtilsLog.i("zjyTest", "DBcontent:"+keyword.projname);
			}
		}else{
			UtilsLog.i("zjyTest", "DBNotExist");
		}
	
		// The adapter is set again after the footer is added, so the ListView wraps it together
		// with the footer; older platform versions ignore footers added after setAdapter.
		if(keywordList.size()>0){
			  if(!ifFooterView){
				  mSearchListView.addFooterView(view);
			  }
			  ifFooterView = true;
			  mSearchListView.setAdapter(adapter);
		}
		else if(keywordList.size()==0){
			// When no history row is shown, nearby communities are fetched to fill the list.
			new SearchTask().execute();
		}
		adapter.notifyDataSetChanged();
	}

	/**搜索的方法*/
	private class SearchTask extends AsyncTask<String, Void, ArrayList<PrivateConditionList>>{
	
		private boolean isCancel;
		
		@Override
		protected ArrayList<PrivateConditionList> doInBackground(String... params) {
			ArrayList<PrivateConditionList>list = null;
			if(isCancel){}else{
				try {
					HashMap<String, String> hashmap = new HashMap<String, String>();
					// Asks the server for "houseinfo" entries around LOCATION_X/Y within distance
					// "5" in the current city. Any exception is logged and leaves the result null.
					hashmap.put("messagename","distance");
					hashmap.put("city",UtilsVar.CITY);
					hashmap.put("X1", UtilsVar.LOCATION_X);
					hashmap.put("Y1", UtilsVar.LOCATION_Y);
					hashmap.put("distance","5");
					list = HttpApi.getListByPullXml(hashmap, "houseinfo", PrivateConditionList.class);
				} catch (Exception e) {
					Log.e("mytag", "Exception", e);
					e.printStackTrace();
				}
			}
			return list;
		}
		@Override
		protected void onPostExecute(ArrayList<PrivateConditionList> result) {
			super.onPostExecute(result);
			// If the user started typing while this request ran, the nearby list is dropped so it
			// does not overwrite the suggestions.
			if(mSearchEditText.getText().length()>0){
				return;
			}
			// A null result still clears the list, which leaves it empty.
			keywordList.clear();
			if(result!=null){
				for(int i = 0;i<result.size();i++){
					keywordList.add(convertPCToKwd(result.get(i)));
				}
			}
			adapter.notifyDataSetChanged();
		}
	}

	private class KeywordSearchTask extends AsyncTask<String, Void, QueryResult<Keyword>>{
		private boolean isCancel;
		private String query;
		@Override
		protected QueryResult<Keyword> doInBackground(String... params) {
			QueryResult<Keyword>result = null;
			if(isCancel){}else{
				try {
					HashMap<String, String> hashmap = new HashMap<String, String>();
					hashmap.put("messagename","zidonghouse");
					hashmap.put("city",UtilsVar.CITY);
					// The keyword, purpose and type are sent only when exactly two arguments
					// arrive. Otherwise query stays null and the staleness check below is skipped.
					if(2==params.length){
						hashmap.put("keyword",params[0]);
						query = params[0];
						hashmap.put("purpose",params[1]);
						hashmap.put("type", "出租");
					}
					result = HttpApi.getQueryResultByPullXml(hashmap, "hit", Keyword.class);
				} catch (Exception e) {
					Log.e("mytag", "Exception", e);
					e.printStackTrace();
				}
			}
			return result;
		}
		@Override
		protected void onPostExecute(QueryResult<Keyword> result) {
			super.onPostExecute(result);
			// Example: typing "ab" then "abc" starts two tasks. If the reply for "ab" comes back
			// last, it is dropped because "ab" no longer equals the box text.
			if(query!=null && !query.equals(mSearchEditText.getText().toString())){
				return;
			}
			if((result!=null)){
			// A null or empty reply leaves the current list in place, footer included. Only a
			// non-empty reply removes the footer and replaces the list.
			if(result.getList().size()>0){
				mSearchListView.removeFooterView(view);
				ifFooterView = false;
				keywordList.clear();
				keywordList.addAll(result.getList());
				UtilsLog.i("zjyTest", "searchListSize:"+keywordList.size());
			}
			}
			adapter.notifyDataSetChanged();
		}
	}
	
	private SearchProjectsHistory convertKdToSpHistory(Keyword keyword){
		SearchProjectsHistory s =  new SearchProjectsHistory();
		s.projectcode = keyword.id;
		s.projectname = keyword.projname;
		UtilsLog.i("zjyTest", "keyToSPH"+s.projectname);
		return s;
	}
	
	private Keyword convertPCToKwd(PrivateConditionList pc){
		Keyword kwd = new Keyword();
		kwd.projname = pc.projname;
		kwd.id  =pc.projcode;
		return kwd;
	}
	
	/**
	 * Matches an existing history row by project name alone, across all cities. On a match it
	 * copies that row's count and raises it by one (2 becomes 3). Otherwise it inserts a new row
	 * with count 1 and the current city.
	 */
	private void updateToDB(int position){
		Keyword keyword = keywordList.get(position);
		SearchProjectsHistory projectsHistory = convertKdToSpHistory(keyword);
		List<SearchProjectsHistory> dbDataLists = mDb.queryAll(SearchProjectsHistory.class);
		boolean isExist = false;
		if(dbDataLists.size()>0){
		for(int i = 0;i<dbDataLists.size();i++){
			String dbProjname = dbDataLists.get(i).projectname;
			if(dbProjname.equals(keyword.projname)){ 
				isExist = true;
				projectsHistory.searchcount = dbDataLists.get(i).searchcount;
				break;
			}
		}
		}
		
		if(isExist){
			projectsHistory.searchcount++;
			// Doubles single quotes so the name stays inside the SQL string literal: O'Hare
			// becomes O''Hare.
			String sql = "update SearchProjectsHistory set searchcount='"+projectsHistory.searchcount+"' where projectname='"+projectsHistory.projectname.replace("'", "''")+"'";
			UtilsLog.e("zjySQLTest", "sql="+sql);
			mDb.updateData(sql);
			UtilsLog.e("zjySQLTest", "数据库更新成功");
		}else{
			projectsHistory.searchcount =1;
			projectsHistory.city = UtilsVar.CITY;
			mDb.add(projectsHistory, "SearchProjectsHistory");
			UtilsLog.e("zjySQLTest", "数据库添加成功:"+projectsHistory.toString());
		}
	}
	
	
}
