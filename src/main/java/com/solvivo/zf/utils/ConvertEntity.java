/*
 * Maps listing, request, booking and notification records onto the shared BrowseHouse record, and
 * maps contact-history records to and from it. Most listing converters also derive display text.
 * They build a title line from ispartner, append 平米 (square metres) to the area, and replace
 * price_unit with a price-to-be-decided label when price is empty or "0". getParams builds the
 * parameter map for list searches from the app-wide Sift filter objects held by SolvivoApp. It
 * picks the message name and purpose by sift.type and hands the shared keys to setMap. The class
 * keeps no state of its own, so getParams depends only on the current contents of those Sift
 * objects.
 */
package com.solvivo.zf.utils;

import com.solvivo.zf.SolvivoApp;
import com.solvivo.zf.entity.BrowseHouse;
import com.solvivo.zf.entity.ContactHouseList;
import com.solvivo.zf.entity.ESFListInfo;
import com.solvivo.zf.entity.ElseHouseList;
import com.solvivo.zf.entity.LeaseBookingDetail;
import com.solvivo.zf.entity.MessageSecretaryHouseVo;
import com.solvivo.zf.entity.NotifyFy;
import com.solvivo.zf.entity.PrebookHouseDetailDto;
import com.solvivo.zf.entity.PrivateConditionList;
import com.solvivo.zf.entity.QGInfo;
import com.solvivo.zf.entity.Sift;

import java.util.HashMap;

/**
 * 转换Entity对象
 */
public class ConvertEntity {

	/**
	 * 个人信息对象转BrowseHouse
	 * 
	 * @param info
	 * @return
	 */
	public static BrowseHouse getBrowseForPrivate(PrivateConditionList info) {
		// Builds a new BrowseHouse from a private-listing record and only reads the caller's
		// object; a null info throws NullPointerException at the first field read. coord_x and
		// coord_y land in x and y, and pricetype becomes price_unit, which the last step may
		// replace.
		BrowseHouse browse = new BrowseHouse();
		browse.buildclass = info.buildclass;
		browse.propertygrade = info.propertygrade;
		browse.propertysubtype = info.propertysubtype;
		browse.houseid = info.houseid;
		browse.projcode = info.projcode;
		browse.title = info.title;
		browse.projname = info.projname;
		browse.x = info.coord_x;
		browse.y = info.coord_y;
		browse.district = info.district;
		browse.comarea = info.comarea;
		browse.purpose = info.purpose;
		browse.isdirectional = info.isdirectional;
		browse.roommatecount = info.roommatecount;
		browse.rentgender = info.rentgender;
		browse.price = info.price;
		browse.price_unit = info.pricetype;
		browse.address = info.address;
		browse.floor = info.floor;
		browse.totalfloor = info.totalfloor;
		browse.room = info.room;
		browse.hall = info.hall;
		browse.city = info.city;
		browse.fitment = info.fitment;
		// ispartner decides the rent kind: "0" gives whole rent (整租), and any other non-empty
		// value gives shared rent (合租). When ispartner is null or empty, no title is built and
		// zftype below receives that raw null or empty value.
		String rent = info.ispartner;

		if (!StringUtils.isNullOrEmpty(rent)) {
			// The whole-rent title joins kind, project, room and hall counts and area with double
			// spaces. Missing parts become empty strings, but the 室 and 厅 markers stay. Example:
			// projname "A", room "2", hall "1" and buildarea "80" give "整租  A  2室1厅  80平".
			if ("0".equals(rent)) {
				rent = "整租";
				browse.tv_title_zf = rent + "  " + (!StringUtils.isNullOrEmpty(info.projname) ? info.projname : "") + "  "
						+ (!StringUtils.isNullOrEmpty(info.room) ? info.room:"") + "室"
						+ (!StringUtils.isNullOrEmpty(info.hall) ? info.hall:"") + "厅"
						+ "  "+ (!StringUtils.isNullOrEmpty(info.buildarea) ? info.buildarea + "平" : "");
			} else {
				rent = "合租";
				String temp = "";
				// Sets the household count for the shared title. room is used when roommatecount
				// is empty or "0", otherwise roommatecount is used, and if both are empty temp
				// stays "". Example: room "3" with roommatecount "0" gives "3户合租". An empty room
				// with roommatecount "0" falls to the second branch and gives "0户合租".
				if (!StringUtils.isNullOrEmpty(info.room) && (StringUtils.isNullOrEmpty(info.roommatecount) || (!StringUtils.isNullOrEmpty(info.roommatecount) && "0".equals(info.roommatecount)))) {
					temp = info.room + "户合租";
				} else if (!StringUtils.isNullOrEmpty(info.roommatecount)) {
					temp = info.roommatecount + "户合租";
				}
				// The shared title removes 合租 from rentway so the word is not repeated after the
				// household count. Example: temp "3户合租", projname "A", rentway "合租主卧" and an empty
				// rentgender give "3户合租 A 主卧 ".
				browse.tv_title_zf = temp + " "+ (!StringUtils.isNullOrEmpty(info.projname) ? info.projname : "") + " "
						+ (!StringUtils.isNullOrEmpty(info.rentway) ? info.rentway.replace("合租", ""):"")+ " "
						+ (!StringUtils.isNullOrEmpty(info.rentgender) ? info.rentgender:"");
			}
		}
		browse.RoomID = info.roomid;
		browse.rentway = info.rentway;
		// After the branch above, zftype holds the Chinese rent kind rather than the raw ispartner
		// code, except when ispartner was empty.
		browse.zftype = rent;
		browse.tags = info.tags;
		browse.imgurl = info.titleimage;
		browse.isrealhouse = info.isrealhouse;
		browse.housetype = info.housetype;
		if (!StringUtils.isNullOrEmpty(info.buildarea)) {
			// area is set only when buildarea is non-empty, as the splitByIndex piece plus 平米;
			// otherwise it keeps its BrowseHouse default.
			browse.area = StringUtils.splitByIndex(info.buildarea, ".") + "平米";
		}
		// An empty or "0" price replaces the unit copied from pricetype with 租价待定 (rent price to
		// be decided). This must stay after the price and price_unit assignments, or the copy
		// would overwrite the label.
		if (StringUtils.isNullOrEmpty(browse.price) || "0".equals(browse.price)) {

			browse.price_unit = "租价待定";
		}

		return browse;
	}

