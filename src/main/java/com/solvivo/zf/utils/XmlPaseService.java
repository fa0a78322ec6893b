/*
 * Refreshes one city's area, subway and search-filter data from the server at most once a day and
 * stores it in the app database. The constructor opens the database and runs initData on a new
 * thread. When the city's CityUpdateTime row is missing or more than a day old, initData writes
 * the current time first and then calls netRequest. netRequest fetches the XML and hands it to
 * parseSearchCityXml, which collects records in lists, replaces the city's rows and switches the
 * app to the parsed city. If any step throws, netRequest undoes the time record so the next run
 * fetches again.
 */
package com.solvivo.zf.utils;

import android.util.Xml;

import com.solvivo.zf.SolvivoApp;
import com.solvivo.zf.db.DB;
import com.solvivo.zf.entity.CityData;
import com.solvivo.zf.entity.CityInfo;
import com.solvivo.zf.entity.CityUpdateTime;
import com.solvivo.zf.entity.Comarea;
import com.solvivo.zf.entity.Districtnew;
import com.solvivo.zf.entity.Subway;
import com.solvivo.zf.entity.Tags;
import com.solvivo.zf.net.NetTools;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XmlPaseService {
	

	public static final String TAG_CITY = "city";
	public static final String TAG_COMAREA = "comarea";
	public static final String TAG_ZFZZ="zfzz";
	public static final String TAG_IS_RAILWAY = "is_railway";
	public static final String TAG_RAILWAY = "railways";
	public static final String TAG_VALUE = "value";
	public static final String TAG_PURPOSE = "purposes";
	public static final String TAG_NAME = "name";
	public static final String TAG_DATATYPE = "datatype";
	public static final String TAG_CITYINFO = "cityinfo";
	public static final String TAG_DISTRICTNEW = "districtnew";
	public static final String TAG_DISTRICT = "district";
	/**
	 * Opened in the constructor and then used from the worker thread for every read and write.
	 */
	public DB mDb = null;
	String switchCity;
	CityUpdateTime cityUpdateTime;
	/**
	 * True when the city had no CityUpdateTime row before this run. It decides both the rollback
	 * in netRequest and whether old Districtnew rows are deleted.
	 */
	boolean flag;
	/**
	 * The stored time from before this refresh, kept so that a failed request can put it back.
	 */
	String prevTime;
	public XmlPaseService(String switchCity) {
		mDb = SolvivoApp.getSelf().getDb();
		mDb.open();
		this.switchCity = switchCity;
		Thread th=new Thread(new Runnable() {
			public void run() {
				initData();
			}
		});
		th.start();
	}
	private void initData() {
		SimpleDateFormat sDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Nothing is fetched when the CityUpdateTime table does not exist.
		if (mDb.isDBExist("CityUpdateTime")) {
			cityUpdateTime = mDb.queryObj(CityUpdateTime.class, "city='"+ switchCity + "'");

			
			if(cityUpdateTime!=null){
				try {
					flag=false;
					Date date=sDate.parse(cityUpdateTime.time);
					long timeDiff = date.getTime();
					// 24*3600*1000 is 86,400,000 ms, one day, so a row is refreshed by the first
					// run at least a full day after it was written.
					if (System.currentTimeMillis()-timeDiff > 24*3600*1000) {
						// The new time is saved before the request, so another service started for
						// the same city in the meantime finds a fresh row and skips the fetch.
						mDb.delete(CityUpdateTime.class, "city='"+ switchCity + "'");
						prevTime = cityUpdateTime.time;
						cityUpdateTime.time=sDate.format(new Date(System.currentTimeMillis()));
						mDb.add(cityUpdateTime);
						netRequest();
					}
				} catch (ParseException e) {
					// A stored time that does not parse is printed, and nothing is fetched.
					e.printStackTrace();
				}
			}else{
				flag=true;
				cityUpdateTime = new CityUpdateTime();
				cityUpdateTime.city = switchCity;
				cityUpdateTime.time=sDate.format(new Date(System.currentTimeMillis()));
				mDb.add(cityUpdateTime);
				netRequest();
			}
		}
	}
	private void netRequest() {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("messagename", "getcomarea");
		param.put("city", switchCity);
		try {
			InputStream inputStream = NetTools.getStreamByMap(param);
			parseSearchCityXml(inputStream);
		} catch (Exception e) {
			e.printStackTrace();
			// Rolls back the time saved in initData. A new city's row is removed, and an existing
			// city gets back its old, still stale time, so either way the next run retries.
			mDb.delete(CityUpdateTime.class, "city='"+ switchCity + "'");
			if (!flag) {
				cityUpdateTime.time = prevTime;
				mDb.add(cityUpdateTime);
			}
		}
	}
	/**
	 * Any exception here, whether from the parser, a malformed cityinfo value or the database,
	 * propagates to the rollback in netRequest.
	 */
	public void parseSearchCityXml(InputStream inputStream) throws Exception{
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(inputStream, "UTF-8");
		int eventType = parser.getEventType();
		List<Comarea> comareas = new ArrayList<Comarea>();
		List<Subway> subways = new ArrayList<Subway>();
		List<CityData> cityDatas = new ArrayList<CityData>();
		List<Districtnew> districtnews = new ArrayList<Districtnew>();
		Districtnew districtnew=null;
		Tags tags=new Tags();
		String city = null;
		String value=null;
		Comarea comarea = new Comarea();
		
		Subway subway = new Subway();
		CityData cityData = new CityData();

		CityInfo cityinfo = null;

		// Elements read with safeNextText leave the parser on their end tag, and parser.next()
		// below then steps past it. So END_TAG handling only sees elements whose text is never
		// read: district, purposes and cityinfo.
		while (eventType != XmlPullParser.END_DOCUMENT) {
			String text;
			switch (eventType) {
			// Resets the accumulators set up above. This event comes only once, at the start.
			case XmlPullParser.START_DOCUMENT:
				comareas = new ArrayList<Comarea>();
				subways = new ArrayList<Subway>();
				cityDatas = new ArrayList<CityData>();
				districtnews = new ArrayList<Districtnew>();
				tags=new Tags();
				comarea = new Comarea();
				subway = new Subway();
				cityData = new CityData();
				break;
			case XmlPullParser.START_TAG:
				String name = parser.getName();
				if (TAG_CITY.equals(name)) {
					// Every record created later also gets this city name, because each
					// replacement Comarea, Subway and CityData copies it.
					city = safeNextText(parser);
					comarea.city = city;
					subway.city = comarea.city;
					cityData.city = comarea.city;
				} else if(TAG_DISTRICT.equals(name)){
					
					// Attributes are read by position, so the server must keep their order. The
					// same holds for railways, purposes and districtnew.
					comarea.district = parser.getAttributeValue(0);
					comarea.district_point = parser.getAttributeValue(1);
					comarea.sort = parser.getAttributeValue(2);
					
				}
				
				else if (TAG_COMAREA.equals(name)) {
					comarea.comarea = safeNextText(parser);
				} else if (TAG_IS_RAILWAY.equals(name)) {
					subway.is_subway = safeNextText(parser);
				} else if (TAG_RAILWAY.equals(name)) {
					subway.subway = parser.getAttributeValue(0);
					subway.sorting = parser.getAttributeValue(1);
					text = safeNextText(parser);
					// The end tag of railways is never seen by the loop, so each subway record is
					// stored here at its start. Its is_subway flag carries over to the next
					// record.
					subway.stand = text;

					if (subway != null) {
						subways.add(subway);
						String is_subway = subway.is_subway;
						subway = new Subway();
						subway.city = city;
						subway.is_subway = is_subway;
					}
				} else if (TAG_PURPOSE.equals(name)) {
					cityData.condition = parser.getAttributeValue(0);
					cityData.purpose = parser.getAttributeValue(1);
					cityData.unit = parser.getAttributeValue(2);
				} else if (TAG_NAME.equals(name)) {
					// Under this condition the text gets a fixed leading entry and its commas
					// become semicolons. Other conditions only lose square brackets, so "[a,b]"
					// becomes "a,b".
					if ("新房环线管理".equals(cityData.condition)) {
						text = "不限," + safeNextText(parser);
						cityData.key = text.replace(",", ";");
					} else {
						text = safeNextText(parser);
						text = text.replace("[", "");
						text = text.replace("]", "");
						cityData.key = text;
					}
				} else if (TAG_VALUE.equals(name)) {
					
					// Where a value goes depends on which containers have started. After
					// districtnew alone it becomes the district value, and once cityinfo has also
					// started it is kept raw for cityinfo. Otherwise, including cityinfo without
					// districtnew, it goes to the current search filter.
					if(districtnew!=null&&cityinfo==null){
						districtnew.value=safeNextText(parser);
						
					}else 
					if(cityinfo!=null&&districtnew!=null){
						value= safeNextText(parser);
					}else
					if ("新房环线管理".equals(cityData.condition)) {

						text = safeNextText(parser);
						text = "不限," + text;
						text = text.replace(",", ";");
						cityData.value = text;
					} else {
						text = safeNextText(parser);
						text = text.replace("[", "");
						text = text.replace("]", "");
						cityData.value = text;
					}
				} else if (TAG_CITYINFO.equals(name)) {
					cityinfo = new CityInfo();
				}else if(TAG_DISTRICTNEW.equalsIgnoreCase(name)){
					districtnew=new Districtnew();
					districtnew.city=city;
					districtnew.classname=parser.getAttributeValue(0);
				}else if(TAG_ZFZZ.equals(name)){
					tags=new Tags();
					tags.zfzz=safeNextText(parser);
					UtilsLog.i("tag", "tags.zfzz=="+tags.zfzz);
					tags.city=city;
				}

				break;
			case XmlPullParser.END_TAG:
				// Each closing district element commits the current Comarea and starts a new one
				// for the same city.
				if (TAG_DISTRICT.equalsIgnoreCase(parser.getName())) {
					if (comarea != null) {
						comareas.add(comarea);
						comarea = new Comarea();
						comarea.city = city;
					}
				}else
				if (TAG_RAILWAY.equalsIgnoreCase(parser.getName())) {

				} else if (TAG_PURPOSE.equalsIgnoreCase(parser.getName())) {
					if (cityData != null) {
						cityDatas.add(cityData);
						cityData = new CityData();
						cityData.city = city;
					}
				} else if (TAG_CITYINFO.equalsIgnoreCase(parser.getName())) {
					// The value must have at least 11 semicolon-separated fields. For example,
					// "1;0;P;C;E;c;s;x;y;z;0" gives isLuodi "1" because field 0 is "1" and field
					// 10 is "0", and fields 1 to 9 then fill isRailway through zoom. Fewer fields
					// throw ArrayIndexOutOfBoundsException, and a missing value throws
					// NullPointerException.
					String[] cityinfo_value = value.split(";");

					if ("1".equals(cityinfo_value[0])
							&& "0".equals(cityinfo_value[10])) {
						cityinfo.isLuodi = "1";
					} else {
						cityinfo.isLuodi = "0";
					}
					cityinfo.isRailway = cityinfo_value[1];
					cityinfo.province = cityinfo_value[2];
					cityinfo.cn_city = cityinfo_value[3];
					cityinfo.en_city = cityinfo_value[4];
					cityinfo.citycode = cityinfo_value[5];
					cityinfo.support = cityinfo_value[6];
					cityinfo.px = cityinfo_value[7];
					cityinfo.py = cityinfo_value[8];
					cityinfo.zoom = cityinfo_value[9];

				}

				break;

			}
			eventType = parser.next();

		}
		inputStream.close();
		// 删除现有数据，再向数据表中添加记录集
		mDb.delete(Comarea.class, "city='" + city + "'");
		// Like the delete above it, this keys on the last city name parsed, so a document naming
		// several cities replaces rows only for the last one.
		mDb.delete("subway", "city='" + city + "'");
		mDb.delete(CityData.class, "city='" + city + "'");
		// Updated in place rather than deleted and re-added. If the document had no cityinfo
		// element, this passes null.
		mDb.update("CityInfo", cityinfo);
		mDb.delete(Tags.class, "city='" + city + "'");

		//添加到数据库中
		mDb.add(tags);
		// Only the last districtnew record is saved, and only when it received a non-empty value.
		// For an existing city, that city's old rows are cleared first.
		if(districtnew != null && !StringUtils.isNullOrEmpty(districtnew.value)){
			if(!flag){
				mDb.delete(Districtnew.class, "city='" + city + "'");
			}
			 
			mDb.add(districtnew);
		}
		mDb.addListSingle(comareas, Comarea.class.getSimpleName());
		mDb.addListSingle(subways, "subway");
		mDb.addListSingle(cityDatas, CityData.class.getSimpleName());
		
		//切换到解析出的城市信息
		SolvivoApp.getSelf().getCitySwitchManager().switchCity(cityinfo);
	}
	/**
	 * Reads the element's text. If the parser did not stop on the end tag, nextTag moves it to the
	 * next tag so that the loop's parser.next() continues from a tag boundary.
	 */
	private String safeNextText(XmlPullParser parser)
			throws XmlPullParserException, IOException {
		String text = parser.nextText();
		if (parser.getEventType() != XmlPullParser.END_TAG) {
			parser.nextTag();
		}
		return text;
	}
}
