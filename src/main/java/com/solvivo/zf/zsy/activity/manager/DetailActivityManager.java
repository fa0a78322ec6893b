/*
 * Fetches detail data for seeking-to-rent and renting posts, and sends user actions, over an HTTP
 * API. Every method follows the same path: fill a parameter map that always carries vcode and
 * myuserid from ZsyApp, append the output of Requests.buildUrl to the endpoint, read the reply
 * with NetTools.getStringByUrl, then parse it. The two detail methods and the action methods read
 * JSON with a "code" field, and the recommendation call hands XML to XmlParserManager. The class
 * holds no fields, so the methods share no state and can be called in any order.
 */
package com.solvivo.zf.zsy.activity.manager;

import com.solvivo.zf.ZsyApp;
import com.solvivo.zf.entity.ESFListInfo;
import com.solvivo.zf.entity.QueryResult;
import com.solvivo.zf.entity.ZsyChuZuModel;
import com.solvivo.zf.entity.ZsyImageListModel;
import com.solvivo.zf.entity.ZsyQiuZuModel;
import com.solvivo.zf.entity.ZsyUserModel;
import com.solvivo.zf.entity.ZsyXYCoord;
import com.solvivo.zf.manager.XmlParserManager;
import com.solvivo.zf.net.NetTools;
import com.solvivo.zf.net.Requests;
import com.solvivo.zf.utils.StringUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 详情页接口类
 */