	/**
	 * 经纪人信息对象转BrowseHouse
	 * 
	 * @param info
	 * @return
	 */
	public static BrowseHouse getBrowseForMessage(MessageSecretaryHouseVo info) {
		// Gives an agent-message record the same mapping and title derivation as
		// getBrowseForPrivate. RoomID is not set here, so it keeps its BrowseHouse default.
		BrowseHouse browse = new BrowseHouse();
		browse.buildclass = info.buildclass;
		browse.propertygrade = info.propertygrade;
		browse.propertysubtype = info.propertysubtype;
		browse.houseid = info.houseid;
		browse.projcode = info.projcode;
		browse.title = info.title;
		browse.projname = info.projname;
		browse.x = info.coord_x;
		browse.y = info.coord_y;
		browse.district = info.district;
		browse.comarea = info.comarea;
		browse.purpose = info.purpose;
		browse.isdirectional = info.isdirectional;
		browse.roommatecount = info.roommatecount;
		browse.rentgender = info.rentgender;
		browse.price = info.price;
		browse.price_unit = info.pricetype;
		browse.address = info.address;
		browse.floor = info.floor;
		browse.totalfloor = info.totalfloor;
		browse.room = info.room;
		browse.hall = info.hall;
		browse.city = info.city;
		UtilsLog.e("city", "info.city==" + info.city);
		browse.fitment = info.fitment;
		String rent = info.ispartner;
		// Applies the same rent-kind rule: "0" means whole rent, any other non-empty ispartner
		// means shared, and an empty value leaves tv_title_zf unset.
		if (!StringUtils.isNullOrEmpty(rent)) {
			if ("0".equals(rent)) {
				rent = "整租";
				browse.tv_title_zf = rent + "  " + (!StringUtils.isNullOrEmpty(info.projname) ? info.projname : "") + "  "
						+ (!StringUtils.isNullOrEmpty(info.room) ? info.room:"") + "室"
						+ (!StringUtils.isNullOrEmpty(info.hall) ? info.hall:"") + "厅"
						+ "  " + (!StringUtils.isNullOrEmpty(info.buildarea) ? info.buildarea + "平" : "");
			} else {
				rent = "合租";
				String temp = "";
				if (!StringUtils.isNullOrEmpty(info.room) && (StringUtils.isNullOrEmpty(info.roommatecount) || (!StringUtils.isNullOrEmpty(info.roommatecount) && "0".equals(info.roommatecount)))) {
					temp = info.room + "户合租";
				} else if (!StringUtils.isNullOrEmpty(info.roommatecount)) {
					temp = info.roommatecount + "户合租";
				}
				browse.tv_title_zf = temp + " "
						+ (!StringUtils.isNullOrEmpty(info.projname) ? info.projname : "") + " "
						+ (!StringUtils.isNullOrEmpty(info.rentway) ? info.rentway.replace("合租", ""):"") + " "
						+ (!StringUtils.isNullOrEmpty(info.rentgender) ? info.rentgender:"");
			}
		}
		browse.rentway = info.rentway;
		browse.zftype = rent;
		browse.tags = info.tags;
		browse.imgurl = info.titleimage;
		browse.isrealhouse = info.isrealhouse;
		browse.housetype = info.housetype;
		if (!StringUtils.isNullOrEmpty(info.buildarea)) {
			browse.area = StringUtils.splitByIndex(info.buildarea, ".") + "平米";
		}
		// This converter always uses the rent wording for an unknown price, whatever kind of
		// listing the record holds.
		if (StringUtils.isNullOrEmpty(browse.price) || "0".equals(browse.price)) {
			browse.price_unit = "租价待定";
		}

		return browse;
	}

