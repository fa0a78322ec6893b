/*
 * Turns one XML response stream into objects by reflection: a start tag whose name matches a
 * public field of the current target sets that field to the element's text. Elements named by a
 * root tag become fresh instances collected into a list, while other matching tags fill the
 * QueryResult, the single bean or an Advertisement. The stream can be consumed only once: the XML
 * methods close it in a finally block, and getString reads it to the end. Parse failures are
 * rethrown as SolviVoNetException, and a parse that set no field returns null.
 */
package com.solvivo.zf.net;

import android.util.Xml;

import com.solvivo.zf.entity.Advertisement;
import com.solvivo.zf.entity.QueryResult;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.UtilsLog;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public class Responses {
    /**
     * Body stream handed over by Requests, already unwrapped when the response was gzip-encoded.
     */
    public InputStream input;
    public String xml;

    public Responses(InputStream input) {
        this.input = input;
    }

    /**
     * 初始化实体类
     *
     * @param <T>
     * @param t
     * @return
     * @throws Exception T
     */
    @SuppressWarnings("rawtypes")
    public <T> T getBean(Class<T> t) throws Exception {
        T returnObj = null;
        int num = 0;
        try {
            XmlPullParser xp = Xml.newPullParser();
            xp.setInput(input, "UTF-8");
            int type = xp.getEventType();
            String name = null;
            while (type != XmlPullParser.END_DOCUMENT) {
                switch (type) {
                    case XmlPullParser.START_DOCUMENT:
                        // The instance exists from the start of the document, so every start tag
                        // at any depth, including the outermost, is tried against its fields, and
                        // a later tag with the same name overwrites an earlier value.
                        returnObj = t.newInstance();
                        break;
                    case XmlPullParser.START_TAG:
                        name = xp.getName();
                        if (returnObj != null) {
                            try {
                                // getField finds public fields only, including inherited ones; a
                                // tag without one throws NoSuchFieldException, and Field.set with
                                // a String throws for fields of other types, and the empty catch
                                // below skips both.
                                Field valFiled = returnObj.getClass().getField(name);
                                if (valFiled != null) {
                                    num++;
                                    try {
                                        // nextText reads a text-only element and leaves the parser
                                        // on its end tag; if it throws, for example on an element
                                        // with child tags, getText() is stored instead.
                                        valFiled.set(returnObj, xp.nextText());
                                    } catch (Exception e2B) {
                                        valFiled.set(returnObj, xp.getText());
                                    }

                                }
                            } catch (Exception ignored) {
                            }
                        }

                        break;
                }
                type = xp.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new SolviVoNetException(e.getMessage(), e);
        } finally {
            try {
                if (input != null)
                    input.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // num counts fields set, so XML without any matching tag yields null rather than an empty
        // instance.
        return num == 0 ? null : returnObj;
    }

    /**
     * 将dom转换成 QueryResult
     *
     * @param root
     * @param t
     * @param adver
     * @return
     * @throws Exception QueryResult<T>
     */
    public <T> QueryResult<T> getQueryResult(String root, Class<T> t, Advertisement... adver) throws Exception {
        // Each start tag is tried first against the QueryResult's public fields, then against the
        // entity opened by the last root tag. It reaches the first Advertisement argument only
        // when the QueryResult has no such field and no entity is open. A tag named root opens a
        // new entity, and its end tag adds it to the result's list.
        long startTime = System.currentTimeMillis();
        Advertisement advertisement = null;
        QueryResult<T> result = null;
        int nodecount = 0;
        try {
            T entity = null;
            ArrayList<T> list = null;
            String name = null;
            XmlPullParser xp = Xml.newPullParser();
            xp.setInput(input, "UTF-8");
            int type = xp.getEventType();
            while (type != XmlPullParser.END_DOCUMENT) {
                switch (type) {
                    case XmlPullParser.START_DOCUMENT:
                        result = new QueryResult<T>();
                        list = new ArrayList<T>();
                        if (adver != null && adver.length > 0) {
                            advertisement = adver[0];
                        }
                        result.setList(list);
                        break;
                    case XmlPullParser.START_TAG:
                        boolean isbean = false;
                        name = xp.getName();
                        try {
                            // result is created at START_DOCUMENT, so it is never null here; a
                            // name with no matching field throws and is skipped by the empty
                            // catch.
                            Field valFiled = result.getClass().getField(name);
                            if (valFiled != null) {
                                isbean = true;
                                nodecount++;
                                valFiled.set(result, xp.nextText());
                            }
                        } catch (Exception ignored) {
                        }

                        if (entity != null) {
                            // 当前在实体内部时，标签不再用于广告
                            isbean = true;
                            try {
                                Field valFiled = entity.getClass().getField(name);
                                if (valFiled != null) {
                                    nodecount++;
                                    try {
                                        valFiled.set(entity, xp.nextText());
                                    } catch (Exception e2B) {
                                        valFiled.set(entity, xp.getText());
                                    }
                                }
                            } catch (Exception ignored) {
                            }
                        }
                        // Checked after the field lookups, so the root tag's own name is never
                        // stored on the entity it opens.
                        if (name.equals(root))
                            entity = t.newInstance();
                        // Without an Advertisement argument these tags are dropped; when one is
                        // given, it is attached to the result after parsing even if it received no
                        // values.
                        if (!isbean && advertisement != null) {
                            try {
                                Field valFiled = advertisement.getClass().getField(name);
                                if (valFiled != null) {
                                    nodecount++;
                                    valFiled.set(advertisement, xp.nextText());
                                }
                            } catch (Exception ignored) {
                            }

                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // The end tag is matched case-insensitively, while opening needs an exact
                        // match; a closed entity goes into the list object that result already
                        // holds.
                        if (root.equalsIgnoreCase(xp.getName())) {
                            if (entity != null) {
                                list.add(entity);
                                entity = null;
                            }
                        }
                        break;
                }
                xp.next();
                type = xp.getEventType();
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new SolviVoNetException(e.getMessage(), e);
        } finally {
            try {
                input.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (advertisement != null) {
            result.setAdvertisement(advertisement);
        }
        // nodecount adds up matches on the QueryResult, the entities and the advertisement; a
        // document with none returns null instead of an empty result, and the parse time is then
        // logged in milliseconds.
        if (nodecount == 0)
            result = null;
        UtilsLog.e("time", "parseendtime====" + (System.currentTimeMillis() - startTime));
        return result;
    }

    /**
     * 初始化实体类
     *
     * @param <T>
     * @param root
     * @param clazz
     * @return
     * @throws Exception T
     */
    @SuppressWarnings("rawtypes")
    public <T> T getBean(String root, Class<T> clazz) throws Exception {
        T returnObj = null;
        int num = 0;
        try {
            XmlPullParser xp = Xml.newPullParser();
            xp.setInput(input, "UTF-8");
            int type = xp.getEventType();
            String name = null;
            while (type != XmlPullParser.END_DOCUMENT) {
                switch (type) {
                    // No instance exists until the first tag named root, so earlier tags are
                    // ignored. After that, every start tag fills it, even past the root element's
                    // end, since end tags are not handled, and another root tag replaces it with a
                    // fresh instance.
                    case XmlPullParser.START_TAG:
                        name = xp.getName();
                        if (returnObj != null) {
                            try {
                                Field valFiled = returnObj.getClass().getField(name);
                                if (valFiled != null) {
                                    num++;
                                    try {
                                        valFiled.set(returnObj, xp.nextText());
                                    } catch (Exception e2B) {
                                        valFiled.set(returnObj, xp.getText());
                                    }

                                }
                            } catch (Exception ignored) {
                            }
                        }
                        if (name.equals(root))
                            returnObj = clazz.newInstance();
                        break;
                }
                type = xp.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new SolviVoNetException(e.getMessage(), e);
        } finally {
            try {
                input.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return num == 0 ? null : returnObj;
    }

    /**
     * 初始化实体类集合
     *
     * @param <T>
     * @param root
     * @param t
     * @return
     * @throws Exception ArrayList<T>
     */
    public <T> ArrayList<T> getBeanList(String root, Class<T> t) throws Exception {
        ArrayList<T> list = null;
        int count = 0;
        T temp = null;
        String name = null;
        try {
            XmlPullParser xp = Xml.newPullParser();
            xp.setInput(input, "utf-8");
            int type = xp.getEventType();
            while (type != XmlPullParser.END_DOCUMENT) {
                switch (type) {
                    case XmlPullParser.START_DOCUMENT:
                        list = new ArrayList<T>();
                        break;
                    case XmlPullParser.START_TAG:
                        name = xp.getName();
                        // Example: for a class with a public String field id, root "item" and
                        // <list><item><id>1</id></item><item><id>2</id></item></list> give two
                        // instances with id "1" and "2"; tags outside an item are ignored because
                        // temp is null there.
                        if (temp != null) {
                            try {
                                Field valFiled = temp.getClass().getField(name);
                                if (valFiled != null) {
                                    count++;
                                    try {
                                        valFiled.set(temp, xp.nextText());
                                    } catch (Exception e2B) {
                                        valFiled.set(temp, xp.getText());
                                    }
                                }
                            } catch (Exception ignored) {
                            }
                        }
                        if (name.equals(root))
                            temp = t.newInstance();
                        break;
                    case XmlPullParser.END_TAG:
                        if (root.equalsIgnoreCase(xp.getName())) {
                            if (temp != null) {
                                list.add(temp);
                                temp = null;
                            }
                        }
                        break;
                }
                xp.next();
                type = xp.getEventType();
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new SolviVoNetException(e.getMessage(), e);
        } finally {
            try {
                input.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // count totals fields set across all items, so when no item matched any child tag the
        // whole result is null, not a list of empty instances.
        return count == 0 ? null : list;
    }

    /**
     * 将dom转换成 QueryResult
     *
     * @param root
     * @param t
     * @return
     * @throws Exception QueryResult<T>
     */
    public <T> QueryResult<T> getQueryResult(String root, Class<T> t) throws Exception {
        // Java chooses non-varargs overloads first, so this calls the overload taking a
        // QueryResult, not the Advertisement one, with a fresh object to fill.
        return getQueryResult(root, t, new QueryResult<T>());
    }

    /**
     * 同上，结果填入给定的 QueryResult 或其子类（如 QueryResult2）
     */
    public <T, R extends QueryResult<T>> R getQueryResult(String root, Class<T> t, R query) throws Exception {
        R result = null;
        int nodecount = 0;
        T temp = null;
        String name = null;
        ArrayList<T> list = null;
        try {

            XmlPullParser xp = Xml.newPullParser();
            xp.setInput(input, "utf-8");
            int type = xp.getEventType();
            while (type != XmlPullParser.END_DOCUMENT) {
                switch (type) {
                    case XmlPullParser.START_DOCUMENT:
                        // The caller's object is filled and returned with its list replaced by a
                        // new one; fields are looked up on its runtime class, so public fields
                        // added by a subclass are matched as well.
                        result = query;
                        list = new ArrayList<T>();
                        result.setList(list);
                        break;
                    case XmlPullParser.START_TAG:
                        name = xp.getName();
                        try {
                            Field valFiled = result.getClass().getField(name);
                            if (valFiled != null) {
                                nodecount++;
                                valFiled.set(result, xp.nextText());
                            }
                        } catch (Exception ignored) {
                        }

                        if (temp != null) {
                            try {
                                Field valFiled = temp.getClass().getField(name);
                                if (valFiled != null) {
                                    nodecount++;
                                    try {
                                        valFiled.set(temp, xp.nextText());
                                    } catch (Exception ignored) {
                                        valFiled.set(temp, xp.getText());
                                    }
                                }
                            } catch (Exception ignored) {
                            }
                        }
                        // 创建实例
                        if (name.equals(root))
                            temp = t.newInstance();
                        break;
                    case XmlPullParser.END_TAG:
                        if (root.equalsIgnoreCase(xp.getName())) {
                            if (temp != null) {
                                list.add(temp);
                                temp = null;
                            }
                        }
                        break;
                }
                xp.next();
                type = xp.getEventType();
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new SolviVoNetException(e.getMessage(), e);
        } finally {
            try {
                input.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // With no match the return is null, yet the passed object has still had its list replaced.
        return nodecount == 0 ? null : result;
    }

    /**
     * 将InputStream的内容读取为String对象
     */
    public String getString() throws IOException {
        String result = null;
        // Delegates to Requests.getContentByString, which decodes all remaining bytes as UTF-8 and
        // leaves the stream open; a null stream gives null.
        result = new Requests().getContentByString(input);
        return result;
    }
}
