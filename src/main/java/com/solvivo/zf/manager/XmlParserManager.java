/*
 * The three list methods share one pull-parse pass, parse, and differ only in the roots and
 * classes they pass and how they repackage the Parse result. A tag naming a public String field
 * sets that field from the tag's text. Items wait in open until their end tag moves them into a
 * list, or, when nested, into the latest outer item's group.
 */
package com.solvivo.zf.manager;

import android.util.Xml;

import com.solvivo.zf.entity.NewQuery;
import com.solvivo.zf.entity.Query;
import com.solvivo.zf.entity.QueryBeanTwoList;
import com.solvivo.zf.entity.QueryResult;
import com.solvivo.zf.entity.QueryResult2;
import com.solvivo.zf.entity.QueryTwo;
import com.solvivo.zf.net.Responses;
import com.solvivo.zf.utils.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

/**
 * 解析字符串形式的 XML 回复。单个实体与 QueryResult 交给 Responses；“一个对象加若干列表”的回复在此解析：
 * 列表的每个根标签建一个实例，标签的文本写入最内层未结束实例的同名 public 字段，不在任何列表项内时写入对象。
 * 既没有写入任何字段、也没有列表项或对象标签时返回 null（空列表的回复得到空列表）。
 */
@SuppressWarnings({ "unchecked", "rawtypes" })
public class XmlParserManager {

	private static Responses responses(String xml) throws Exception {
		return new Responses(new ByteArrayInputStream(xml.getBytes("UTF-8")));
	}

	public static <T> T getBean(String xml, Class<T> t) throws Exception {
		return responses(xml).getBean(t);
	}

	public static <T> QueryResult<T> getQueryResult(String xml, String root, Class<T> t) throws Exception {
		return responses(xml).getQueryResult(root, t);
	}

	public static <T> QueryResult2<T> getQueryResult2(String xml, String root, Class<T> t) throws Exception {
		return responses(xml).getQueryResult(root, t, new QueryResult2<T>());
	}

	/** listRoot 的项成为列表；对象在 beanRoot 标签处建立（beanRoot 为空时即整篇） */
	public static <T> Query<T> getBeanAndList(String xml, Class<T> item, String listRoot, Class bean,
			String beanRoot) throws Exception {
		Parse p = parse(xml, bean, beanRoot, new String[] { listRoot }, new Class[] { item }, false);
		if (p == null)
			return null;
		Query<T> query = new Query<T>();
		query.setBean(p.bean);
		query.setList((ArrayList<T>) p.lists[0]);
		return query;
	}

	/** outRoot 与 inRoot 的项成为两个并列的列表；对象在 beanRoot 标签处建立（为空时即整篇） */
	public static <T, T1> QueryTwo<T, T1> getQueryTwo(String xml, Class<T> outClazz, String outRoot,
			Class<T1> inClazz, String inRoot, Class beanClazz, String beanRoot) throws Exception {
		Parse p = parse(xml, beanClazz, beanRoot, new String[] { outRoot, inRoot }, new Class[] { outClazz, inClazz },
				false);
		if (p == null)
			return null;
		QueryTwo<T, T1> query = new QueryTwo<T, T1>();
		query.setBean(p.bean);
		query.setFirstList((ArrayList<T>) p.lists[0]);
		query.setSecondList((ArrayList<T1>) p.lists[1]);
		return query;
	}

	/**
	 * 二级列表：每个 outroot 项连同其中的 inroot 项成为一个 NewQuery；singleRoot 的项另成一个列表；
	 * 对象为整篇中列表项以外的字段。
	 */
	public static <B, T, T1, T2> QueryBeanTwoList<B, T, T1, T2> getQueryBeanTwoList(String xml, String outroot,
			String inroot, String singleRoot, Class<T> outclass, Class<T1> inclass, Class<B> beanClazz,
			Class<T2> singleClazz) throws Exception {
		// beanRoot is null here, so the bean is created up front and collects every field outside
		// list items.
		Parse p = parse(xml, beanClazz, null, new String[] { outroot, inroot, singleRoot },
				new Class[] { outclass, inclass, singleClazz }, true);
		if (p == null)
			return null;
		ArrayList<NewQuery<T, T1>> newQueryList = new ArrayList<NewQuery<T, T1>>();
		// groups gets one entry per roots[0] start tag, in the same order as lists[0]. Index i
		// therefore pairs each outer item with its inner items.
		for (int i = 0; i < p.lists[0].size(); i++) {
			NewQuery<T, T1> item = new NewQuery<T, T1>();
			item.setBean((T) p.lists[0].get(i));
			item.setList((ArrayList<T1>) p.groups.get(i));
			newQueryList.add(item);
		}
		QueryBeanTwoList<B, T, T1, T2> query = new QueryBeanTwoList<B, T, T1, T2>();
		query.setBean((B) p.bean);
		query.setNewQueryList(newQueryList);
		if (singleRoot != null)
			query.setSingleList((ArrayList<T2>) p.lists[2]);
		return query;
	}