	/**
	 * 二手房出租列表对象转BrowseHouse
	 * 
	 * @param info
	 * @return
	 */
	public static BrowseHouse getBrowseForESF(ESFListInfo info, String type) {
		// The ESF variant also carries type, subway, sfhouseid, srcnet, roomtype, the raw
		// ispartner, modprice and roomid. The caller's type later chooses between sale and rent
		// wording for an unknown price.
		BrowseHouse browse = new BrowseHouse();

		browse.buildclass = info.buildclass;
		browse.propertygrade = info.propertygrade;
		browse.propertysubtype = info.propertysubtype;
		browse.houseid = info.houseid;
		browse.projcode = info.projcode;
		browse.title = info.title;
		browse.type = type;
		browse.projname = info.projname;
		browse.x = info.coord_x;
		browse.y = info.coord_y;
		browse.subway = info.subway;
		browse.district = info.district;
		browse.comarea = info.comarea;
		browse.purpose = info.purpose;
		browse.isdirectional = info.isdirectional;
		browse.roommatecount = info.roommatecount;
		browse.rentgender = info.rentgender;
		browse.sfhouseid = info.sfhouseid;
		browse.srcnet = info.srcnet;
		browse.RoomType = info.roomtype;
		browse.price = info.price;
		browse.price_unit = info.pricetype;
		browse.address = info.address;
		browse.floor = info.floor;
		browse.totalfloor = info.totalfloor;
		browse.room = info.room;
		browse.hall = info.hall;
		browse.city = info.city;
		UtilsLog.e("city", "info.city==" + info.city);
		browse.fitment = info.fitment;
		String rent = info.ispartner;
		// browse.ispartner keeps the raw code, while the local rent is rewritten below into the
		// Chinese kind stored in zftype, so both forms reach readers of BrowseHouse.
		browse.ispartner = info.ispartner;
		browse.modprice = info.modprice;
		browse.RoomID = info.roomid;
		if (!StringUtils.isNullOrEmpty(rent)) {
			if ("0".equals(rent)) {
				rent = "整租";
				browse.tv_title_zf = rent + "  " + (!StringUtils.isNullOrEmpty(info.projname) ? info.projname : "") + "  "
						+ (!StringUtils.isNullOrEmpty(info.room) ? info.room:"") + "室"
						+ (!StringUtils.isNullOrEmpty(info.hall) ? info.hall:"") + "厅"
						+ "  " + (!StringUtils.isNullOrEmpty(info.buildarea) ? info.buildarea + "平" : "");
			} else {
				rent = "合租";
				String temp = "";
				// Uses the same household-count rule as the other converters: room when
				// roommatecount is empty or "0", otherwise roommatecount.
				if (!StringUtils.isNullOrEmpty(info.room) && (StringUtils.isNullOrEmpty(info.roommatecount) || (!StringUtils.isNullOrEmpty(info.roommatecount) && "0".equals(info.roommatecount)))) {
					temp = info.room + "户合租";
				} else if (!StringUtils.isNullOrEmpty(info.roommatecount)) {
					temp = info.roommatecount + "户合租";
				}
				browse.tv_title_zf = temp + " "
						+ (!StringUtils.isNullOrEmpty(info.projname) ? info.projname : "") + " "
						+ (!StringUtils.isNullOrEmpty(info.rentway) ? info.rentway.replace("合租", ""):"") + " "
						+ (!StringUtils.isNullOrEmpty(info.rentgender) ? info.rentgender:"");
			}
		}
		browse.rentway = info.rentway;
		browse.zftype = rent;
		browse.tags = info.tags;
		browse.imgurl = info.titleimage;
		browse.isrealhouse = info.isrealhouse;
		browse.housetype = info.housetype;
		if (!StringUtils.isNullOrEmpty(info.buildarea)) {
			browse.area = StringUtils.splitByIndex(info.buildarea, ".") + "平米";
		}
		// The unknown-price label depends on type: "esf" gives 售价待定 (sale price to be decided) and
		// "zf" gives 租价待定. Any other type keeps pricetype as price_unit even when price is empty
		// or "0".
		if (StringUtils.isNullOrEmpty(browse.price) || "0".equals(browse.price)) {
			if ("esf".equals(type)) {
				browse.price_unit = "售价待定";
			} else if ("zf".equals(type)) {
				browse.price_unit = "租价待定";
			}
		}
		return browse;
	}

	/**
	 * PrebookHouseDetailDto转BrowseHouse
	 * 
	 * @param houseEntity
	 * @return
	 */
	public static BrowseHouse getBrowseFromPreBook(PrebookHouseDetailDto houseEntity) {
		// Maps a prebooking detail whose fields use capitalised names. Only identity, location,
		// price, layout, photo and area are filled; there is no title, rent-kind or unknown-price
		// handling.
		BrowseHouse browse = new BrowseHouse();
		browse.houseid = houseEntity.HouseId;
		browse.projname = houseEntity.ProjName;
		browse.district = houseEntity.District;
		browse.comarea = houseEntity.ComArea;
		browse.RoomType = houseEntity.RoomType;
		browse.price = houseEntity.Price;
		browse.price_unit = houseEntity.PriceType;
		browse.room = houseEntity.Room;
		browse.hall = houseEntity.Hall;
		browse.RoomID = houseEntity.RoomId;
		browse.imgurl = houseEntity.PhotoUrl;
		if (!StringUtils.isNullOrEmpty(houseEntity.BuildArea)) {
			// area gets 平米 appended to the splitByIndex piece only when BuildArea is non-empty.
			browse.area = StringUtils.splitByIndex(houseEntity.BuildArea, ".") + "平米";
		}

		return browse;
	}

	/**
	 * LeaseBookingDetail转BrowseHouse
	 * 
	 * @param houseEntity
	 * @return
	 */
	public static BrowseHouse getBrowseFromAppointment(LeaseBookingDetail houseEntity) {
		// Maps an appointment detail to a minimal BrowseHouse. housetype is derived from RoomId
		// rather than copied.
		BrowseHouse browse = new BrowseHouse();
		browse.houseid = houseEntity.HouseId;
		browse.projname = houseEntity.ProjName;
		browse.price = houseEntity.Price;
		browse.price_unit = houseEntity.PriceType;
		browse.room = houseEntity.Room;
		browse.hall = houseEntity.Hall;
		browse.RoomID = houseEntity.RoomId;
		//housetype房型
		browse.housetype = "0".equals(browse.RoomID) || StringUtils.isNullOrEmpty(browse.RoomID) ? "DS" : "DSHZ";
		browse.imgurl = houseEntity.PhotoUrl;
		if (!StringUtils.isNullOrEmpty(houseEntity.BuildArea)) {
			browse.area = StringUtils.splitByIndex(houseEntity.BuildArea, ".") + "平米";
		}
		return browse;
	}

