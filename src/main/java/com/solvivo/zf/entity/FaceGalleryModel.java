/*
 * Groups a list of FaceModel entries with the page number that the list belongs to.
 */
package com.solvivo.zf.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class FaceGalleryModel implements Serializable {
    private static final long serialVersionUID = -7854667145524511038L;
    public ArrayList<FaceModel> faceModels;
    public int page;

}
