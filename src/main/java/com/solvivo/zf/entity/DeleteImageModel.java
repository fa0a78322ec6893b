/*
 * Carries ids, a type, an ismyself flag, an int time and a ZsyImageListModel list; serializing it
 * succeeds only if ZsyImageListModel is Serializable too.
 */
package com.solvivo.zf.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class DeleteImageModel implements Serializable {

    public String id;
    public String myuserid;
    public String type;
    public boolean ismyself;
    public int time;
    /**
     * imagelist starts null; callers must create the list before adding to it.
     */
    public ArrayList<ZsyImageListModel> imagelist;
}