	/**
	 * 二手房出租列表对象转BrowseHouse
	 * 
	 * @param info
	 * @return
	 */
	public static BrowseHouse getBrowseForESF(ElseHouseList info, String type) {
		// This overload takes ElseHouseList and produces the same shape as the ESFListInfo
		// version, minus subway, srcnet, roomtype, modprice and RoomID. Java picks the overload at
		// compile time from the argument's static type.
		BrowseHouse browse = new BrowseHouse();
		browse.sfhouseid = info.sfhouseid;
		browse.buildclass = info.buildclass;
		browse.propertygrade = info.propertygrade;
		browse.propertysubtype = info.propertysubtype;
		browse.houseid = info.houseid;
		browse.projcode = info.projcode;
		browse.title = info.title;
		browse.type = type;
		browse.projname = info.projname;
		browse.x = info.coord_x;
		browse.y = info.coord_y;
		browse.district = info.district;
		browse.comarea = info.comarea;
		browse.purpose = info.purpose;
		browse.isdirectional = info.isdirectional;
		browse.roommatecount = info.roommatecount;
		browse.rentgender = info.rentgender;
		browse.price = info.price;
		browse.price_unit = info.pricetype;
		browse.address = info.address;
		browse.floor = info.floor;
		browse.totalfloor = info.totalfloor;
		browse.room = info.room;
		browse.hall = info.hall;
		browse.city = info.city;
		UtilsLog.e("city", "info.city==" + info.city);
		browse.fitment = info.fitment;
		// rent starts as the raw code and is overwritten with 整租 or 合租, while browse.ispartner
		// keeps the code.
		String rent = info.ispartner;
		browse.ispartner = info.ispartner;
		if (!StringUtils.isNullOrEmpty(rent)) {
			if ("0".equals(rent)) {
				rent = "整租";
				browse.tv_title_zf = rent + "  " + (!StringUtils.isNullOrEmpty(info.projname) ? info.projname : "") + "  "
						+ (!StringUtils.isNullOrEmpty(info.room) ? info.room:"") + "室"
						+ (!StringUtils.isNullOrEmpty(info.hall) ? info.hall:"") + "厅"
						+ "  " + (!StringUtils.isNullOrEmpty(info.buildarea) ? info.buildarea + "平" : "");
			} else {
				rent = "合租";
				String temp = "";
				if (!StringUtils.isNullOrEmpty(info.room) && (StringUtils.isNullOrEmpty(info.roommatecount) || (!StringUtils.isNullOrEmpty(info.roommatecount) && "0".equals(info.roommatecount)))) {
					temp = info.room + "户合租";
				} else if (!StringUtils.isNullOrEmpty(info.roommatecount)) {
					temp = info.roommatecount + "户合租";
				}
				browse.tv_title_zf = temp + " "
						+ (!StringUtils.isNullOrEmpty(info.projname) ? info.projname : "") + " "
						+ (!StringUtils.isNullOrEmpty(info.rentway) ? info.rentway.replace("合租", ""):"") + " "
						+ (!StringUtils.isNullOrEmpty(info.rentgender) ? info.rentgender:"");
			}
		}
		browse.rentway = info.rentway;
		browse.zftype = rent;
		browse.tags = info.tags;
		browse.imgurl = info.titleimage;
		browse.isrealhouse = info.isrealhouse;
		browse.housetype = info.housetype;
		if (!StringUtils.isNullOrEmpty(info.buildarea)) {
			browse.area = StringUtils.splitByIndex(info.buildarea, ".") + "平米";
		}
		// Applies the same type-dependent label: "esf" gets the sale wording, "zf" the rent
		// wording, and other types stay unchanged.
		if (StringUtils.isNullOrEmpty(browse.price) || "0".equals(browse.price)) {

			if ("esf".equals(type)) {
				browse.price_unit = "售价待定";
			} else if ("zf".equals(type)) {
				browse.price_unit = "租价待定";
			}
		}
		return browse;
	}

	/**
	 * 联系过的房源
	 * 
	 * @param info
	 * @return
	 */
	public static ContactHouseList getContactHouse_info(ContactHouseList info) {
		// Changes and returns the same ContactHouseList rather than a copy. A price above 9999 is
		// rescaled to units of ten thousand. Example: "12000" passes the check, 12000 / 10000 =
		// 1.2 goes to formatNumber, and price_unit becomes 万元/月 (ten thousand yuan per month). If
		// Integer.parseInt cannot read the splitByIndex piece, NumberFormatException leaves this
		// method.
		if (!StringUtils.isNullOrEmpty(info.price) && Integer.parseInt(StringUtils.splitByIndex(info.price, ".")) > 9999) {
			info.price = StringUtils.formatNumber(Double.parseDouble(info.price) / 10000);
			info.price_unit = "万元/月";
		}
		if (!StringUtils.isNullOrEmpty(info.buildarea)) {
			info.area = StringUtils.splitByIndex(info.buildarea, ".") + "平米";
		}
		// Runs after the rescale, so it tests the possibly reformatted price. An empty or "0"
		// price sets the unit to 租价待定.
		if (StringUtils.isNullOrEmpty(info.price) || "0".equals(info.price)) {
			info.price_unit = "租价待定";
		}
		return info;
	}