public class DetailActivityManager {
	/**
     * 详情页接口-求租
     */
    public ZsyQiuZuModel getZsyQiuZuModel(String qzId)
    {
        // An empty reply, or any exception while parsing, returns null. A reply whose code is not
        // "100" returns a model carrying only that code, so callers must check for null and then
        // check code before reading other fields.
        try
        {
            String url = "http://api.housing.example/zf/GetQiuZuDetail.api";
            
            HashMap<String, String> maps = new HashMap<String, String>();
            maps.put("vcode", ZsyApp.getVcode());
            maps.put("myuserid", ZsyApp.getMyUserId());
            maps.put("qiuzuid", qzId);
            // The string that buildUrl returns is appended to the endpoint, not used in its place.
            url = url + Requests.buildUrl(url, maps);
            
            String jsonStr = NetTools.getStringByUrl(url);
            
            if(StringUtils.isNullOrEmpty(jsonStr))
            {
                return null;
            }
            
            ZsyQiuZuModel qiuZuModel = new ZsyQiuZuModel();
            JSONObject jsonObject = new JSONObject(jsonStr);
            String code = jsonObject.getString("code");
            // "001" and every code other than "100" stop early. Only "100" goes on to fill the
            // user, location and detail fields.
            if(code.equals("001"))
            {
                qiuZuModel.code = "001";
                return qiuZuModel;
            }
            else if(code.equals("100"))
            {
                qiuZuModel.code = "100";
            }
            else
            {
                qiuZuModel.code = "000";
                return qiuZuModel;
            }
            
            // getString and getInt throw JSONException when a key is missing, so one absent
            // required key makes the whole method return null rather than a partly filled model.
            ZsyUserModel userModel = new ZsyUserModel();
            
            userModel.showImage = jsonObject.getString("image");
            
            userModel.userId = jsonObject.getString("userid");
            
            userModel.username = jsonObject.getString("username");
            
            int genderId = jsonObject.getInt("gender");
            // Any gender value other than 1, including 0 or 2, maps to the female label.
            if(genderId == 1)
            {
                userModel.gender = "男";
            }
            else
            {
                userModel.gender = "女";
            }
            
            JSONArray array=jsonObject.getJSONArray("points");
            ArrayList<ZsyXYCoord> XYValues=new ArrayList<ZsyXYCoord>();
            
            int size=array.length();
            // Each point becomes one coordinate. A point whose x or y is empty keeps its place in
            // the list with both axes null, so list positions still match the server's point
            // order.
            for(int i=0;i<size;i++)
            {
            	JSONObject locationObject=array.getJSONObject(i);
            	String x=locationObject.getString("x");
            	String y=locationObject.getString("y");
	            ZsyXYCoord coord=new ZsyXYCoord();
	            if(StringUtils.isNullOrEmpty(x) || StringUtils.isNullOrEmpty(y))
	            {
	            	coord.xAxis=null;
	            	coord.yAxis=null;
	            }
	            else
	            {
	            	coord.xAxis=x;
	            	coord.yAxis=y;
	            }
	            // Inserting at index i always equals the current size here, so this is a plain
	            // append in order.
	            XYValues.add(i, coord);
            }
            qiuZuModel.xyValues=XYValues;
            
            
            userModel.qq = jsonObject.getString("qq");
            
            userModel.mobile = jsonObject.getString("mobile");
            
            // The age is turned into a birth-decade bucket using the device's current year. A
            // birth year before 1980 gives 70, 1980 to 1989 gives 80, and 1990 or later gives 90.
            int age = jsonObject.getInt("age");
            Calendar calendar = Calendar.getInstance();
            int birthYear = calendar.get(Calendar.YEAR) - age;
            if(birthYear < 1980)
            {
                userModel.age = 70;
            }
            else if(birthYear >= 1990)
            {
                userModel.age = 90;
            }
            else
            {
                userModel.age = 80;
            }
            
            // optInt gives 0 for a missing key, so these user flags default to false. Only the
            // exact value 1 counts as true.
            userModel.isCollected = jsonObject.optInt("iscollected") == 1;
            userModel.isMeCollected = jsonObject.optInt("ismecollected") == 1;
            
            userModel.mobileSetTing = jsonObject.optInt("mobilevisible");

                        
            qiuZuModel.userModel = userModel;
            
            qiuZuModel.qzId = qzId;
            
            qiuZuModel.msgCount = jsonObject.getInt("msgcount");
            
            // Unlike the user flag, this read uses getInt, so a missing key fails the whole parse.
            // Any nonzero value counts as collected. For example, a value of 2 makes this flag
            // true while userModel.isCollected stays false.
            int collectedId = jsonObject.getInt("iscollected");
            if(collectedId == 0)
            {
                qiuZuModel.isCollected = false;
            }
            else
            {
                qiuZuModel.isCollected = true;
            }
            
            qiuZuModel.rent = jsonObject.getString("rent");
            
            String location = jsonObject.getString("location");
            // Location is a comma-separated list. For example, "a,b," yields ["a","b"] because
            // String.split drops trailing empty strings. An empty location yields a single empty
            // string.
            String areaString[] = location.split(",");
            List<String> areas = new ArrayList<String>();
            Collections.addAll(areas, areaString);
            qiuZuModel.areas = areas;
            
            qiuZuModel.detail = jsonObject.getString("detail");
            
            return qiuZuModel;
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        catch(Exception e)
        {
            //do nothing
        }
        return null;
    }

//      参数:
//      vcode
//      myuserid 我的userid
//      chuzuid 出租id

    public ZsyChuZuModel getZsyChuZuModel(String czId)
    {
        // Same contract as the seeking-to-rent detail call: null on an empty reply or a failure,
        // and a code-only model unless the code is "100".
        try
        {
            String url = "http://api.housing.example/zf/GetChuZuDetail.api";
            
            HashMap<String, String> maps = new HashMap<String, String>();
            maps.put("vcode", ZsyApp.getVcode());
            maps.put("myuserid", ZsyApp.getMyUserId());
            maps.put("chuzuid", czId);
            // buildUrl's output is appended to the endpoint, as in the other calls.
            url = url + Requests.buildUrl(url, maps);
            
            String jsonStr = NetTools.getStringByUrl(url);
            if(StringUtils.isNullOrEmpty(jsonStr))
            {
                return null;
            }
            JSONObject jsonObject = new JSONObject(jsonStr);
            String code = jsonObject.getString("code");
            ZsyChuZuModel chuZuModel = new ZsyChuZuModel();
            if(code.equals("001"))
            {
                chuZuModel.code = "001";
                return chuZuModel;
            }
            else if(code.equals("100"))
            {
                chuZuModel.code = "100";
            }
            else
            {
                chuZuModel.code = "000";
                return chuZuModel;
            }
            
            ZsyUserModel userModel = new ZsyUserModel();
                 
            userModel.showImage = jsonObject.getString("image");
            
            userModel.userId = jsonObject.getString("userid");
            
            userModel.username = jsonObject.getString("username");
            
            int genderId = jsonObject.getInt("gender");
            if(genderId == 1)
            {
                userModel.gender = "男";
            }
            else
            {
                userModel.gender = "女";
            }
            
            userModel.qq = jsonObject.getString("qq");
            
            userModel.mobile = jsonObject.getString("mobile");
            
            int age = jsonObject.getInt("age");
            Calendar calendar = Calendar.getInstance();
            int birthYear = calendar.get(Calendar.YEAR) - age;
            if(birthYear < 1980)
            {
                userModel.age = 70;
            }
            else if(birthYear >= 1990)
            {
                userModel.age = 90;
            }
            else
            {
                userModel.age = 80;
            }
            
            userModel.isCollected = jsonObject.optInt("iscollected") == 1;
            userModel.isMeCollected = jsonObject.optInt("ismecollected") == 1;
            
            userModel.mobileSetTing = jsonObject.optInt("mobilevisible");
            
            chuZuModel.userModel = userModel;
            
            chuZuModel.czId = czId;
            
            chuZuModel.detail = jsonObject.getString("detail");
            
            chuZuModel.msgCount = jsonObject.getInt("msgcount");
            
            int collectedId = jsonObject.getInt("iscollected");
            if(collectedId == 0)
            {
                chuZuModel.isCollected = false;
            }
            else
            {
                chuZuModel.isCollected = true;
            }
            // Only the first point is read. An empty points array makes getJSONObject(0) throw
            // JSONException, so the method returns null.
            JSONArray array=jsonObject.getJSONArray("points");
        	JSONObject locationObject=array.getJSONObject(0);
        	String x=locationObject.getString("x");
        	String y=locationObject.getString("y");
            ZsyXYCoord coord=new ZsyXYCoord();
            
            // An empty x or y stores a coordinate with both axes null, not a missing coordinate.
            if(StringUtils.isNullOrEmpty(x) || StringUtils.isNullOrEmpty(y))
            {
            	coord.xAxis=null;
            	coord.yAxis=null;
            }
            else
            {
            	coord.xAxis=x;
            	coord.yAxis=y;
            }
            chuZuModel.xyValues = coord;
            // Unlike the seeking-to-rent detail call, location is kept as one unsplit string.
            chuZuModel.area = jsonObject.getString("location");

            
            chuZuModel.rent = jsonObject.getString("rent");
            
            int roomTypeId = jsonObject.getInt("roomtype");
            // Room type codes 0 to 3 map to fixed Chinese labels. Any other code leaves roomType
            // at whatever value the model already holds.
            switch (roomTypeId) {
			case 0:
				chuZuModel.roomType = "主卧";
				break;
			case 1:
				chuZuModel.roomType = "次卧";
				break;
			case 2:
				chuZuModel.roomType = "隔断";
				break;
			case 3:
				chuZuModel.roomType = "床位";
				break;
			default:
				break;
			}
            
            String roomString = jsonObject.getString("roomimages");
            // An empty roomimages string leaves imageList unset. Otherwise it is split on commas,
            // with trailing empty entries dropped.
            if(!StringUtils.isNullOrEmpty(roomString))
            {
            	String roomArray[] = roomString.split(",");
                List<String> imageList = new ArrayList<String>();
                Collections.addAll(imageList, roomArray);
                chuZuModel.imageList = imageList;
            }
            // Each entry must have both "id" and "url" keys, or getString throws and the whole
            // detail returns null.
            JSONArray imageArray=jsonObject.getJSONArray("roomimageslist");
            if(imageArray!=null){
            	ArrayList<ZsyImageListModel> arrayList=new ArrayList<ZsyImageListModel>();
            	for(int i=0;i<imageArray.length();i++){
            		ZsyImageListModel model=new ZsyImageListModel();
            		JSONObject object=imageArray.getJSONObject(i);
            		model.id=object.getString("id");
            		model.image=object.getString("url");
            		arrayList.add(model);
            	}
            	chuZuModel.imageListModels = arrayList;
            }
            
            return chuZuModel;
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        catch(Exception e)
        {
            //do nothing
        }
        return null;
    }
    

    /**
     * 收藏或取消收藏用户的接口
     */
    public boolean setUserCollectedOrUncollected(String userId, int type)
    {
        // The type value is sent unchanged as a string. The result is true only when the reply
        // parses and its code is exactly "100". An empty reply or any exception gives false.
        String url = "http://api.housing.example/zf/SetUserCollectedOrUncollected.api";
        try
        {
            HashMap<String, String> maps = new HashMap<String, String>();
            maps.put("vcode", ZsyApp.getVcode());
            maps.put("myuserid", ZsyApp.getMyUserId());
            maps.put("targetuserid", userId);
            // Concatenating with "" turns the int into its decimal text. For example, 1 becomes
            // "1".
            maps.put("type", "" + type);

            url = url + Requests.buildUrl(url, maps);
            
            String jsonStr = NetTools.getStringByUrl(url);
            
            if(!StringUtils.isNullOrEmpty(jsonStr))
            {
                JSONObject jsonObject = new JSONObject(jsonStr);
                String code = jsonObject.getString("code");
                if(code.equals("100"))
                {
                    return true;
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return false;
    }
    
    /**
     * The caller's id is sent as targetuserid. The result is true only for reply code "100", and
     * false for an empty reply or any failure.
     */
    public boolean setUserVisitedOrUnVisited(String userId)
    {
        String url = "http://api.housing.example/zf/SetUserVisitedOrUnVisited.api";
        try
        {
            HashMap<String, String> maps = new HashMap<String, String>();
            maps.put("vcode", ZsyApp.getVcode());
            maps.put("myuserid", ZsyApp.getMyUserId());
            maps.put("targetuserid", userId);
           
            url = url + Requests.buildUrl(url, maps);
            
            String jsonStr = NetTools.getStringByUrl(url);
            
            if(!StringUtils.isNullOrEmpty(jsonStr))
            {
                JSONObject jsonObject = new JSONObject(jsonStr);
                String code = jsonObject.getString("code");
                if(code.equals("100"))
                {
                    return true;
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return false;
    }
    /**
     * 留言接口
     */
    public boolean sendMessage(String receiverId, String content,String houseSrcId,String zfid,String type,String flag,String messagetype){
    	// The map is built before the try, so flag must be non-null: equals is called on it
    	// outside any catch.
    	String url= "http://api.housing.example/zf/LeaveMessage.api";
    	HashMap<String, String> maps = new HashMap<String, String>();
        maps.put("vcode", ZsyApp.getVcode());
        maps.put("myuserid", ZsyApp.getMyUserId());
        maps.put("receiverid", receiverId);
        maps.put("content", content);
        maps.put("zfid", zfid);
        maps.put("type", type);
        maps.put("messagetype", messagetype);
        // houseSrcId is sent only when flag is exactly the string "true". Any other value,
        // including "TRUE", omits it.
        if(flag.equals("true"))
        {
        	maps.put("housesrcid",houseSrcId);
        }
    	try {
			url=url + Requests.buildUrl(url, maps);
			String jsonStr = NetTools.getStringByUrl(url);
			// Only null is checked here. An empty reply reaches the JSONObject constructor, which
			// throws JSONException, and that path also returns false.
			if(jsonStr == null)
            {
                return false;
            }
            JSONObject jsonObject = new JSONObject(jsonStr);
            String code = jsonObject.getString("code");
            // Success means the reply code is exactly "100". Any other code gives false without an
            // exception.
            return (code.equals("100"));
            
		} catch (JSONException ex) {
			ex.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
    	 return false;
    }
    /**
     * 推荐房源接口；qzid 求租的时候发
     */
    public QueryResult<ESFListInfo> getRecommendHouseInfo(String qzId)
	{
		// The reply is XML, not JSON. XmlParserManager maps each "houseinfo" element to an
		// ESFListInfo inside a QueryResult.
		String url="http://api.housing.example/zf/GetRecomendHouseInfo.api";
		 HashMap<String, String> maps = new HashMap<String, String>();
	        maps.put("vcode", ZsyApp.getVcode());
	        maps.put("myuserid", ZsyApp.getMyUserId());
	        maps.put("qzid", qzId);
	    // URL building runs outside the try, so an exception thrown by buildUrl reaches the caller
	    // instead of producing null.
	    url=url + Requests.buildUrl(url, maps);
	    // result stays null if the fetch or the parse throws, so callers receive null rather than
	    // an empty result.
	    QueryResult<ESFListInfo> result = null;
        try
        {
            String xmls = NetTools.getStringByUrl(url);
            result=XmlParserManager.getQueryResult(xmls, "houseinfo", ESFListInfo.class);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
		return result;
	}
}