	/** 解析结果；nested 时 groups.get(i) 是 lists[0].get(i) 之内的 roots[1] 项 */
	private static class Parse {
		Object bean;
		ArrayList<Object>[] lists;
		ArrayList<ArrayList<Object>> groups = new ArrayList<ArrayList<Object>>();
	}

	private static Parse parse(String xml, Class<?> beanClass, String beanRoot, String[] roots, Class<?>[] classes,
			boolean nested) throws Exception {
		Parse p = new Parse();
		p.lists = new ArrayList[roots.length];
		for (int i = 0; i < roots.length; i++)
			p.lists[i] = new ArrayList<Object>();
		Object[] open = new Object[roots.length];
		int count = 0;
		boolean seen = false;
		if (beanClass != null && StringUtils.isNullOrEmpty(beanRoot))
			p.bean = beanClass.newInstance();
		XmlPullParser xp = Xml.newPullParser();
		xp.setInput(new StringReader(xml));
		for (int type = xp.getEventType(); type != XmlPullParser.END_DOCUMENT; type = xp.next()) {
			String name = xp.getName();
			if (type == XmlPullParser.START_TAG) {
				int root = rootOf(name, roots, classes, open, nested);
				if (root >= 0) {
					seen = true;
					open[root] = classes[root].newInstance();
					if (nested && root == 0)
						p.groups.add(new ArrayList<Object>());
				} else if (p.bean == null && beanClass != null && name.equals(beanRoot)) {
					seen = true;
					p.bean = beanClass.newInstance();
				} else {
					// Innermost means the highest open index, not the deepest nesting. With items
					// of roots[0] and roots[1] both open, fields go to the roots[1] item.
					Object target = p.bean;
					for (Object item : open) {
						if (item != null)
							target = item;
					}
					// Example with beanRoot null: in
					// <r><total>3</total><item><name>a</name></item></r>, total fills bean.total
					// and name fills the item, so count reaches 2. A tag with no matching field is
					// not skipped, so tags inside it are still matched.
					if (target != null && setField(target, name, xp))
						count++;
				}
			} else if (type == XmlPullParser.END_TAG) {
				for (int i = roots.length - 1; i >= 0; i--) {
					if (open[i] != null && name.equals(roots[i])) {
						(nested && i == 1 ? p.groups.get(p.groups.size() - 1) : p.lists[i]).add(open[i]);
						open[i] = null;
						break;
					}
				}
			}
		}
		// A bean created up front does not count as seen, so a reply that matches nothing still
		// yields null.
		return count == 0 && !seen ? null : p;
	}

	/** name 开始一个列表项时返回其根的序号，否则 -1；nested 时 roots[1] 只在 roots[0] 的项内有效 */
	private static int rootOf(String name, String[] roots, Class<?>[] classes, Object[] open, boolean nested) {
		for (int i = 0; i < roots.length; i++) {
			// While an item is open, a start tag with the same name cannot open another item and
			// is treated as a field instead.
			if (name.equals(roots[i]) && classes[i] != null && open[i] == null && !(nested && i == 1 && open[0] == null))
				return i;
		}
		return -1;
	}

	private static boolean setField(Object target, String name, XmlPullParser xp) throws Exception {
		Field field;
		try {
			field = target.getClass().getField(name);
		} catch (NoSuchFieldException e) {
			return false;
		}
		// Non-String fields, such as XQDetail.searchcount, are never filled here and do not raise
		// count.
		if (field.getType() != String.class)
			return false;
		// nextText leaves the parser on this tag's end tag. It throws if the element contains
		// child elements.
		field.set(target, xp.nextText());
		return true;
	}
}