	/**
	 * 求购、求租信息对象转BrowseHouse
	 * 
	 * @param info
	 * @return
	 */
	public static BrowseHouse getBrowseForQG(QGInfo info, String type) {
		// Maps a buy or rent request, where type chooses the price unit and the unknown-price
		// wording. zftype is copied from mright rather than derived from ispartner.
		BrowseHouse browse = new BrowseHouse();

		browse.room = info.room;
		browse.kitchen = info.kitchen;
		browse.toilet = info.toilet;
		browse.hall = info.hall;
		browse.gender = info.gender;
		browse.boardcontent = info.boardcontent;
		browse.checked = info.checked;
		browse.houseage = info.houseage;
		browse.floortype = info.floortype;
		browse.forward = info.forward;
		browse.registdate = info.registdate;
		browse.mobilecode = info.mobilecode;
		browse.contractperson = info.contractperson;
		browse.posttime = info.posttime;
		browse.usertel = info.usertel;
		browse.faceto = info.faceto;
		browse.roomsets = info.roomsets;
		browse.housedetail = info.housedetail;
		browse.chinesename = info.chinesename;
		browse.allacreage = info.allacreage;
		browse.newroom = info.newroom;
		browse.zftype = info.mright;

		browse.type = type;
		browse.houseid = info.houseid;
		browse.projcode = info.projcode;
		browse.title = info.title;
		browse.type = type;
		browse.projname = info.projname;
		browse.district = info.district;
		browse.comarea = info.comarea;
		// price keeps only the splitByIndex piece of info.price, and the empty or "0" check below
		// runs on this piece, not on the raw value.
		browse.price = StringUtils.splitByIndex(info.price, ".");
		browse.address = info.address;
		browse.city = info.city;
		// A request with no city falls back to cn_city of the city held by the app-wide
		// CitySwitchManager, so the result depends on that selection at call time.
		if (StringUtils.isNullOrEmpty(info.city)) {
			browse.city = SolvivoApp.getSelf().getCitySwitchManager().getCityInfo().cn_city;
		}
		if (!StringUtils.isNullOrEmpty(info.buildarea)) {
			// Unlike the listing converters, this puts the square-metre text into buildarea, not
			// area.
			browse.buildarea = StringUtils.splitByIndex(info.buildarea, ".") + "平米";
		}
		// "qz" keeps the request's own pricetype, and every other type, "qg" included, gets the
		// fixed unit 万 (ten thousand).
		if ("qz".equals(type)) {
			browse.price_unit = info.pricetype;
		} else {
			browse.price_unit = "万";
		}
		// For an empty or "0" price, "qg" shows 购价待定 (purchase price to be decided) and every
		// other type shows 租价待定. Either label overrides the unit set just above.
		if (StringUtils.isNullOrEmpty(browse.price) || "0".equals(browse.price)) {

			if ("qg".equals(type)) {
				browse.price_unit = "购价待定";
			} else {
				browse.price_unit = "租价待定";
			}
		}
		return browse;
	}

	/**
	 * 联系过的房源类转BrowseHouse
	 * 
	 * @param info
	 * @return
	 */
	public static BrowseHouse getBrowseForContact(ContactHouseList info) {
		// Copies a contact-history record into BrowseHouse using the same field names. No
		// derivation runs here, so area and price_unit pass through as stored, for example as
		// getContactHouse_info formatted them.
		BrowseHouse browse = new BrowseHouse();
		browse.houseid = info.houseid;
		browse.projcode = info.projcode;
		browse.title = info.title;
		browse.type = info.type;
		browse.projname = info.projname;
		browse.x = info.x;
		browse.y = info.y;
		browse.district = info.district;
		browse.comarea = info.comarea;
		browse.price = info.price;
		browse.floor = info.floor;
		browse.room = info.room;
		browse.city = info.city;
		browse.zftype = info.zftype;
		browse.imgurl = info.imgurl;
		browse.isrealhouse = info.isrealhouse;
		browse.housetype = info.housetype;
		browse.area = info.area;
		browse.price_unit = info.price_unit;

		browse.contractperson = info.contractperson;
		browse.mobilecode = info.mobilecode;
		browse.registdate = info.registdate;

		browse.hall = info.hall;
		browse.toilet = info.toilet;
		browse.kitchen = info.kitchen;
		browse.forward = info.forward;
		browse.floortype = info.floortype;
		browse.buildarea = info.buildarea;
		browse.houseage = info.houseage;
		browse.checked = info.checked;
		browse.boardcontent = info.boardcontent;
		browse.gender = info.gender;
		browse.posttime = info.posttime;
		browse.usertel = info.usertel;
		browse.faceto = info.faceto;
		browse.roomsets = info.roomsets;
		browse.housedetail = info.housedetail;
		browse.chinesename = info.chinesename;
		browse.allacreage = info.allacreage;
		browse.newroom = info.newroom;
		return browse;

	}

	/**
	 * 联系过的房源转ContactHouseList
	 * 
	 * @param info
	 * @return
	 */
	public static ContactHouseList getContactForBrowse(BrowseHouse info) {
		// Copies the same forty fields in the same order as getBrowseForContact, but in the other
		// direction, so a round trip through BrowseHouse keeps them. BrowseHouse fields outside
		// this set, such as tv_title_zf, ispartner or RoomID, are not carried over.
		ContactHouseList browse = new ContactHouseList();
		browse.houseid = info.houseid;
		browse.projcode = info.projcode;
		browse.title = info.title;
		browse.type = info.type;
		browse.projname = info.projname;
		browse.x = info.x;
		browse.y = info.y;
		browse.district = info.district;
		browse.comarea = info.comarea;
		browse.price = info.price;
		browse.floor = info.floor;
		browse.room = info.room;
		browse.city = info.city;
		browse.zftype = info.zftype;
		browse.imgurl = info.imgurl;
		browse.isrealhouse = info.isrealhouse;
		browse.housetype = info.housetype;
		browse.area = info.area;
		browse.price_unit = info.price_unit;
		browse.contractperson = info.contractperson;
		browse.mobilecode = info.mobilecode;
		browse.registdate = info.registdate;

		browse.hall = info.hall;
		browse.toilet = info.toilet;
		browse.kitchen = info.kitchen;
		browse.forward = info.forward;
		browse.floortype = info.floortype;
		browse.buildarea = info.buildarea;
		browse.houseage = info.houseage;
		browse.checked = info.checked;
		browse.boardcontent = info.boardcontent;
		browse.gender = info.gender;
		browse.posttime = info.posttime;
		browse.usertel = info.usertel;
		browse.faceto = info.faceto;
		browse.roomsets = info.roomsets;
		browse.housedetail = info.housedetail;
		browse.chinesename = info.chinesename;
		browse.allacreage = info.allacreage;
		browse.newroom = info.newroom;
		return browse;

	}

