/*
 * Groups "x,y" coordinate strings into clusters. Starting from the first remaining point, every
 * other point within range of it is taken out along with it, and the group becomes one
 * "count;centerX,centerY" entry. The rest is then processed again until nothing is left. All state
 * lives in static lists, so the constructor must load the input before getFanHuiList is called,
 * and calls must not overlap.
 */
package com.solvivo.zf.utils;

import java.util.ArrayList;
import java.util.List;

public class Jishu {
	/**
	 * Points not yet grouped; the list shrinks each round.
	 */
	static List shengyu = new ArrayList();
	/**
	 * Points of the group being built, neighbours first and the seed point last.
	 */
	static List zhaichu = new ArrayList();
	/**
	 * Output entries, one per group, in the order the groups were formed.
	 */
	static List fanhui = new ArrayList();

	/**
	 * These assignments go through this to the static lists, so every new instance replaces the
	 * shared input and clears both result lists.
	 */
	public Jishu(List shengyu) {
		this.shengyu = shengyu;
		this.zhaichu = new ArrayList();
		this.fanhui = new ArrayList();
	}

	public static List getFanHuiList(String range) {
		startFenQuan(range);
		return fanhui;
	}

	public static void startFenQuan(String range) {
		fenquan(shengyu, range);
	}

	/**
	 * 
	 * @param shengyu
	 *            返回回来的list
	 * @param range
	 *            分圈的范围
	 */
	public static void fenquan(List shengyu, String range) {
		/**
		 * 递归出口
		 */
		if (shengyu.size() == 1) {
			// A last lone point is emitted as "1;x,y" only while there are fewer than 20 entries;
			// either way the recursion stops here.
			if (fanhui.size() < 20)// 最后只剩一个时此点单点出去
				fanhui.add("1;" + shengyu.get(0));
			else
				shengyu.remove(0);
		} else {
			/**
			 * 递归出口
			 */
			if (shengyu.size() == 0) {
				return;
			} else {
				List removelist = new ArrayList();
				zhaichu = new ArrayList();
				// Index 0, the seed point, is always removed, so each round shrinks the list and
				// the recursion ends.
				removelist.add(0);
				/**
				 * 留下的处理完成
				 */
				for (int i = 1; i < shengyu.size(); i++) {
					String[] shengyuzuobiao = String.valueOf(shengyu.get(0))
							.split(",");
					String[] nextzuobiao = String.valueOf(shengyu.get(i)).split(
							",");
					if (shengyuzuobiao.length == 2 && nextzuobiao.length == 2
							&& !StringUtils.isNullOrEmpty(shengyuzuobiao[1])
							&& !StringUtils.isNullOrEmpty(shengyuzuobiao[0])
							&& !StringUtils.isNullOrEmpty(nextzuobiao[1])
							&& !StringUtils.isNullOrEmpty(nextzuobiao[0])) {
						// The components are passed second, then first; "km" is stripped from the
						// distance text so it can be compared with range as a number.
						String juli = String.valueOf(Distance.distance(
								shengyuzuobiao[1], shengyuzuobiao[0],
								nextzuobiao[1], nextzuobiao[0])).replaceAll(
								"km", "");
						// range must be a numeric string; a point at exactly range distance joins
						// the group.
						if (Double.valueOf(juli) <= Double.valueOf(range)) {
							removelist.add(i);
							zhaichu.add(shengyu.get(i));
						}

					}
				}
				zhaichu.add(shengyu.get(0));
				String zuobiao = getZuoBiao(zhaichu);
				fanhui.add(zuobiao);
				removeAll(Jishu.shengyu, removelist);
				// The recursion depth equals the number of groups formed.
				startFenQuan(range);
			}
		}

	}

	public static void removeAll(List shengyu, List removelist) {
		int flag = 0;
		for (int j = 0; j < removelist.size(); j++) {
			// Indexes arrive in ascending order, and each removal shifts later items down by one,
			// so flag subtracts the count already removed; for [0, 2, 5] the items at 0, 1 and 3
			// are removed.
			int shengyu1 = Integer.valueOf(String.valueOf(removelist.get(j)));
			shengyu.remove(shengyu1 - flag);
			flag++;
		}
		Jishu.shengyu = shengyu;
	}

	public static String getZuoBiao(List shengyu) {
		Double minx = 0.0;

		Double miny = 0.0;

		Double maxx = 0.0;

		Double maxy = 0.0;

		for (int j = 0; j < shengyu.size(); j++) {
			String[] zuobiao = String.valueOf(shengyu.get(j)).split(",");
			if (zuobiao.length == 2) {
				String mapX = zuobiao[0];
				String mapY = zuobiao[1];
				// A running value of 0 counts as unset, so the next coordinate replaces it instead
				// of being compared with it.
				if (maxx != 0) {
					if (Double.valueOf(mapX) > maxx) {
						maxx = Double.valueOf(mapX);
					}
				} else {
					maxx = Double.valueOf(mapX);
				}

				if (minx != 0) {
					if (Double.valueOf(mapX) < minx) {
						minx = Double.valueOf(mapX);
					}
				} else {
					minx = Double.valueOf(mapX);
				}

				if (maxy != 0) {
					if (Double.valueOf(mapY) > maxy) {
						maxy = Double.valueOf(mapY);
					}
				} else {
					maxy = Double.valueOf(mapY);
				}

				if (miny != 0) {
					if (Double.valueOf(mapY) < miny) {
						miny = Double.valueOf(mapY);
					}
				} else {
					miny = Double.valueOf(mapY);
				}

			}
		}
		// The centre is the midpoint of the bounding box; for "1,2" and "3,6" the result is
		// "2;2.0,4.0", and an empty list gives "0;0.0,0.0".
		Double x = ((maxx - minx) / 2) + minx;
		Double y = ((maxy - miny) / 2) + miny;
		String result="";
			result = String.valueOf(shengyu.size()) + ";" + x + "," + y;
		return result;
	}
}