	/**
	 * 根据筛选参数获取搜索条件
	 * 
	 * @param flag
	 *            true 使用getSift2的筛选条件，false 使用getSift的筛选条件
	 * @return
	 */
	public static HashMap<String, String> getParams(boolean flag) {
		// flag picks which app-wide Sift is read: true uses getSift2 and false uses getSift.
		Sift sift;
		if (flag) {
			sift = SolvivoApp.getSelf().getSift2();
		} else {
			sift = SolvivoApp.getSelf().getSift();
		}
		// HashMap accepts null values, so unset filter fields are still added as keys with null
		// values.
		HashMap<String, String> map = new HashMap<String, String>();

		UtilsLog.i("sift==", "purpose==" + sift.room);
		// The object returned by convertEntry, cast back to Sift, replaces the original for every
		// later read. The log line above still reads the unconverted object.
		sift = (Sift) StringUtils.convertEntry(sift);
		// sift.type selects the request. It sets messagename to esflist, zflist, newhouselist or
		// solplist, and most types also get a fixed purpose. A type that matches no branch adds
		// only the trailing distance, pagesize and gettype keys.
		if ("esf".equals(sift.type)) {
			map.put("messagename", "esflist");
			if ("住宅".equals(sift.purpose)) {
				map.put("purpose", "住宅");
			} else if ("别墅".equals(sift.purpose)) {
				map.put("purpose", "别墅");
				if (!StringUtils.isNullOrEmpty(sift.buildclass)) {
					map.put("buildclass", sift.buildclass);
				}
				// Semicolon-separated filter values send their second ";" piece. Example:
				// spaceArea "x;100,200" puts "100,200" under spacearea.
				if (!StringUtils.isNullOrEmpty(sift.spaceArea) && sift.spaceArea.indexOf(";") > -1) {
					map.put("spacearea", sift.spaceArea.split(";")[1]);
				}
			}
			// Branch-specific keys go in first, then setMap adds the shared ones. setMap may put
			// rtype again from the same rtype string, which yields the same value.
			setMap(map, sift);
		} else if ("zf".equals(sift.type)) {
			map.put("messagename", "zflist");
			if ("住宅".equals(sift.purpose)) {
				map.put("purpose", "住宅");
			} else if ("别墅".equals(sift.purpose)) {
				map.put("purpose", "别墅");
				if (!StringUtils.isNullOrEmpty(sift.rtype) && sift.rtype.indexOf(";") > -1) {
					map.put("rtype", sift.rtype.split(";")[1]);
				}
				if (!StringUtils.isNullOrEmpty(sift.buildclass)) {
					map.put("buildclass", sift.buildclass);
				}
				if (!StringUtils.isNullOrEmpty(sift.spaceArea) && sift.spaceArea.indexOf(";") > -1)
					map.put("spacearea", sift.spaceArea.split(";")[1]);
			}
			setMap(map,sift);
		} else if ("hz".equals(sift.type)) {
			// Shared-rent search uses zflist with residential purpose. With no rtype filter it
			// defaults rtype to "hz", and setMap leaves that in place because its rtype steps
			// require a non-empty rtype.
			map.put("messagename", "zflist");
			map.put("purpose", "住宅");
			if (StringUtils.isNullOrEmpty(sift.rtype)) {
				map.put("rtype", "hz");
			} else {
				if (sift.rtype.indexOf(";") > -1) {
					map.put("rtype", sift.rtype.split(";")[1]);
				}
			}
			setMap(map, sift);
		} else if ("zf_bs".equals(sift.type)) {
			map.put("purpose", "别墅");
			map.put("messagename", "zflist");
			if (!StringUtils.isNullOrEmpty(sift.rtype) && sift.rtype.indexOf(";") > -1) {
				map.put("rtype", sift.rtype.split(";")[1]);
			}
			// The zf_bs and esf_bs types read buildclass as a ";" pair and send only its second
			// piece, while the plain villa branches above send buildclass unchanged.
			if (!StringUtils.isNullOrEmpty(sift.buildclass) &&sift.buildclass.indexOf(";") > -1) {
				map.put("buildclass", sift.buildclass.split(";")[1]);
			}
			if (!StringUtils.isNullOrEmpty(sift.spaceArea) && sift.spaceArea.indexOf(";") > -1) {
				map.put("spacearea", sift.spaceArea.split(";")[1]);
			}
			setMap(map, sift);
		} else if ("zf_xzl".equals(sift.type)) {
			map.put("purpose", "写字楼");
			map.put("messagename", "zflist");
			setMap(map, sift);
		} else if ("zf_sp".equals(sift.type)) {
			map.put("purpose", "商铺");
			map.put("messagename", "zflist");
			setMap(map, sift);
		} else if ("esf_xzl".equals(sift.type)) {
			map.put("purpose", "写字楼");
			map.put("messagename", "esflist");
			setMap(map, sift);
		} else if ("esf_bs".equals(sift.type)) {
			map.put("purpose", "别墅");
			map.put("messagename", "esflist");
			if (!StringUtils.isNullOrEmpty(sift.buildclass) && sift.buildclass.indexOf(";") > -1) {
				map.put("buildclass", sift.buildclass.split(";")[1]);
			}
			if (!StringUtils.isNullOrEmpty(sift.spaceArea) && sift.spaceArea.indexOf(";") > -1) {
				map.put("spacearea", sift.spaceArea.split(";")[1]);
			}
			setMap(map, sift);
		} else if ("esf_sp".equals(sift.type)) {
			map.put("purpose", "商铺");
			map.put("messagename", "esflist");
			setMap(map, sift);
		} else if ("qz".equals(sift.type)) {
			// Requests reuse the rental and sale list messages with residential purpose. sytype
			// "qz" or "qg" marks which kind of request it is.
			map.put("messagename", "zflist");
			map.put("purpose", "住宅");
			map.put("sytype", "qz");
			setMap(map, sift);
		} else if ("qg".equals(sift.type)) {
			map.put("messagename", "esflist");
			map.put("purpose", "住宅");
			map.put("sytype", "qg");
			setMap(map, sift);
		} else if ("xf".equals(sift.type)) {
			// The newhouselist search builds all its keys here and never calls setMap. Its keyword
			// goes under "key" and its category is "1".
			map.put("messagename", "newhouselist");
			map.put("city", sift.city);
			map.put("category", "1");
			map.put("newcode", sift.newCode);
			map.put("key", sift.keyword);
			// When character is 综合体 (complex), that value is sent as purpose and no character key
			// is added. Otherwise both character and the filter's purpose are sent.
			if ("综合体".equals(sift.character)) {
				map.put("purpose", sift.character);
			} else {
				map.put("character", sift.character);
				map.put("purpose", sift.purpose);
			}
			if (!StringUtils.isNullOrEmpty(sift.price) && sift.price.indexOf(";") > -1) {
				map.put("strPrice", sift.price.split(";")[1]);
			}
			if (!StringUtils.isNullOrEmpty(sift.saleDate) && sift.saleDate.indexOf(";") > -1) {
				map.put("saleDate", sift.saleDate.split(";")[1]);
			}
			if (!StringUtils.isNullOrEmpty(sift.orderby) && sift.orderby.indexOf(";") > -1) {
				// Skips an orderby with nothing after the ";", such as "x;". Splitting that gives
				// a single piece, so reading index 1 would throw ArrayIndexOutOfBoundsException.
				if (!sift.orderby.equals(sift.orderby.split(";")[0] + ";")) {
					map.put("strSort", sift.orderby.split(";")[1]);
				}
			}
			map.put("strRoundStation", sift.roundStation);
			// 装修
			map.put("fitment", sift.fitment);
			// 面积段存储
			map.put("purposeArea", sift.area);
			// 交通
			map.put("railway", sift.subway);
			map.put("railway_station", sift.stand);
			// For location, 地图位置 (map position) sends the two corners X1/Y1 and X2/Y2. 定位位置
			// (located position) or an empty district sends the single point x/y. Any other value
			// is sent as strDistrict with its strComarea.
			if ("地图位置".equals(sift.district)) {
				map.put("X1", sift.leftX1);
				map.put("Y1", sift.leftY1);
				map.put("X2", sift.rightX2);
				map.put("Y2", sift.rightY2);
			} else if ("定位位置".equals(sift.district)) {
				map.put("X1", sift.x);
				map.put("Y1", sift.y);
			} else if (StringUtils.isNullOrEmpty(sift.district)) {
				map.put("X1", sift.x);
				map.put("Y1", sift.y);
			} else {
				map.put("strDistrict", sift.district);
				map.put("strComarea", sift.comarea);
			}
		} else if ("xq".equals(sift.type)) {
			// The solplist search also builds its keys here without setMap. Its category is "0",
			// and its keyword goes under "keyword" rather than "key".
			map.put("messagename", "solplist");
			map.put("city", sift.city);
			map.put("purpose", "住宅");
			map.put("projcodes", sift.newCode);
			map.put("category", "0");

			map.put("keyword", sift.keyword);

			if (!StringUtils.isNullOrEmpty(sift.price) && sift.price.indexOf(";") > -1) {
				String price = sift.price.split(";")[1];
				// Parses the price range "min,max". Example: "3,5" gives pricemin "3" and pricemax
				// "5". "3," splits into one piece, so only pricemin is sent, and a value without a
				// comma sends neither.
				if (price.indexOf(",") > -1) {
					map.put("pricemin", price.split(",")[0]);
					if (price.split(",").length > 1 && !StringUtils.isNullOrEmpty(price.split(",")[1])) {
						map.put("pricemax", price.split(",")[1]);
					}
				}
			}
			if (!StringUtils.isNullOrEmpty(sift.orderby) && sift.orderby.indexOf(";") > -1) {
				map.put("orderby", sift.orderby.split(";")[1]);
			}
			if ("地图位置".equals(sift.district)) {
				map.put("X1", sift.leftX1);
				map.put("Y1", sift.leftY1);
				map.put("X2", sift.rightX2);
				map.put("Y2", sift.rightY2);
			} else if ("定位位置".equals(sift.district)) {
				map.put("X1", sift.x);
				map.put("Y1", sift.y);
				// A located or empty district forces orderby "11". This overwrites any orderby
				// taken from the filter above, because this put runs later.
				map.put("orderby", "11");
			} else if (StringUtils.isNullOrEmpty(sift.district)) {
				map.put("X1", sift.x);
				map.put("Y1", sift.y);
				map.put("orderby", "11");
			} else {
				map.put("district", sift.district);
				map.put("comarea", sift.comarea);
			}

		}
		// 距离地铁和公交
		if (!StringUtils.isNullOrEmpty(sift.subway)) {
			// distance "2" is added only when both subway and stand are set, and never for type
			// "xf".
			if (!StringUtils.isNullOrEmpty(sift.stand) && !"xf".equals(sift.type)) {
				map.put("distance", "2");
			}
		}
		UtilsLog.i("sift==", "" + map.get("purpose"));
		// These two keys are added for every type, including one that matches no branch.
		map.put("pagesize", "20");

		map.put("gettype", "android");
		return map;
	}

	/**
	 * Adds the keys shared by all list searches except xf and xq to map in place, and later puts
	 * replace earlier ones under the same key. It reads sift.type only to choose between
	 * unit-price and total-price handling. Values are written unchecked, so null fields become
	 * null entries.
	 */
	public static void setMap(HashMap<String, String> map, Sift sift) {
		map.put("city", sift.city);
		map.put("projcodes", sift.newCode);
		// 装修
		map.put("equipment", sift.fitment);
		// 交通
		map.put("railway", sift.subway);
		map.put("railway_station", sift.stand);

		// 关键字：包含小区名、区域、写字楼名字等
		map.put("key", sift.keyword);

		// Uses the same location rule as getParams, but sends a named district under the keys
		// district and comarea.
		if ("地图位置".equals(sift.district)) {
			map.put("X1", sift.leftX1);
			map.put("Y1", sift.leftY1);
			map.put("X2", sift.rightX2);
			map.put("Y2", sift.rightY2);
		} else if ("定位位置".equals(sift.district)) {
			map.put("X1", sift.x);
			map.put("Y1", sift.y);
		} else if (StringUtils.isNullOrEmpty(sift.district)) {
			map.put("X1", sift.x);
			map.put("Y1", sift.y);
		} else {
			map.put("district", sift.district);
			map.put("comarea", sift.comarea);
		}
		if (!StringUtils.isNullOrEmpty(sift.houseType) && sift.houseType.indexOf(";") > -1) {
			// Skips a value that ends right at the ";", such as "x;". Splitting it gives one
			// piece, so reading index 1 would throw ArrayIndexOutOfBoundsException.
			if (!sift.houseType.equals(sift.houseType.split(";")[0] + ";")) {
				map.put("housetype", sift.houseType.split(";")[1]);
			}
		}
		if (!StringUtils.isNullOrEmpty(sift.rtype) && sift.rtype.indexOf(";") > -1) {
			if (!sift.rtype.equals(sift.rtype.split(";")[0] + ";")) {
				map.put("rtype", sift.rtype.split(";")[1]);
			}
		}
		if (!StringUtils.isNullOrEmpty(sift.room) && sift.room.indexOf(";") > -1) {
			map.put("room", sift.room.split(";")[1]);
		}
		if (!StringUtils.isNullOrEmpty(sift.towards) && sift.towards.indexOf(";") > -1) {
			map.put("towards", sift.towards.split(";")[1]);
		}
		if (!StringUtils.isNullOrEmpty(sift.orderby) && sift.orderby.indexOf(";") > -1) {
			map.put("orderby", sift.orderby.split(";")[1]);
		}
		// Office types send the range as unitpricemin and unitpricemax. Example: "x;50,80" gives
		// 50 and 80, while "x;50," sends only unitpricemin "50".
		if ("esf_xzl".equals(sift.type) || "zf_xzl".equals(sift.type)) {
			if (!StringUtils.isNullOrEmpty(sift.price) && sift.price.indexOf(";") > -1) {
				String price = sift.price.split(";")[1];
				if (price.indexOf(",") > -1) {
					map.put("unitpricemin", price.split(",")[0]);
					if (!(price.split(",")[0] + ",").equals(price)) {
						map.put("unitpricemax", price.split(",")[1]);
					}
				}
			}
		} else {
			// Other types first try sift.price as a single number and widen it by five percent
			// each way, with the int casts truncating. Example: "2000" gives price 2000, pricemin
			// 1900 and pricemax 2100.
			int price = 0;
			int minprice = 0;
			int maxprice = 0;
			try {
				price = new Double(sift.price).intValue();
				minprice = (int) (price * 0.95);
				maxprice = (int) (price * 1.05);
			} catch (Exception e) {
				// Every parse failure lands here, whether the value is null, text or a pair such
				// as "x;100,200". The range form is then used, unless the value contains 不限
				// (unlimited), in which case no price keys are sent.
				if (!StringUtils.isNullOrEmpty(sift.price) && !sift.price.contains("不限") && sift.price.indexOf(";") > -1) {
					String pri = sift.price.split(";")[1];
					if (pri.indexOf(",") > -1) {
						map.put("pricemin", pri.split(",")[0]);
						if (!(pri.split(",")[0] + ",").equals(pri)) {
							map.put("pricemax", pri.split(",")[1]);
						}
					}
				}
			}
			// Only a non-zero parsed price sends the five-percent bounds. A price such as "0" or
			// "0.5" truncates to 0 and sends no price keys, since parsing succeeded and the catch
			// block never ran.
			if (price != 0) {
				map.put("pricemin", minprice+"");
				map.put("pricemax", maxprice+"");
			}
		}

		// Parses the area range like the price range. Example: "x;50,90" gives areamin 50 and
		// areamax 90, while "x;50," sends only areamin.
		if (!StringUtils.isNullOrEmpty(sift.area) && sift.area.indexOf(";") > -1) {
			String area = sift.area.split(";")[1];
			if (area.indexOf(",") > -1) {
				map.put("areamin", area.split(",")[0]);
				if (!(area.split(",")[0] + ",").equals(area)) {
					map.put("areamax", area.split(",")[1]);
				}
			}
		}
		if (!StringUtils.isNullOrEmpty(sift.floor) && sift.floor.indexOf(";") > -1) {
			map.put("floor", sift.floor.split(";")[1]);
		}
		if (!StringUtils.isNullOrEmpty(sift.hage) && sift.hage.indexOf(";") > -1) {
			map.put("hage", sift.hage.split(";")[1]);
		}

		if (!StringUtils.isNullOrEmpty(sift.rtype) && sift.rtype.indexOf(";") > -1 && !sift.rtype.equals(sift.rtype.split(";")[0] + ";")) {
			map.put("rtype", sift.rtype.split(";")[1]);
		}
	}

	/**
	 * NotifyFy转BrowseHouse
	 * 
	 * @param fy
	 * @param type
	 * @return
	 */
	public static BrowseHouse getBrowseForNotify(NotifyFy fy, String type) {
		// Builds a minimal BrowseHouse from a notification, filling identity, city, housetype,
		// coordinates, title and the caller's type. Price, layout and the display title keep their
		// BrowseHouse defaults.
		BrowseHouse browse = new BrowseHouse();
		browse.houseid = fy.houseid;
		browse.city = fy.city;
		browse.housetype = fy.housetype;
		browse.x = fy.coord_x;
		browse.y = fy.coord_y;
		browse.projcode = fy.projcode;
		browse.title = fy.title;
		browse.type = type;
		return browse;
	}

}
